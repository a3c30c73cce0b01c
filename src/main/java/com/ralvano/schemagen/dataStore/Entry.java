package com.ralvano.schemagen.dataStore;

import com.ralvano.schema.data.SlpData;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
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
 *         &lt;element name="element" type="SlpData"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="key" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Entry", propOrder = { "element" })
public class Entry implements Serializable {

	private static final long serialVersionUID = 1L;

	// Required and not nillable. A null element is omitted on marshal, producing a document that
	// fails schema validation.
	@XmlElement(required = true)
	protected SlpData element;
	// Written as an attribute and left out while null, even though the schema requires it.
	@XmlAttribute(name = "key", required = true)
	protected String key;

	/**
	 * Gets the value of the element property.
	 *
	 * @return possible object is {@link SlpData }
	 *
	 */
	public SlpData getElement() {
		return element;
	}

	/**
	 * Sets the value of the element property.
	 *
	 * @param value allowed object is {@link SlpData }
	 *
	 */
	public void setElement(SlpData value) {
		this.element = value;
	}

	/**
	 * Gets the value of the key property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getKey() {
		return key;
	}

	/**
	 * Sets the value of the key property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setKey(String value) {
		this.key = value;
	}

}
