/*
 * Names each runtime value kind as a pair of a schema FieldType and a list flag, so a single kind
 * and its list form share one FieldType and differ only in isList. DATETIME pairs with
 * FieldType.DATE_TIME.
 */
package com.ralvano.runtime.service.data;

import com.ralvano.schemagen.interFace.FieldType;

public enum RunDataType {
	
	TEXT(FieldType.TEXT, false),
	TEXT_LIST(FieldType.TEXT, true),
	BOOLEAN(FieldType.BOOLEAN, false),
	BOOLEAN_LIST(FieldType.BOOLEAN, true),
	INTEGER(FieldType.INTEGER, false),
	INTEGER_LIST(FieldType.INTEGER, true),
	DECIMAL(FieldType.DECIMAL, false),
	DECIMAL_LIST(FieldType.DECIMAL, true),
	DATETIME(FieldType.DATE_TIME, false),
	DATETIME_LIST(FieldType.DATE_TIME, true),
	BINARY(FieldType.BINARY, false),
	BINARY_LIST(FieldType.BINARY, true),
	CONTAINER(FieldType.CONTAINER, false),
	CONTAINER_LIST(FieldType.CONTAINER, true);
	
	private FieldType type;	
	private boolean list;		

	RunDataType(FieldType type, boolean list) {
		this.type = type;
		this.list = list;
	}
	
	public final FieldType getType() { return type; }	
	public final boolean isList() { return list; }
}
