package com.ralvano.schemagen.config;

import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConstant;
import com.ralvano.schema.config.SlpTranslator;
import com.ralvano.schema.dataStore.SlpDataStore;
import com.ralvano.schema.security.SlpPermission;
import com.ralvano.schemagen.security.AccessToken;
import com.ralvano.schemagen.security.OAuth2Client;
import com.ralvano.schemagen.server.ServerConfig;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Server configuration
 *
 * <p>
 * Java class for Config complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * &lt;complexType name="Config"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="constant" type="Constant" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="translator" type="Translator" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="pluginJar" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="plugin" type="Plugin" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="dataStore" type="DataStore" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="permission" type="Permission" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="accessToken" type="AccessToken" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="oAuth2Client" type="OAuth2Client" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="service" type="Service" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="originalService" type="Service" maxOccurs="unbounded" minOccurs="0"/&gt;
 *         &lt;element name="serverConfig" type="ServerConfig"/&gt;
 *       &lt;/sequence&gt;
 *       &lt;attribute name="license" type="{http://www.w3.org/2001/XMLSchema}anyURI" /&gt;
 *       &lt;attribute name="version" type="{http://www.w3.org/2001/XMLSchema}long" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "constants", "translators", "pluginJars", "plugins", "dataStores", "permissions",
		"accessTokens", "oAuth2Clients", "services", "originalServices", "serverConfig" })
@XmlRootElement(name = "config")
public class Config implements Serializable {

	// Kept at 1 so existing serialized instances still deserialize after recompiling. Change it
	// only when the serialized field set changes in a way old data cannot follow.
	private static final long serialVersionUID = 1L;

	// With FIELD access JAXB binds these fields directly, and propOrder refers to field names, not
	// element names. Renaming a field therefore means updating propOrder too. Each list item
	// becomes one "constant" element.
	@XmlElement(name = "constant")
	protected List<SlpConstant> constants;

	@XmlElement(name = "translator")
	protected List<SlpTranslator> translators;

	@XmlElement(name = "pluginJar")
	protected List<String> pluginJars;

	@XmlElement(name = "plugin")
	protected List<Plugin> plugins;

	@XmlElement(name = "dataStore")
	protected List<SlpDataStore> dataStores;

	@XmlElement(name = "permission")
	protected List<SlpPermission> permissions;

	@XmlElement(name = "accessToken")
	protected List<AccessToken> accessTokens;

	@XmlElement(name = "oAuth2Client")
	protected List<OAuth2Client> oAuth2Clients;

	@XmlElement(name = "service")
	protected List<SlpService> services;

	@XmlElement(name = "originalService")
	protected List<SlpService> originalServices;

	// JAXB does not enforce required on unmarshal unless a schema is set, so a document without
	// serverConfig leaves this field null. Output follows propOrder, so this element always comes
	// after every list.
	@XmlElement(required = true)
	protected ServerConfig serverConfig;

	// Written as an attribute on the config element itself, and left out entirely while the field
	// is null.
	@XmlAttribute(name = "license")
	protected String license;

	// Boxed so that an absent attribute stays null and is not written back on marshal. getVersion
	// maps that null to 0.
	@XmlAttribute(name = "version")
	protected Long version;

	/**
	 * Gets the value of the constant property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the constant property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getConstants().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link SlpConstant }
	 *
	 *
	 */
	public List<SlpConstant> getConstants() {
		// A null field means the element never appeared. The list is created on first access, so
		// this getter never returns null. An empty list marshals to no elements, so calling it
		// does not change the output.
		if (constants == null) {
			constants = new ArrayList<SlpConstant>();
		}
		return this.constants;
	}

	/**
	 * Gets the value of the translator property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the translator property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getTranslators().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link SlpTranslator }
	 *
	 *
	 */
	public List<SlpTranslator> getTranslators() {
		if (translators == null) {
			translators = new ArrayList<SlpTranslator>();
		}
		return this.translators;
	}

