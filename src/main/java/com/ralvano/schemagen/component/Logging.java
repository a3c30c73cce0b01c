/*
 * Lists the logging levels Off, Inputs, Outputs and Both with their XML text. Component.getLogging
 * falls back to OFF when the attribute is absent; fromValue does exact-match lookup and throws
 * IllegalArgumentException on any other text.
 */
package com.ralvano.schemagen.component;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "Logging")
@XmlEnum
public enum Logging {
	@XmlEnumValue("Off")
    OFF("Off"),
	@XmlEnumValue("Inputs")
    INPUTS("Inputs"),
	@XmlEnumValue("Outputs")
    OUTPUTS("Outputs"),
	@XmlEnumValue("Both")
    BOTH("Both");

    private final String value;

    Logging(String v) {
        value = v;
    }

    public final String value() {
        return value;
    }

    public static Logging fromValue(String v) {
        for (Logging c: Logging.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
