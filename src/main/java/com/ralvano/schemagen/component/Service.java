/*
 * JAXB type describing a service: a required description element, its component list, and
 * attributes for identity, web exposure and auth, timing and scheduling, permissions, transaction
 * mode and caching. Optional flags are nullable wrappers whose getters read an absent value as
 * false, and outputCacheTime reads as 0; enum and string attributes come back null when absent.
 * The two lists, components and permissionIds, are created on first get and returned live, with no
 * setters, so callers change their contents in place.
 */
package com.ralvano.schemagen.component;

import com.ralvano.schema.component.SlpComponent;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Service", propOrder = {
    "description",
    "components"
})
public class Service implements Serializable {

	private static final long serialVersionUID = 1L;

	@XmlElement(required = true)
	protected String description;
	// Written as repeated component elements after the description, as propOrder sets.
	@XmlElement(name = "component")
	protected List<SlpComponent> components;
	// Primitive and required, so an id never set reads as 0 and is always written.
	@XmlAttribute(name = "id", required = true)
	protected long id;
	@XmlAttribute(name = "name", required = true)
	protected String name;
	@XmlAttribute(name = "package")
	protected String _package;
	@XmlAttribute(name = "endpointsEnabled")
	protected Boolean endpointsEnabled;
	@XmlAttribute(name = "webEndPoint")
	protected String webEndPoint;
	@XmlAttribute(name = "restPath")
	protected String restPath;
	@XmlAttribute(name = "authType")
	protected AuthType authType;
	@XmlAttribute(name = "apiKey")
	protected String apiKey;
	// Primitive like id, so an unset timeout is written as 0.
	@XmlAttribute(name = "timeout", required = true)
	protected long timeout;
	// A list-valued attribute, which JAXB writes as one space-separated value, for example
	// permissionIds="4 12 30", and reads back into Longs; SlpPermission.resolvePermissionNames
	// turns such ids into names, dropping unknown ones.
	@XmlAttribute(name = "permissionIds")
	protected List<Long> permissionIds;
	@XmlAttribute(name = "schedule")
	protected String schedule;
	@XmlAttribute(name = "runAtStartup")
	protected Boolean runAtStartup;
	@XmlAttribute(name = "runAtShutdown")
	protected Boolean runAtShutdown;
	@XmlAttribute(name = "dbTransaction")
	protected DbTransaction dbTransaction;
	@XmlAttribute(name = "background")
	protected Boolean background;
	// Nullable, so an absent attribute differs from an explicit 0 inside the class, though
	// getOutputCacheTime reports both as 0.
	@XmlAttribute(name = "outputCacheTime")
	protected Long  outputCacheTime;
	
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String value) {
		this.description = value;
	}
	public List<SlpComponent> getComponents() {
		if (components == null) {
			components = new ArrayList<>();
		}
		return components;
	}
	public long getId() {
		return id;
	}
	public void setId(long value) {
		this.id = value;
	}
	public String getName() {
		return name;
	}
	public void setName(String value) {
		this.name = value;
	}
	public String getPackage() {
		return _package;
	}
	public void setPackage(String value) {
		this._package = value;
	}
	public boolean isEndpointsEnabled() {
		if (endpointsEnabled == null) {
			return false;
		} else {
			return endpointsEnabled;
		}
	}
	public void setEndpointsEnabled(Boolean value) {
		this.endpointsEnabled = value;
	}
	public String getWebEndPoint() {
		return webEndPoint;
	}
	public void setWebEndPoint(String value) {
		this.webEndPoint = value;
	}
	public String getRestPath() {
		return restPath;
	}
	public void setRestPath(String value) {
		this.restPath = value;
	}
	// Returns null when absent; unlike the Boolean flags there is no fallback.
	public AuthType getAuthType() {
		return authType;
	}
	public void setAuthType(AuthType value) {
		this.authType = value;
	}
	public String getApiKey() {
		return apiKey;
	}
	public void setApiKey(String value) {
		this.apiKey = value;
	}
	public long getTimeout() {
		return timeout;
	}
	public void setTimeout(long value) {
		this.timeout = value;
	}
	public List<Long> getPermissionIds() {
		if (permissionIds == null) {
			permissionIds = new ArrayList<>();
		}
		return permissionIds;
	}
	public String getSchedule() {
		return schedule;
	}
	public void setSchedule(String value) {
		this.schedule = value;
	}
	public boolean isRunAtStartup() {
		if (runAtStartup == null) {
			return false;
		} else {
			return runAtStartup;
		}
	}
	public void setRunAtStartup(Boolean value) {
		this.runAtStartup = value;
	}
	public boolean isRunAtShutdown() {
		if (runAtShutdown == null) {
			return false;
		} else {
			return runAtShutdown;
		}
	}
	public void setRunAtShutdown(Boolean value) {
		this.runAtShutdown = value;
	}
	// No default: an absent dbTransaction returns null, unlike the Boolean flags.
	public DbTransaction getDbTransaction() {
		return dbTransaction;
	}
	public void setDbTransaction(DbTransaction value) {
		this.dbTransaction = value;
	}
	public boolean isBackground() {
		if (background == null) {
			return false;
		} else {
			return background;
		}
	}
	public void setBackground(Boolean value) {
		this.background = value;
	}
	// The null check must come first, since returning the field unboxes it and would throw
	// NullPointerException when it is null.
	public long getOutputCacheTime() {
		if (outputCacheTime == null) {
			return 0;
		} else {
			return outputCacheTime;
		}
	}
	public void setOutputCacheTime(Long value) {
		this.outputCacheTime = value;
	}
	
}
