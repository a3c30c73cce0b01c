/*
 * Three stream kinds, Container, Text and Binary, each bound to its XML label, with value() and
 * fromValue converting between label and constant.
 */
package com.ralvano.schemagen.operations;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "StreamType")
@XmlEnum
public enum StreamType {
    @XmlEnumValue(value = "Container")
    CONTAINER("Container"),
    @XmlEnumValue(value = "Text")
    TEXT("Text"),
    @XmlEnumValue(value = "Binary")
    BINARY("Binary");
    private final String value;

    StreamType(java.lang.String v) {
        value = v;
    }

    public final java.lang.String value() {
        return value;
    }

    /**
     * "Binary" gives BINARY; unknown text, a case mismatch or null throws
     * IllegalArgumentException.
     */
    public static StreamType fromValue(java.lang.String v) {
        for (StreamType c: StreamType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