	/**
	 * Gets the value of the pluginJar property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the pluginJar property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getPluginJars().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 *
	 *
	 */
	public List<String> getPluginJars() {
		if (pluginJars == null) {
			pluginJars = new ArrayList<String>();
		}
		return this.pluginJars;
	}

	/**
	 * Gets the value of the plugin property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the plugin property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getPlugins().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Plugin }
	 *
	 *
	 */
	public List<Plugin> getPlugins() {
		if (plugins == null) {
			plugins = new ArrayList<Plugin>();
		}
		return this.plugins;
	}

	/**
	 * Gets the value of the dataStore property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the dataStore property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getDataStores().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link SlpDataStore }
	 *
	 *
	 */
	public List<SlpDataStore> getDataStores() {
		if (dataStores == null) {
			dataStores = new ArrayList<SlpDataStore>();
		}
		return this.dataStores;
	}

	/**
	 * Gets the value of the permission property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the permission property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getPermissions().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link SlpPermission }
	 *
	 *
	 */
	public List<SlpPermission> getPermissions() {
		if (permissions == null) {
			permissions = new ArrayList<SlpPermission>();
		}
		return this.permissions;
	}

	/**
	 * Gets the value of the accessToken property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the accessToken property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getAccessTokens().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link AccessToken }
	 *
	 *
	 */
	public List<AccessToken> getAccessTokens() {
		if (accessTokens == null) {
			accessTokens = new ArrayList<AccessToken>();
		}
		return this.accessTokens;
	}

	/**
	 * Gets the value of the oAuth2Client property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the oAuth2Client property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getOAuth2Clients().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link OAuth2Client }
	 *
	 *
	 */
	public List<OAuth2Client> getOAuth2Clients() {
		if (oAuth2Clients == null) {
			oAuth2Clients = new ArrayList<OAuth2Client>();
		}
		return this.oAuth2Clients;
	}

	/**
	 * Gets the value of the service property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the service property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getServices().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link SlpService }
	 *
	 *
	 */
	public List<SlpService> getServices() {
		if (services == null) {
			services = new ArrayList<SlpService>();
		}
		return this.services;
	}

	/**
	 * Gets the value of the originalService property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot.
	 * Therefore any modification you make to the returned list will be present
	 * inside the JAXB object. This is why there is not a <CODE>set</CODE> method
	 * for the originalService property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getOriginalServices().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link SlpService }
	 *
	 *
	 */
	public List<SlpService> getOriginalServices() {
		// Uses the same SlpService type as services but is held in a separate list and written
		// under its own element name, after services in document order.
		if (originalServices == null) {
			originalServices = new ArrayList<SlpService>();
		}
		return this.originalServices;
	}

	/**
	 * Gets the value of the serverConfig property.
	 *
	 * @return possible object is {@link ServerConfig }
	 *
	 */
	public ServerConfig getServerConfig() {
		// May be null when the config was built by hand or read without validation.
		return serverConfig;
	}

	/**
	 * Sets the value of the serverConfig property.
	 *
	 * @param value allowed object is {@link ServerConfig }
	 *
	 */
	public void setServerConfig(ServerConfig value) {
		this.serverConfig = value;
	}

	/**
	 * Gets the value of the license property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getLicense() {
		return license;
	}

	/**
	 * Sets the value of the license property.
	 *
	 * @param value allowed object is {@link String }
	 *
	 */
	public void setLicense(String value) {
		this.license = value;
	}

	/**
	 * Gets the value of the version property.
	 *
	 */
	public long getVersion() {
		// An absent attribute reads as 0, so this getter cannot tell "not set" from an explicit 0.
		// Check the field or call setVersion(null) to restore absence.
		if (version == null) {
			return 0L;
		} else {
			return version;
		}
	}

	/**
	 * Sets the value of the version property.
	 *
	 * @param value allowed object is {@link Long }
	 *
	 */
	public void setVersion(Long value) {
		this.version = value;
	}

}
