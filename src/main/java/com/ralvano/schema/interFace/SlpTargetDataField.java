/*
 * Holds a target data field's type, list flag and optional constant id, where type and constant id
 * can be changed later but the list flag cannot. isAnyType tests for FieldType.ANY.
 */
package com.ralvano.schema.interFace;

import com.ralvano.schemagen.interFace.FieldType;

public class SlpTargetDataField {
	private FieldType type;
	private Boolean list;
	private Long constId;

	public SlpTargetDataField(FieldType type, Boolean list, Long constId) {
		this.type = type;
		this.list = list;
		this.constId = constId;
	}

	public final FieldType getType() {
		return this.type;
	}

	public final void setType(FieldType type) {
		this.type = type;
	}

	public final Boolean getList() {
		return this.list;
	}

	public final Long getConstId() {
		return this.constId;
	}

	public final void setConstId(Long constId) {
		this.constId = constId;
	}

	public final boolean isAnyType() {
		return this.type == FieldType.ANY;
	}
}
