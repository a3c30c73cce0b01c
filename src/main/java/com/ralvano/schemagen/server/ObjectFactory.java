package com.ralvano.schemagen.server;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the com.ralvano.schemagen.server package.
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * Create a new ObjectFactory that can be used to create
	 * new instances of schema derived classes for package: com.ralvano.schemagen.server
	 *
	 */
	public ObjectFactory() {
		super();
	}

	/**
	 * Create an instance of {@link com.ralvano.schemagen.server.ClientAuth}
	 */
	public ClientAuth createClientAuth() {
		// This @XmlRegistry lists every type in the package, so a JAXBContext built for it also
		// knows the nested ClientAuth and OAuth2Auth types.
		return new ClientAuth();
	}

	/**
	 * Create an instance of {@link com.ralvano.schemagen.server.OAuth2Auth}
	 */
	public OAuth2Auth createOAuth2Auth() {
		return new OAuth2Auth();
	}

	/**
	 * Create an instance of {@link com.ralvano.schemagen.server.ServerConfig}
	 */
	public ServerConfig createServerConfig() {
		return new ServerConfig();
	}

}
