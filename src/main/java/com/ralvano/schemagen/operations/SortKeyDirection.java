/*
 * Sort order for a key, Ascending or Descending, mapped to and from its XML label.
 */
package com.ralvano.schemagen.operations;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "SortKeyDirection")
@XmlEnum
public enum SortKeyDirection {
    @XmlEnumValue(value = "Ascending")
    ASCENDING("Ascending"),
    @XmlEnumValue(value = "Descending")
    DESCENDING("Descending");
    private final String value;

    SortKeyDirection(java.lang.String v) {
        value = v;
    }

    public final java.lang.String value() {
        return value;
    }

    /**
     * "Descending" yields DESCENDING. Any other string, including null or "descending", ends in an
     * IllegalArgumentException carrying the input.
     */
    public static SortKeyDirection fromValue(java.lang.String v) {
        for (SortKeyDirection c: SortKeyDirection.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
