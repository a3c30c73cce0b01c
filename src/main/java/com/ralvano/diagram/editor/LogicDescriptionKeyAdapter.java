/*
 * Copies the field's text into the owning panel's logic description on each key release, calling
 * the editor's restoreOriginal first and only when the text actually changed.
 */
package com.ralvano.diagram.editor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class LogicDescriptionKeyAdapter extends KeyAdapter {

	private LogicDescriptionField field;
	
	LogicDescriptionKeyAdapter(final LogicDescriptionField field) {
		this.field = field;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		if(!field.getText().equals(field.panel.logic.getDescription())) field.panel.getEditor().restoreOriginal();
		field.panel.logic.setDescription(field.getText());
	}
	
}
