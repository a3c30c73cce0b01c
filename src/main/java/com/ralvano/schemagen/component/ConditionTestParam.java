/*
 * JAXB type with two optional attributes, path and constId, read by field access. Both stay null
 * when missing, since neither getter supplies a default, and nothing here ties the two together,
 * so both, either or neither may be set.
 */
package com.ralvano.schemagen.component;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ConditionTestParam")
public class ConditionTestParam implements Serializable {

	private static final long serialVersionUID = 1L;
	@XmlAttribute(name = "path")
	protected String path;
	@XmlAttribute(name = "constId")
	protected Long constId;
	
	public String getPath() {
		return path;
	}
	public void setPath(String value) {
		this.path = value;
	}
	public Long getConstId() {
		return constId;
	}
	public void setConstId(Long value) {
		this.constId = value;
	}
}
