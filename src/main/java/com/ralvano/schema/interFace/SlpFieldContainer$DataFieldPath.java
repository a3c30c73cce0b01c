package com.ralvano.schema.interFace;

/**
 * Pairs an absolute slash-separated path, as built by collectDataFieldPaths, with the data field
 * it reaches.
 */
public class SlpFieldContainer$DataFieldPath {
	private String path;
	private SlpDataField dataField;

	public SlpFieldContainer$DataFieldPath(String path, SlpDataField dataField) {
		this.path = path;
		this.dataField = dataField;
	}

	public final String getPath() {
		return this.path;
	}

	public final SlpDataField getDataField() {
		return this.dataField;
	}
}
