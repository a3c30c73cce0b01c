package com.ralvano.schemagen.flow;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

/**
 * Maps the field at fromPath in the source container to the field at toPath in the target
 * container. Both are required elements, but their getters return null until set.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FieldMapping", propOrder = {
    "fromPath",
    "toPath"
})
public class FieldMapping implements Serializable {

	private static final long serialVersionUID = 1L;

    @XmlElement(required = true)
    protected String fromPath;
    @XmlElement(required = true)
    protected String toPath;

    public String getFromPath() {
        return fromPath;
    }

    public void setFromPath(String value) {
        this.fromPath = value;
    }

    public String getToPath() {
        return toPath;
    }

    public void setToPath(String value) {
        this.toPath = value;
    }

}
