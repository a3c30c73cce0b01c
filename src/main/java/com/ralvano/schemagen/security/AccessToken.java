package com.ralvano.schemagen.security;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Access token: a static token granting a set of permissions
 *
 * <p>
 * Java class for AccessToken complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AccessToken")
public class AccessToken implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlAttribute(name = "id", required = true)
	protected long id;
	@XmlAttribute(name = "name", required = true)
	protected String name;
	// Written as a whitespace-separated list of ids.
	@XmlAttribute(name = "permissions")
	protected List<Long> permissions;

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
	 * Gets the value of the name property.
	 *
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 *
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the permissions property: the ids of the permissions the token grants.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * This is why there is not a <CODE>set</CODE> method for the permissions property.
	 *
	 */
	public List<Long> getPermissions() {
		if (permissions == null) {
			permissions = new ArrayList<Long>();
		}
		return this.permissions;
	}

}
