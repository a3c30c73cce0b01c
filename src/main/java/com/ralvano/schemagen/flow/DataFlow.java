/*
 * Binds the DataFlow XML type: an SlpFlow that holds field mappings and function mappings as child
 * elements, a required numeric id and an optional needsChecking flag as attributes. The list
 * getters create their lists on first call, and the flag getter turns an absent value into false.
 */
package com.ralvano.schemagen.flow;

import com.ralvano.schema.flow.SlpFieldMapping;
import com.ralvano.schema.flow.SlpFlow;
import com.ralvano.schema.flow.SlpFunctionMapping;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DataFlow", propOrder = {
        "fieldMappings",
        "functionMappings"
})
public class DataFlow extends SlpFlow implements Serializable {

    private final static long serialVersionUID = 1L;
    // Each entry is written as its own repeated fieldMapping element, and all of them come before
    // any functionMapping element, as propOrder requires.
    @XmlElement(name = "fieldMapping")
    protected List<SlpFieldMapping> fieldMappings;
    @XmlElement(name = "functionMapping")
    protected List<SlpFunctionMapping> functionMappings;
    // Held as a primitive long, so it reads 0 until set.
    @XmlAttribute(name = "id", required = true)
    protected long id;
    @XmlAttribute(name = "needsChecking")
    protected Boolean needsChecking;

    // Returns the live list, creating an empty one when null; there is no setter, so callers add
    // or remove entries through the returned list.
    public List<SlpFieldMapping> getFieldMappings() {
        if (fieldMappings == null) {
            fieldMappings = new ArrayList<SlpFieldMapping>();
        }
        return this.fieldMappings;
    }

    public List<SlpFunctionMapping> getFunctionMappings() {
        if (functionMappings == null) {
            functionMappings = new ArrayList<SlpFunctionMapping>();
        }
        return this.functionMappings;
    }

    public long getId() {
        return id;
    }

    public void setId(long value) {
        this.id = value;
    }

    // A null needsChecking, which is how a missing attribute reads, counts as false.
    public boolean isNeedsChecking() {
        if (needsChecking == null) {
            return false;
        } else {
            return needsChecking;
        }
    }

    public void setNeedsChecking(Boolean value) {
        this.needsChecking = value;
    }

}
