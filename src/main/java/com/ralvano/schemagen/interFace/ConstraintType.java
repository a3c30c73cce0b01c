/*
 * Enumerates the constraint kinds and maps each one to the exact string used for it in XML.
 */
package com.ralvano.schemagen.interFace;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "ConstraintType")
@XmlEnum
public enum ConstraintType {

    @XmlEnumValue("enumeration")
    ENUMERATION("enumeration"),
    @XmlEnumValue("pattern")
    PATTERN("pattern"),
    @XmlEnumValue("minLength")
    MIN_LENGTH("minLength"),
    @XmlEnumValue("maxLength")
    MAX_LENGTH("maxLength"),
    @XmlEnumValue("minInclusive")
    MIN_INCLUSIVE("minInclusive"),
    @XmlEnumValue("maxInclusive")
    MAX_INCLUSIVE("maxInclusive");
    private final String value;

    ConstraintType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Linear, case-sensitive search over the constants: fromValue("minLength") returns MIN_LENGTH,
     * while "MinLength", an unknown name or null throws IllegalArgumentException.
     */
    public static ConstraintType fromValue(String v) {
        for (ConstraintType c : ConstraintType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
