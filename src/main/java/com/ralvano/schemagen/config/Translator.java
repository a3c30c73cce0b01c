package com.ralvano.schemagen.config;

import com.ralvano.schemagen.interFace.FieldType;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Translator: a table of values mapped from one field type to another
 *
 * <p>
 * Java class for Translator complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Translator", propOrder = { "description", "fromTo", "nullValue", "defaultValue" })
public class Translator implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement(required = true)
	protected String description;
	@XmlElement(name = "fromTo")
	protected List<Translator.FromTo> fromTo;
	// Elements rather than attributes, as the text may span lines.
	protected String nullValue;
	protected String defaultValue;
	@XmlAttribute(name = "id", required = true)
	protected long id;
	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "fromType", required = true)
	protected FieldType fromType;
	@XmlAttribute(name = "toType", required = true)
	protected FieldType toType;
	// Optional and boxed; null reads as false.
	@XmlAttribute(name = "convertsNull")
	protected Boolean convertsNull;
	@XmlAttribute(name = "defaultOutput", required = true)
	protected boolean defaultOutput;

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
	 * Gets the value of the fromTo property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * This is why there is not a <CODE>set</CODE> method for the fromTo property.
	 *
	 */
	public List<Translator.FromTo> getFromTo() {
		if (fromTo == null) {
			fromTo = new ArrayList<Translator.FromTo>();
		}
		return this.fromTo;
	}

	/**
	 * Gets the value of the nullValue property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getNullValue() {
		return nullValue;
	}

	/**
	 * Sets the value of the nullValue property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setNullValue(String value) {
		this.nullValue = value;
	}

	/**
	 * Gets the value of the defaultValue property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Sets the value of the defaultValue property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setDefaultValue(String value) {
		this.defaultValue = value;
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
	 * Gets the value of the fromType property.
	 *
	 * @return possible object is {@link FieldType }
	 *
	 */
	public FieldType getFromType() {
		return fromType;
	}

	/**
	 * Sets the value of the fromType property.
	 *
	 * @param value allowed object is {@link FieldType }
	 *
	 */
	public void setFromType(FieldType value) {
		this.fromType = value;
	}

	/**
	 * Gets the value of the toType property.
	 *
	 * @return possible object is {@link FieldType }
	 *
	 */
	public FieldType getToType() {
		return toType;
	}

	/**
	 * Sets the value of the toType property.
	 *
	 * @param value allowed object is {@link FieldType }
	 *
	 */
	public void setToType(FieldType value) {
		this.toType = value;
	}

	/**
	 * Gets the value of the convertsNull property.
	 *
	 */
	public boolean isConvertsNull() {
		if (convertsNull == null) {
			return false;
		} else {
			return convertsNull;
		}
	}

	/**
	 * Sets the value of the convertsNull property.
	 *
	 * @param value allowed object is {@link Boolean }
	 *
	 */
	public void setConvertsNull(Boolean value) {
		this.convertsNull = value;
	}

	/**
	 * Gets the value of the defaultOutput property.
	 *
	 */
	public boolean isDefaultOutput() {
		return defaultOutput;
	}

	/**
	 * Sets the value of the defaultOutput property.
	 *
	 */
	public void setDefaultOutput(boolean value) {
		this.defaultOutput = value;
	}

	/**
	 * <p>
	 * Java class for anonymous complex type: one pair of the translation table.
	 *
	 */
	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlType(name = "", propOrder = { "from", "to" })
	public static class FromTo implements Serializable {

		private static final long serialVersionUID = 1L;

		@XmlElement(required = true)
		protected String from;
		@XmlElement(required = true)
		protected String to;

		/**
		 * Gets the value of the from property.
		 *
		 * @return possible object is {@link String }
		 *
		 */
		public String getFrom() {
			return from;
		}

		/**
		 * Sets the value of the from property.
		 *
		 * @param value allowed object is {@link String }
		 *
		 */
		public void setFrom(String value) {
			this.from = value;
		}

		/**
		 * Gets the value of the to property.
		 *
		 * @return possible object is {@link String }
		 *
		 */
		public String getTo() {
			return to;
		}

		/**
		 * Sets the value of the to property.
		 *
		 * @param value allowed object is {@link String }
		 *
		 */
		public void setTo(String value) {
			this.to = value;
		}

	}

}
