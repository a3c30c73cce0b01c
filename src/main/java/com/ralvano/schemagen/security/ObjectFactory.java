package com.ralvano.schemagen.security;

import com.ralvano.schema.security.SlpPermission;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the com.ralvano.schemagen.security package.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create
	 * new instances of schema derived classes for package: com.ralvano.schemagen.security
	 *
	 */
	public ObjectFactory() {
		super();
	}

	/**
	 * Create an instance of {@link com.ralvano.schema.security.SlpPermission}
	 */
	public Permission createPermission() {
		// Callers get the SlpPermission class from com.ralvano.schema.security, seen only through
		// the Permission return type, so changing that class changes what this factory builds.
		return new SlpPermission();
	}

	/**
	 * Create an instance of {@link com.ralvano.schemagen.security.AccessToken}
	 */
	public AccessToken createAccessToken() {
		return new AccessToken();
	}

	/**
	 * Create an instance of {@link com.ralvano.schemagen.security.OAuth2Client}
	 */
	public OAuth2Client createOAuth2Client() {
		return new OAuth2Client();
	}

}
