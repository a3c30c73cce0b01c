package com.ralvano.schemagen.operations;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * <p>Java class for Namespace complex type.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Namespace")
public class Namespace implements Serializable {
    /**
     * One namespace declaration: a prefix and the URI it stands for, both as XML attributes.
     */
    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "prefix", required = true)
    protected String prefix;
    @XmlAttribute(name = "uri", required = true)
    protected String uri;

    /**
     * Gets the value of the prefix property.
     *
     */
    public String getPrefix() {
        return prefix;
    }

    /**
     * Sets the value of the prefix property.
     *
     */
    public void setPrefix(String value) {
        this.prefix = value;
    }

    /**
     * Gets the value of the uri property.
     *
     */
    public String getUri() {
        return uri;
    }

    /**
     * Sets the value of the uri property.
     *
     */
    public void setUri(String value) {
        this.uri = value;
    }

}
