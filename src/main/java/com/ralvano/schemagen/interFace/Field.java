/*
 * Abstract base for every field in the interface schema, bound to the Field XML type, with all its
 * data kept in attributes. name and type are required; the rest are optional Boolean flags and an
 * nsPrefix string. Each flag getter turns null, the state of an absent attribute, into a default,
 * and @XmlSeeAlso makes JAXB also know the SlpDataField and SlpFieldContainer subclasses.
 */
package com.ralvano.schemagen.interFace;

import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpFieldContainer;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Field")
@XmlSeeAlso({
        SlpDataField.class,
        SlpFieldContainer.class
})
public abstract class Field implements Serializable {

    private static final long serialVersionUID = 1L;
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // Stored with FieldType's XML spelling and null until set.
    @XmlAttribute(name = "type", required = true)
    protected FieldType type;
    // The flags are Boolean so that null can stand for an absent attribute, which a setter
    // restores when passed null.
    @XmlAttribute(name = "list")
    protected Boolean list;
    @XmlAttribute(name = "required")
    protected Boolean required;
    @XmlAttribute(name = "readOnly")
    protected Boolean readOnly;
    @XmlAttribute(name = "generic")
    protected Boolean generic;
    @XmlAttribute(name = "nsPrefix")
    protected String nsPrefix;
    @XmlAttribute(name = "hidden")
    protected Boolean hidden;
    @XmlAttribute(name = "streamable")
    protected Boolean streamable;

    public String getName() {
        return name;
    }

    public void setName(String value) {
        this.name = value;
    }

    public FieldType getType() {
        return type;
    }

    public void setType(FieldType value) {
        this.type = value;
    }

    // null reads as false; isReadOnly, isGeneric, isHidden and isStreamable follow the same rule.
    public boolean isList() {
        if (list == null) {
            return false;
        } else {
            return list;
        }
    }

    public void setList(Boolean value) {
        this.list = value;
    }

    // Unlike the other flags, an absent required attribute counts as true, so a field is required
    // unless it says required="false".
    public boolean isRequired() {
        if (required == null) {
            return true;
        } else {
            return required;
        }
    }

    public void setRequired(Boolean value) {
        this.required = value;
    }

    public boolean isReadOnly() {
        if (readOnly == null) {
            return false;
        } else {
            return readOnly;
        }
    }

    public void setReadOnly(Boolean value) {
        this.readOnly = value;
    }

    public boolean isGeneric() {
        if (generic == null) {
            return false;
        } else {
            return generic;
        }
    }

    public void setGeneric(Boolean value) {
        this.generic = value;
    }

    // Returned as stored, with no default when the attribute is absent.
    public String getNsPrefix() {
        return nsPrefix;
    }

    public void setNsPrefix(String value) {
        this.nsPrefix = value;
    }

    public boolean isHidden() {
        if (hidden == null) {
            return false;
        } else {
            return hidden;
        }
    }

    public void setHidden(Boolean value) {
        this.hidden = value;
    }

    public boolean isStreamable() {
        if (streamable == null) {
            return false;
        } else {
            return streamable;
        }
    }

    public void setStreamable(Boolean value) {
        this.streamable = value;
    }

}
