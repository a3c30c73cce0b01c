package com.ralvano.schemagen.dataStore;

import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * Data Store configuration
 *
 * <p>
 * Java class for DataStore complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="DataStore"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="valueForm" type="FieldContainer"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}long" /&gt;
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *       &lt;attribute name="keyType" use="required" type="FieldType" /&gt;
 *       &lt;attribute name="keyReadOnly" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *       &lt;attribute name="persistent" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataStore", propOrder = { "description", "valueForm" })
public class DataStore implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement(required = true)
	protected String description;
	// Required but nullable. Without schema validation a missing valueForm unmarshals as null.
	@XmlElement(required = true)
	protected SlpFieldContainer valueForm;
	// A primitive long, so a missing id attribute leaves 0, which is indistinguishable from an
	// explicit id of 0.
	@XmlAttribute(name = "id", required = true)
	protected long id;
	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "keyType", required = true)
	protected FieldType keyType;
	// Optional and boxed. Null means the attribute is absent and is not written; isKeyReadOnly
	// reads that as false.
	@XmlAttribute(name = "keyReadOnly")
	protected Boolean keyReadOnly;
	// A primitive boolean that is always written. A missing attribute on unmarshal leaves false.
	@XmlAttribute(name = "persistent", required = true)
	protected boolean persistent;

	/**
	 * Gets the value of the description property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setDescription(String value) {
		this.description = value;
	}

	/**
	 * Gets the value of the valueForm property.
	 *
	 * @return possible object is {@link SlpFieldContainer }
	 *
	 */
	public SlpFieldContainer getValueForm() {
		return valueForm;
	}

	/**
	 * Sets the value of the valueForm property.
	 *
	 * @param value allowed object is {@link SlpFieldContainer }
	 *
	 */
	public void setValueForm(SlpFieldContainer value) {
		this.valueForm = value;
	}

	/**
	 * Gets the value of the id property.
	 *
	 */
	public long getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 *
	 */
	public void setId(long value) {
		this.id = value;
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

	/**
	 * Gets the value of the keyType property.
	 *
	 * @return possible object is {@link FieldType }
	 *
	 */
	public FieldType getKeyType() {
		return keyType;
	}

	/**
	 * Sets the value of the keyType property.
	 *
	 * @param value allowed object is {@link FieldType }
	 *
	 */
	public void setKeyType(FieldType value) {
		this.keyType = value;
	}

	/**
	 * Gets the value of the keyReadOnly property.
	 *
	 */
	public boolean isKeyReadOnly() {
		// An absent attribute counts as false. Use setKeyReadOnly(null) to drop the attribute
		// rather than write false.
		if (keyReadOnly == null) {
			return false;
		} else {
			return keyReadOnly;
		}
	}

	/**
	 * Sets the value of the keyReadOnly property.
	 *
	 * @param value allowed object is {@link Boolean }
	 *
	 */
	public void setKeyReadOnly(Boolean value) {
		this.keyReadOnly = value;
	}

	/**
	 * Gets the value of the persistent property.
	 *
	 */
	public boolean isPersistent() {
		return persistent;
	}

	/**
	 * Sets the value of the persistent property.
	 *
	 */
	public void setPersistent(boolean value) {
		this.persistent = value;
	}

}
