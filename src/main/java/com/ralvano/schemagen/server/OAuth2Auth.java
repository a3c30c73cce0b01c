package com.ralvano.schemagen.server;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * <p>Java class for OAuth2Auth complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OAuth2Auth")
public class OAuth2Auth
	implements Serializable
{

	/**
	 * Java serialization stays at version 1, so changing the field layout is not detected.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The field is a primitive long, so an absent attribute yields 0 when parsed without schema
	 * validation, not null.
	 */
	@XmlAttribute(required = true)
	protected long oAuth2TokenServiceId;
	@XmlAttribute(required = true)
	protected boolean cached;
	/**
	 * A null TTL means the attribute was not given and is not written on output. A boxed type
	 * keeps that apart from a TTL of 0.
	 */
	@XmlAttribute
	protected Integer cacheTTL;

	/**
	 * Gets the value of the oAuth2TokenServiceId property.
	 */
	public long getOAuth2TokenServiceId() {
		return oAuth2TokenServiceId;
	}

	/**
	 * Sets the value of the oAuth2TokenServiceId property.
	 */
	public void setOAuth2TokenServiceId(final long value) {
		this.oAuth2TokenServiceId = value;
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
