/*
 * Names the runtime properties a service run can hold, each tied to the field type its value must
 * have.
 */
package com.ralvano.runtime.service;

import com.ralvano.schemagen.interFace.FieldType;

public enum RuntimeProperty
{
	errorMessage(FieldType.TEXT),
	rerunIndex(FieldType.INTEGER);
	
	private FieldType type;

	private RuntimeProperty(FieldType type)
	{
		this.type = type;
	}
	
	public FieldType getType() {
		return type;
	}
	
	/**
	 * Returns null rather than throwing when no constant has exactly this name.
	 */
	public static RuntimeProperty fromName(String name)
	{
		try {
			return valueOf(name);
		} catch (IllegalArgumentException iae) {
			return null;
		}
	}
}
