/*
 * Names the two operation directions, Generator and Parser, by their XML text; fromValue turns
 * that text back into a constant.
 */
package com.ralvano.schemagen.operations;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "OperationType")
@XmlEnum
public enum OperationType {
    @XmlEnumValue(value = "Generator")
    GENERATOR("Generator"),
    @XmlEnumValue(value = "Parser")
    PARSER("Parser");
    private final String value;

    OperationType(java.lang.String v) {
        value = v;
    }

    public final java.lang.String value() {
        return value;
    }

    /**
     * Needs an exact, case-sensitive match: "Parser" gives PARSER, while "parser" or null throws
     * IllegalArgumentException.
     */
    public static OperationType fromValue(java.lang.String v) {
        for (OperationType c: OperationType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
