package com.ralvano.schemagen.interFace;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * A facet restricting the values of a data field, such as an enumeration value or a pattern.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Constraint")
public class Constraint implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "type", required = true)
	protected ConstraintType type;
	@XmlAttribute(name = "value", required = true)
	protected String value;

	/**
	 * Gets the value of the type property.
	 *
	 */
	public ConstraintType getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 *
	 */
	public void setType(ConstraintType value) {
		this.type = value;
	}

	/**
	 * Gets the value of the value property.
	 *
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 *
	 */
	public void setValue(String value) {
		this.value = value;
	}

}
