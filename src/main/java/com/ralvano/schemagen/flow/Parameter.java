/*
 * Binds the Parameter XML type as a pair of child elements, an SlpField followed by a path string,
 * in that order.
 */
package com.ralvano.schemagen.flow;

import com.ralvano.schema.interFace.SlpField;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.io.Serializable;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Parameter", propOrder = {
    "field",
    "path"
})
public class Parameter implements Serializable {

	private static final long serialVersionUID = 1L;

    // Both elements are declared required for the schema, yet the setters still accept null and
    // each value stays null until set.
    @XmlElement(required = true)
    protected SlpField field;
    @XmlElement(required = true)
    protected String path;

    public SlpField getField() {
        return field;
    }

    public void setField(SlpField value) {
        this.field = value;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String value) {
        this.path = value;
    }

}
