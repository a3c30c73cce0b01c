/*
 * Enumerates the ways a data field can be rendered in XML, each with its exact XML spelling;
 * DataField reports a missing value as ELEMENT.
 */
package com.ralvano.schemagen.interFace;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "XmlRendering")
@XmlEnum
public enum XmlRendering {

    @XmlEnumValue("Element")
    ELEMENT("Element"),
    @XmlEnumValue("Attribute")
    ATTRIBUTE("Attribute"),
    @XmlEnumValue("SimpleType")
    SIMPLE_TYPE("SimpleType"),
    @XmlEnumValue("CdataSection")
    CDATA_SECTION("CdataSection");
    private final String value;

    XmlRendering(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive lookup over the constants; fromValue("CdataSection") gives
     * CDATA_SECTION, while an unknown name or null throws IllegalArgumentException.
     */
    public static XmlRendering fromValue(String v) {
        for (XmlRendering c : XmlRendering.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
