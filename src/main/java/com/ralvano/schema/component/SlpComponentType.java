/*
 * Kinds of component, dispatched on by type-specific validation and casts.
 */
package com.ralvano.schema.component;

public enum SlpComponentType {
	COMMENT, OPERATION, CONTROL, LOGIC;
}
