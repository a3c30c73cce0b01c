/*
 * Three text operations, two that generate text and one that parses it, each carried as its exact
 * XML label. value() returns the label, and fromValue reverses the mapping.
 */
package com.ralvano.schemagen.operations;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "ParseOrGenTextType")
@XmlEnum
public enum ParseOrGenTextType {
    @XmlEnumValue(value = "Generate text from fields")
    GENERATE_TEXT_FROM_FIELDS("Generate text from fields"),
    @XmlEnumValue(value = "Generate text from list")
    GENERATE_TEXT_FROM_LIST("Generate text from list"),
    @XmlEnumValue(value = "Parse text")
    PARSE_TEXT("Parse text");
    private final String value;

    ParseOrGenTextType(java.lang.String v) {
        value = v;
    }

    public final java.lang.String value() {
        return value;
    }

    /**
     * Makes a linear scan over the three constants. "Parse text" returns PARSE_TEXT, but "Parse
     * Text" fails because equals is case-sensitive.
     */
    public static ParseOrGenTextType fromValue(java.lang.String v) {
        for (ParseOrGenTextType c: ParseOrGenTextType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Also reached for null input, since no stored label equals null.
        throw new IllegalArgumentException(v);
    }

}
