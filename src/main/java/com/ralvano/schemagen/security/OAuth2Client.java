package com.ralvano.schemagen.security;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * OAuth2 client: a client id and the redirect URI it may use, with the lifetime of its tokens
 *
 * <p>
 * Java class for OAuth2Client complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "OAuth2Client", propOrder = { "description" })
public class OAuth2Client implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement(required = true)
	protected String description;
	@XmlAttribute(name = "id", required = true)
	protected long id;
	@XmlAttribute(name = "clientId", required = true)
	protected String clientId;
	@XmlAttribute(name = "redirectUri", required = true)
	protected String redirectUri;
	// Token lifetime in seconds; 0 means the tokens never expire.
	@XmlAttribute(name = "expires", required = true)
	protected int expires;

	/**
	 * Gets the value of the description property.
	 *
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the value of the description property.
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
	 * Gets the value of the clientId property.
	 *
	 */
	public String getClientId() {
		return clientId;
	}

	/**
	 * Sets the value of the clientId property.
	 *
	 */
	public void setClientId(String value) {
		this.clientId = value;
	}

	/**
	 * Gets the value of the redirectUri property.
	 *
	 */
	public String getRedirectUri() {
		return redirectUri;
	}

	/**
	 * Sets the value of the redirectUri property.
	 *
	 */
	public void setRedirectUri(String value) {
		this.redirectUri = value;
	}

	/**
	 * Gets the value of the expires property.
	 *
	 */
	public int getExpires() {
		return expires;
	}

	/**
	 * Sets the value of the expires property.
	 *
	 */
	public void setExpires(int value) {
		this.expires = value;
	}

}
