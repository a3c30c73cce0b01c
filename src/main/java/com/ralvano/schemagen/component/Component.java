/*
 * Abstract JAXB base for flow components: a required description and uiBounds element, a required
 * numeric id attribute, and optional anyDataActivation, logging and breakpoint attributes.
 * @XmlSeeAlso pulls the four Slp component subclasses into any JAXB context built from this type,
 * so they can be read and written through it. The optional attributes are held as nullable
 * wrappers; their getters turn an absent value into false or Logging.OFF, and the setters accept
 * null.
 */
package com.ralvano.schemagen.component;

import com.ralvano.schema.component.SlpComment;
import com.ralvano.schema.component.SlpControl;
import com.ralvano.schema.component.SlpLogic;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schemagen.common.UiBounds;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Component", propOrder = {
    "description",
    "uiBounds"
})
@XmlSeeAlso({
	SlpComment.class,
    SlpControl.class,
    SlpLogic.class,
    SlpOperation.class
})
public abstract class Component implements Serializable {

	private static final long serialVersionUID = 1L;	
	
	@XmlElement(required = true)
	protected String description;	
	@XmlElement(required = true)
	public UiBounds uiBounds;
	// Primitive, so an id that was never set reads as 0 and is still written out.
	@XmlAttribute(name = "id", required = true)
	protected long id;
	@XmlAttribute(name = "anyDataActivation")
	protected Boolean anyDataActivation;
	@XmlAttribute(name = "logging")	
	protected Logging logging;
	@XmlAttribute(name = "breakpoint")
	protected Boolean breakpoint;
	
	public String getDescription() {
		return description;
	}
	public void setDescription(String value) {
		this.description = value;
	}
	public UiBounds getUiBounds() {
		return uiBounds;
	}
	public void setUiBounds(UiBounds value) {
		this.uiBounds = value;
	}
	public long getId() {
		return id;
	}
	public void setId(long value) {
		this.id = value;
	}
	// A null value, as when the attribute is absent, reads as false; passing null to the setter
	// brings back that default.
	public boolean isAnyDataActivation() {
		if (anyDataActivation == null) {
			return false;
		} else {
			return anyDataActivation;
		}
	}
	public void setAnyDataActivation(Boolean value) {
		this.anyDataActivation = value;
	}
	// An absent logging attribute reads as OFF, so this getter never returns null.
	public Logging getLogging() {
		if (logging == null) {
			return Logging.OFF;
		} else {
			return logging;
		}
	}
	public void setLogging(Logging value) {
		this.logging = value;
	}
	public boolean isBreakpoint() {
		if (breakpoint == null) {
			return false;
		} else {
			return breakpoint;
		}
	}
	public void setBreakpoint(Boolean value) {
		this.breakpoint = value;
	}	
}
