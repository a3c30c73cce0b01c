/*
 * After each key release, copies the area's text into the component description, calling the
 * canvas's restoreOriginal first when the text differs from the stored one.
 */
package com.ralvano.diagram.editor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DescriptionKeyListener extends KeyAdapter {

	private DescriptionTextArea owner;

	DescriptionKeyListener(DescriptionTextArea owner) {
		this.owner = owner;
	}

	@Override
	public final void keyReleased(KeyEvent e) {
		if (!owner.getText().equals(owner.owner.component.getDescription())) {
			owner.owner.getEditor().restoreOriginal();
		}
		owner.owner.component.setDescription(owner.getText());
	}
}
