/*
 * Holds the URL, driver class, user name and password for a database connection, and copies them
 * to and from a field container. Each value is stored there as a default text value under a fixed
 * key. fromContainer and writeTo use the same four keys, so settings written to a container and
 * read back from it come out unchanged.
 */
package com.ralvano.support;

import com.ralvano.schema.interFace.SlpFieldContainer;

/**
 * Database login credentials settings.
 */
public final class DatabaseSettings {

	private String url;
	private String driverClass;
	private String username;
	private String password;

	/**
	 * Creates credentials from a field container.
	 */
	public static final DatabaseSettings fromContainer(
			SlpFieldContainer fieldContainer) {
		// Every field starts as null, and stays null if the container returns null for its key.
		DatabaseSettings databaseSettings = new DatabaseSettings();
		databaseSettings.url = 
			fieldContainer.getDefaultTextValue("Url");
		databaseSettings.driverClass = 
			fieldContainer.getDefaultTextValue("DriverClass");
		databaseSettings.username = 
			fieldContainer.getDefaultTextValue("Username");
		databaseSettings.password = 
			fieldContainer.getDefaultTextValue("Password");
		return databaseSettings;
	}
	
	/**
	 * Writes values to a field container.
	 */
	public final void writeTo(SlpFieldContainer fieldContainer) {
		// These keys must stay identical to the ones read in fromContainer, or a write followed by
		// a read loses values.
		fieldContainer.setDefaultTextValue("Url", url);
		fieldContainer.setDefaultTextValue("DriverClass", driverClass);
		fieldContainer.setDefaultTextValue("Username", username);
		fieldContainer.setDefaultTextValue("Password", password);
	}
	
	public final String getUrl() {
		return url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	public final String getDriverClass() {
		return driverClass;
	}

	public final void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}

	public final String getUsername() {
		return username;
	}

	public final void setUsername(String username) {
		this.username = username;
	}

	public final String getPassword() {
		return password;
	}

	public final void setPassword(String password) {
		this.password = password;
	}
	
}
