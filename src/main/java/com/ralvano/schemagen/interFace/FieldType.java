/*
 * Enumerates the value types a field can declare, each tied to its exact XML spelling.
 */
package com.ralvano.schemagen.interFace;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "FieldType")
@XmlEnum
public enum FieldType {

	@XmlEnumValue("Text")
	TEXT("Text"),
	@XmlEnumValue("Integer")
	INTEGER("Integer"),
	@XmlEnumValue("Decimal")
	DECIMAL("Decimal"),
	@XmlEnumValue("DateTime")
	DATE_TIME("DateTime"),
	@XmlEnumValue("Boolean")
	BOOLEAN("Boolean"),
	@XmlEnumValue("Binary")
	BINARY("Binary"),
	@XmlEnumValue("Container")
	CONTAINER("Container"),
	@XmlEnumValue("Any")
	ANY("Any");
	private final String value;

	FieldType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	/**
	 * Case-sensitive exact match over the constants: fromValue("DateTime") gives DATE_TIME, while
	 * "DATETIME", an unknown name or null throws IllegalArgumentException.
	 */
	public static FieldType fromValue(String v) {
		for (FieldType c : FieldType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(v);
	}

}
