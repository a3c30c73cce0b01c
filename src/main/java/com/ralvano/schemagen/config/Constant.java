package com.ralvano.schemagen.config;

import com.ralvano.schema.data.SlpElement;
import com.ralvano.schemagen.interFace.FieldType;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * Constant: a named, typed value, single or list
 *
 * <p>
 * Java class for Constant complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Constant", propOrder = { "value" })
public class Constant implements Serializable {

	private static final long serialVersionUID = 1L;

	// Polymorphic: written with an xsi:type of the SlpElement subclass.
	@XmlElement(required = true)
	protected SlpElement value;
	@XmlAttribute(name = "id", required = true)
	protected long id;
	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "type", required = true)
	protected FieldType type;
	// Optional and boxed; null means a single value.
	@XmlAttribute(name = "list")
	protected Boolean list;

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
	 * Gets the value of the type property.
	 *
	 * @return possible object is {@link FieldType }
	 *
	 */
	public FieldType getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 *
	 * @param value allowed object is {@link FieldType }
	 *
	 */
	public void setType(FieldType value) {
		this.type = value;
	}

	/**
	 * Gets the value of the list property.
	 *
	 */
	public boolean isList() {
		if (list == null) {
			return false;
		} else {
			return list;
		}
	}

	/**
	 * Sets the value of the list property.
	 *
	 * @param value allowed object is {@link Boolean }
	 *
	 */
	public void setList(Boolean value) {
		this.list = value;
	}

}
