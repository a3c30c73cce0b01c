package com.ralvano.schemagen.server;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * <p>Java class for ServerConfig complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ServerConfig", propOrder = {
    "clientAuth",
    "oAuth2Auth"
})
public class ServerConfig
	implements Serializable
{

	// The serial version stays 1 after field changes, so older serialized forms still load without
	// a version mismatch.
	private static final long serialVersionUID = 1L;
	// propOrder writes clientAuth before oAuth2Auth, and input must follow that order. clientAuth
	// is also required by the schema.
	@XmlElement(required = true)
	protected ClientAuth clientAuth;
	// This element has no @XmlElement, so it is optional: null means it is absent, and it is not
	// written.
	protected OAuth2Auth oAuth2Auth;
	// The three boolean flags are primitives, so a missing attribute parses as false when the
	// schema is not validated.
	@XmlAttribute(required = true)
	protected boolean httpEnabled;
	@XmlAttribute(required = true)
	protected boolean httpsEnabled;
	@XmlAttribute(required = true)
	protected boolean autoStart;

	/**
	 * Gets the value of the clientAuth property.
	 */
	public ClientAuth getClientAuth() {
		return clientAuth;
	}

	/**
	 * Sets the value of the clientAuth property.
	 */
	public void setClientAuth(final ClientAuth value) {
		this.clientAuth = value;
	}

	/**
	 * Gets the value of the oAuth2Auth property.
	 */
	public OAuth2Auth getOAuth2Auth() {
		return oAuth2Auth;
	}

	/**
	 * Sets the value of the oAuth2Auth property.
	 */
	public void setOAuth2Auth(final OAuth2Auth value) {
		this.oAuth2Auth = value;
	}

	/**
	 * Gets the value of the httpEnabled property.
	 */
	public boolean isHttpEnabled() {
		return httpEnabled;
	}

	/**
	 * Sets the value of the httpEnabled property.
	 */
	public void setHttpEnabled(final boolean value) {
		this.httpEnabled = value;
	}

	/**
	 * Gets the value of the httpsEnabled property.
	 */
	public boolean isHttpsEnabled() {
		return httpsEnabled;
	}

	/**
	 * Sets the value of the httpsEnabled property.
	 */
	public void setHttpsEnabled(final boolean value) {
		this.httpsEnabled = value;
	}

	/**
	 * Gets the value of the autoStart property.
	 */
	public boolean isAutoStart() {
		return autoStart;
	}

	/**
	 * Sets the value of the autoStart property.
	 */
	public void setAutoStart(final boolean value) {
		this.autoStart = value;
	}

}
