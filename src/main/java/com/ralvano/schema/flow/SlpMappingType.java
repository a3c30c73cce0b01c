/*
 * Tells field mappings from function mappings behind an SlpMapping reference.
 */
package com.ralvano.schema.flow;

public enum SlpMappingType {
	FIELD,
	FUNCTION			
}
