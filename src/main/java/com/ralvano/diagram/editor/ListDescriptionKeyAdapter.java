package com.ralvano.diagram.editor;

import com.ralvano.schema.operations.SlpListOperation;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ListDescriptionKeyAdapter extends KeyAdapter {
	
	private ListOperationField field;
	private final SlpListOperation operation;
	
	ListDescriptionKeyAdapter(final ListOperationField field, final SlpListOperation operation) {
		this.field = field;
		this.operation = operation;
	}
	/*
	 * Copies to model the current field text whenever a key is released.
	 * @param e the key event
	 */
	public final void keyReleased(KeyEvent e) {
		// Runs on every key release. restoreOriginal is called only when the text differs, and
		// before setDescription, so the comparison sees the old model value.
		if(!field.getText().equals(operation.getDescription())) field.panel.getEditor().restoreOriginal();
		operation.setDescription(field.getText());
	}
	
}
