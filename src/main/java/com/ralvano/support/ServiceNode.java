package com.ralvano.support;

/**
 * The user object of a service tree node: a package (service id 0) or a service.
 */
public final class ServiceNode {

	private final String label;
	private final String fullPath;
	private final long serviceId;

	/**
	 * Standard constructor. The full path is the dotted package name of a package node, and the
	 * qualified name of a service node.
	 */
	ServiceNode(String label, String fullPath, long serviceId) {
		this.label = label;
		this.fullPath = fullPath;
		this.serviceId = serviceId;
	}

	public final long getServiceId() {
		return serviceId;
	}

	public final String getFullPath() {
		return fullPath;
	}

	@Override
	public final String toString() {
		return label;
	}

}
