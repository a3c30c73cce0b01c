/*
 * Lists sixteen miscellaneous operation kinds. Each constant is tied to the exact text JAXB reads
 * and writes for it in XML. value() returns that text, and fromValue maps the text back to a
 * constant.
 */
package com.ralvano.schemagen.operations;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "MiscOperationType")
@XmlEnum
public enum MiscOperationType {
    @XmlEnumValue(value = "Sleep")
    SLEEP("Sleep"),
    @XmlEnumValue(value = "Send Mail")
    SEND_MAIL("Send Mail"),
    @XmlEnumValue(value = "Log Message")
    LOG_MESSAGE("Log Message"),
    @XmlEnumValue(value = "Run Program")
    RUN_PROGRAM("Run Program"),
    @XmlEnumValue(value = "DB Commit")
    DB_COMMIT("DB Commit"),
    @XmlEnumValue(value = "DB Rollback")
    DB_ROLLBACK("DB Rollback"),
    @XmlEnumValue(value = "Get Sys Property")
    GET_SYS_PROPERTY("Get Sys Property"),
    @XmlEnumValue(value = "Set Sys Property")
    SET_SYS_PROPERTY("Set Sys Property"),
    @XmlEnumValue(value = "Parse Properties")
    PARSE_PROPERTIES("Parse Properties"),
    @XmlEnumValue(value = "Format Properties")
    FORMAT_PROPERTIES("Format Properties"),
    @XmlEnumValue(value = "Parse SOAP Header")
    PARSE_SOAP_HEADER("Parse SOAP Header"),
    @XmlEnumValue(value = "Dynamic Invoker")
    DYNAMIC_INVOKER("Dynamic Invoker"),
    @XmlEnumValue(value = "Calculate")
    CALCULATE("Calculate"),
    @XmlEnumValue(value = "Shutdown")
    SHUTDOWN("Shutdown"),
    @XmlEnumValue(value = "Open In Browser")
    OPEN_IN_BROWSER("Open In Browser"),
    @XmlEnumValue(value = "Override Component Property")
    OVERRIDE_COMPONENT_PROPERTY("Override Component Property");
    private final String value;

    MiscOperationType(java.lang.String v) {
        value = v;
    }

    public final java.lang.String value() {
        return value;
    }

    /**
     * Scans values() in declaration order and compares labels exactly and case-sensitively. "Send
     * Mail" yields SEND_MAIL, while "SEND_MAIL" and "send mail" match nothing.
     */
    public static MiscOperationType fromValue(java.lang.String v) {
        for (MiscOperationType c: MiscOperationType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Reached for unknown text and for null, because equals(null) is false for every constant;
        // the exception message is the rejected input.
        throw new IllegalArgumentException(v);
    }

}
