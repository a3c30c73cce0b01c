/*
 * Classifies a statement as Select List, Select Singular or Anything Else, using the labels JAXB
 * writes to XML.
 */
package com.ralvano.schemagen.operations;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "StatementType")
@XmlEnum
public enum StatementType {
    @XmlEnumValue(value = "Select List")
    SELECT_LIST("Select List"),
    @XmlEnumValue(value = "Select Singular")
    SELECT_SINGULAR("Select Singular"),
    @XmlEnumValue(value = "Anything Else")
    ANYTHING_ELSE("Anything Else");
    private final String value;

    StatementType(java.lang.String v) {
        value = v;
    }

    public final java.lang.String value() {
        return value;
    }

    /**
     * Matches the whole label exactly: "Select List" returns SELECT_LIST, while "Select" alone or
     * a label with a trailing space matches nothing and throws.
     */
    public static StatementType fromValue(java.lang.String v) {
        for (StatementType c: StatementType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
