/*
 * Lists the two service auth types with their XML text, ACCESS_TOKEN's text containing a space.
 * fromValue needs an exact, case-sensitive match, so "access token", "AccessToken" or null throw
 * IllegalArgumentException.
 */
package com.ralvano.schemagen.component;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "AuthType")
@XmlEnum
public enum AuthType {	
	@XmlEnumValue("Basic")
	BASIC("Basic"),
	@XmlEnumValue("Access Token")
	ACCESS_TOKEN("Access Token");

    private final String value;

    AuthType(String v) {
        value = v;
    }

    public final String value() {
        return value;
    }

    public static AuthType fromValue(String v) {
        for (AuthType c: AuthType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }	
	 	
}
