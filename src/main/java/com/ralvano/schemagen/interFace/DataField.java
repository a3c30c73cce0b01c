/*
 * Binds the DataField XML type, an SlpField that holds an optional default value, a list of
 * constraints, and attributes for a constant id, how it renders in XML and whether its type may be
 * converted. Getters fill in defaults for absent attributes: ELEMENT for xmlRendering and false
 * for typeConvertable.
 */
package com.ralvano.schemagen.interFace;

import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.interFace.SlpConstraint;
import com.ralvano.schema.interFace.SlpField;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataField", propOrder = {
		"defaultValue",
		"constraints"
})
public class DataField extends SlpField implements Serializable {

	private static final long serialVersionUID = 1L;

	// Has no annotation but is still bound as a defaultValue element, since field access maps
	// every non-static, non-transient field.
	protected SlpElement defaultValue;
	@XmlElement(name = "constraint")
	protected List<SlpConstraint> constraints;
	@XmlAttribute(name = "constId")
	protected Long constId;
	@XmlAttribute(name = "xmlRendering")
	protected XmlRendering xmlRendering;
	@XmlAttribute(name = "typeConvertable")
	protected Boolean typeConvertable;

	// Overrides a getter declared on a supertype, so code holding an SlpField reference gets this
	// value.
	@Override
	public SlpElement getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(SlpElement value) {
		this.defaultValue = value;
	}

	// Lazy and live like the other list getters; each entry is written as a repeated constraint
	// element.
	public List<SlpConstraint> getConstraints() {
		if (constraints == null) {
			constraints = new ArrayList<SlpConstraint>();
		}
		return this.constraints;
	}

	@Override
	public Long getConstId() {
		return constId;
	}

	@Override
	public void setConstId(Long value) {
		this.constId = value;
	}

	// A null field, meaning the attribute was absent, is reported as ELEMENT, but the field itself
	// stays null, so the attribute is still left out when written.
	public XmlRendering getXmlRendering() {
		if (xmlRendering == null) {
			return XmlRendering.ELEMENT;
		} else {
			return xmlRendering;
		}
	}

	public void setXmlRendering(XmlRendering value) {
		this.xmlRendering = value;
	}

	public boolean isTypeConvertable() {
		if (typeConvertable == null) {
			return false;
		} else {
			return typeConvertable;
		}
	}

	public void setTypeConvertable(Boolean value) {
		this.typeConvertable = value;
	}

}
