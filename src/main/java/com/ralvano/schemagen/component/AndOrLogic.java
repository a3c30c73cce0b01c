/*
 * Lists the logic modes And, Or and Not, each tied to the text JAXB writes for it; fromValue maps
 * that text back by exact, case-sensitive match and throws IllegalArgumentException for anything
 * else, null included.
 */
package com.ralvano.schemagen.component;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "AndOrLogic")
@XmlEnum
public enum AndOrLogic {	
	@XmlEnumValue("And")
	AND("And"),
	@XmlEnumValue("Or")
	OR("Or"),
	@XmlEnumValue("Not")
	NOT("Not");

    private final String value;

    AndOrLogic(String v) {
        value = v;
    }

    public final String value() {
        return value;
    }

    public static AndOrLogic fromValue(String v) {
        for (AndOrLogic c: AndOrLogic.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }	
	
	
}
