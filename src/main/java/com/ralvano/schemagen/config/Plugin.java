package com.ralvano.schemagen.config;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * Plugin: a class implementing PluginAPI, loaded from one of the plugin jars
 *
 * <p>
 * Java class for Plugin complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Plugin", propOrder = { "description" })
public class Plugin implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement(required = true)
	protected String description;
	@XmlAttribute(name = "id", required = true)
	protected long id;
	@XmlAttribute(name = "name", required = true)
	protected String name;
	// Named clazz because class is a Java keyword.
	@XmlAttribute(name = "class", required = true)
	protected String clazz;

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
	 * Gets the value of the clazz property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getClazz() {
		return clazz;
	}

	/**
	 * Sets the value of the clazz property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setClazz(String value) {
		this.clazz = value;
	}

}
