package com.ralvano.schemagen.operations;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ComponentPropertyType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="ComponentPropertyType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="Connection Timeout"/>
 *     &lt;enumeration value="Select Fetch Size"/>
 *     &lt;enumeration value="Commit Batch Size"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "ComponentPropertyType")
@XmlEnum
public enum ComponentPropertyType {

    @XmlEnumValue("Connection Timeout")
    CONNECTION_TIMEOUT("Connection Timeout"),
    @XmlEnumValue("Select Fetch Size")
    SELECT_FETCH_SIZE("Select Fetch Size"),
    @XmlEnumValue("Commit Batch Size")
    COMMIT_BATCH_SIZE("Commit Batch Size");
    private final String value;

    ComponentPropertyType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match. A null or unknown text throws IllegalArgumentException carrying
     * that text as its message.
     */
    public static ComponentPropertyType fromValue(String v) {
        for (ComponentPropertyType c: ComponentPropertyType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
