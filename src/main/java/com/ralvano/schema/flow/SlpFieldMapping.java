/*
 * Mapping from one field path to another, with a runtime-only dirty flag and a readable toString.
 */
package com.ralvano.schema.flow;

import com.ralvano.schemagen.flow.FieldMapping;

public class SlpFieldMapping extends FieldMapping implements SlpMapping {

	/**
	 * Transient flag that only its accessors read or write here.
	 */
	private transient boolean dirty;
	
	public SlpFieldMapping() {
	}

	@Override
	public final SlpMappingType getMappingType() {
		return SlpMappingType.FIELD;
	}

	public final boolean isDirty() {
		return dirty;
	}

	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
	
	@Override
	public String toString() { 
		return "[mapping from:" + getFromPath() + ",to:" + getToPath() + "]";
	}

}
