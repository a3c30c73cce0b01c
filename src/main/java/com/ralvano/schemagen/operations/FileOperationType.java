package com.ralvano.schemagen.operations;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for FileOperationType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="FileOperationType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Text Read"/>
 *     &lt;enumeration value="Text Write"/>
 *     &lt;enumeration value="Text Append"/>
 *     &lt;enumeration value="Binary Read"/>
 *     &lt;enumeration value="Binary Write"/>
 *     &lt;enumeration value="Binary Append"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "FileOperationType")
@XmlEnum
public enum FileOperationType {

    @XmlEnumValue("Text Read")
    TEXT_READ("Text Read"),
    @XmlEnumValue("Text Write")
    TEXT_WRITE("Text Write"),
    @XmlEnumValue("Text Append")
    TEXT_APPEND("Text Append"),
    @XmlEnumValue("Binary Read")
    BINARY_READ("Binary Read"),
    @XmlEnumValue("Binary Write")
    BINARY_WRITE("Binary Write"),
    @XmlEnumValue("Binary Append")
    BINARY_APPEND("Binary Append");
    private final String value;

    FileOperationType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive lookup. "text read", null or any other text throws
     * IllegalArgumentException with the input as its message.
     */
    public static FileOperationType fromValue(String v) {
        for (FileOperationType c: FileOperationType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
