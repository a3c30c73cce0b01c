package com.ralvano.schemagen.data;

import com.ralvano.schema.data.SlpElement;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * SLP entry object
 *
 * <p>
 * Java class for Entry complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="Entry"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="value" type="SlpElement" minOccurs="0" nillable="true"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Entry", propOrder = { "value" })
public class Entry implements Serializable {

	private static final long serialVersionUID = 1L;

	// Both a missing value element and one with xsi:nil unmarshal to null, so after reading the
	// two cannot be told apart. On marshal, null is written as nil.
	@XmlElement(nillable = true)
	protected SlpElement value;
	// required only affects the schema. A null name is simply omitted on marshal, giving a
	// document that fails schema validation.
	@XmlAttribute(name = "name", required = true)
	protected String name;

	/**
	 * Gets the value of the value property.
	 *
	 * @return possible object is {@link SlpElement }
	 *
	 */
	public SlpElement getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 *
	 * @param value allowed object is {@link SlpElement }
	 *
	 */
	public void setValue(SlpElement value) {
		this.value = value;
	}

	/**
	 * Gets the value of the name property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setName(String value) {
		this.name = value;
	}

}
