package com.ralvano.schemagen.server;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * <p>Java class for ClientAuth complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ClientAuth")
public class ClientAuth
	implements Serializable
{

	/**
	 * This is fixed at 1, so changing the fields breaks Java-serialized copies without any version
	 * check.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Because this field is a primitive, a missing attribute reads as 0 unless schema validation
	 * is on.
	 */
	@XmlAttribute(required = true)
	protected long authServiceId;
	@XmlAttribute(required = true)
	protected boolean cached;
	/**
	 * This is an Integer rather than an int, so null means the attribute was absent and is left
	 * out on output. That keeps it distinct from an explicit 0.
	 */
	@XmlAttribute
	protected Integer cacheTTL;

	/**
	 * Gets the value of the authServiceId property.
	 */
	public long getAuthServiceId() {
		return authServiceId;
	}

	/**
	 * Sets the value of the authServiceId property.
	 */
	public void setAuthServiceId(final long value) {
		this.authServiceId = value;
	}

	/**
	 * Gets the value of the cached property.
	 */
	public boolean isCached() {
		return cached;
	}

	/**
	 * Sets the value of the cached property.
	 */
	public void setCached(final boolean value) {
		this.cached = value;
	}

	/**
	 * Gets the value of the cacheTTL property.
	 */
	public Integer getCacheTTL() {
		return cacheTTL;
	}

	/**
	 * Sets the value of the cacheTTL property.
	 */
	public void setCacheTTL(final Integer value) {
		this.cacheTTL = value;
	}

}
