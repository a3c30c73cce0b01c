/*
 * Common type for field and function mappings, reporting their kind.
 */
package com.ralvano.schema.flow;

public interface SlpMapping {
	public SlpMappingType getMappingType();
}
