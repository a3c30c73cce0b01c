package com.ralvano.support;

import com.ralvano.runtime.service.ServiceRunner;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Manages transactions for services.
 */
public final class TransactionManager {

	/**
	 * Registration order is kept and duplicate names are allowed, so a lookup by name returns the
	 * earliest entry.
	 */
	private List<ConnectionEntry> connections = new ArrayList<>();
	
	/**
	 * Returns the connection registered previously under
	 * the specified name. If no such connection has been
	 * registered, this method returns null.
	 */
	public final Connection getConnection(String serviceName) {
		for (ConnectionEntry entry : connections) {
			if (entry.name.equals(serviceName)) {
				return entry.connection;
			}
		}
		return null;
	}
	
	/**
	 * Adds a connection to this manager to be used in transactions.
	 */
	public final void register(
			ServiceRunner serviceRunner, 
			String serviceName, Connection connection
	 ) 
	{
		connections.add(new ConnectionEntry(
			serviceRunner, serviceName, connection
		));
	}

	/**
	 * Removes the connections registered by the service runner
	 * from this manager and closes them. The last exception
	 * thrown while closing is rethrown.
	 */
	public final void removeAndClose(ServiceRunner serviceRunner) 
			throws Exception 
	{
		Iterator<ConnectionEntry> iterator = connections.iterator();
		Exception z = null;
		while (iterator.hasNext()) {
			ConnectionEntry entry = iterator.next();
			// Entries are matched by runner identity, not equals. Removal goes through the
			// iterator so the loop can keep walking the list.
			if (entry.service == serviceRunner) {
				iterator.remove();
				try {
					entry.connection.close();
				} catch (Exception x) {
					// Closing goes on past a failure; only the last exception is kept and earlier
					// ones are lost.
					z = x;
				}
			}
		}
		
		if (z != null) {
			throw z;
		}
	}
	
	/** 
	 * Commits all transactions from all connections set to manage.
	 */
	public final void commitAll() throws Exception {
		// Stops at the first failed commit. Connections already committed stay committed, and
		// later ones are left untouched.
		for (ConnectionEntry entry : connections) {
			synchronized (entry.connection) {
				entry.connection.commit();
			}
		}
	}
	
	/**
	 * Rolls back all transactions from all connections set to manage.
	 */
	public final void rollbackAll() throws Exception {
		// As with commitAll, a failed rollback leaves the later connections not rolled back.
		for (ConnectionEntry entry : connections) {
			synchronized (entry.connection) {
				entry.connection.rollback();
			}
		}
	}
	
}
