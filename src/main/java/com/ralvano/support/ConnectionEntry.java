package com.ralvano.support;

import com.ralvano.runtime.service.ServiceRunner;

import java.sql.Connection;

/**
 * Entry for a SQL connection registered by a service.
 */
public final class ConnectionEntry {

	/**
	 * These fields are package-private so TransactionManager reads them directly; service is
	 * compared by identity.
	 */
	ServiceRunner service;
	String name;
	Connection connection;
	
	public ConnectionEntry(
			ServiceRunner serviceRunner, 
			String serviceName, 
			Connection connection) {
		this.service = serviceRunner;
		this.name = serviceName;
		this.connection = connection;
	}
	
}
