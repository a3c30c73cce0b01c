/*
 * Lists the transaction modes a service can declare, Auto Commit plus the four named isolation
 * levels, each with the text JAXB uses. fromValue returns the constant whose text equals the input
 * exactly, including its spaces and capitals, and throws IllegalArgumentException for any other
 * string or null.
 */
package com.ralvano.schemagen.component;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "DbTransaction")
@XmlEnum
public enum DbTransaction {
	@XmlEnumValue("Auto Commit")
	AUTO_COMMIT("Auto Commit"),
	@XmlEnumValue("Read Uncommitted")
	READ_UNCOMMITTED("Read Uncommitted"),
	@XmlEnumValue("Read Committed")
	READ_COMMITTED("Read Committed"),
	@XmlEnumValue("Repeatable Read")
	REPEATABLE_READ("Repeatable Read"),
	@XmlEnumValue("Serializable")
	SERIALIZABLE("Serializable");

    private final String value;

    DbTransaction(String v) {
        value = v;
    }

    public final String value() {
        return value;
    }

    public static DbTransaction fromValue(String v) {
        for (DbTransaction c: DbTransaction.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }	
	
}
