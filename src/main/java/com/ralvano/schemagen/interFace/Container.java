/*
 * Binds the Container XML type, an SlpField that holds nested SlpField children so fields can form
 * a tree. It also carries three optional attributes: two adjust flags that read as false when
 * absent, and an adjustFieldType that stays null when absent.
 */
package com.ralvano.schemagen.interFace;

import com.ralvano.schema.interFace.SlpField;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Container", propOrder = {
    "fields"
})
public class Container extends SlpField implements Serializable {

    private static final long serialVersionUID = 1L;
    // Each child is written as a repeated field element; the list holds the SlpField base type, so
    // entries can be any of its subtypes.
    @XmlElement(name = "field")
    protected List<SlpField> fields;
    @XmlAttribute(name = "adjustAllFields")
    protected Boolean adjustAllFields;
    @XmlAttribute(name = "adjustDataFields")
    protected Boolean adjustDataFields;
    // Written with FieldType's XML spelling, such as Text or Container.
    @XmlAttribute(name = "adjustFieldType")
    protected FieldType adjustFieldType;

    // Returns the live list, creating it on first call; with no setter, children are added through
    // it.
    public List<SlpField> getFields() {
        if (fields == null) {
            fields = new ArrayList<SlpField>();
        }
        return this.fields;
    }

    // An absent attribute reads as null, which this maps to false; isAdjustDataFields follows the
    // same rule.
    public boolean isAdjustAllFields() {
        if (adjustAllFields == null) {
            return false;
        } else {
            return adjustAllFields;
        }
    }

    public void setAdjustAllFields(Boolean value) {
        this.adjustAllFields = value;
    }

    public boolean isAdjustDataFields() {
        if (adjustDataFields == null) {
            return false;
        } else {
            return adjustDataFields;
        }
    }

    public void setAdjustDataFields(Boolean value) {
        this.adjustDataFields = value;
    }

    public FieldType getAdjustFieldType() {
        return adjustFieldType;
    }

    public void setAdjustFieldType(FieldType value) {
        this.adjustFieldType = value;
    }

}
