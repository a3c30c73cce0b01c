/*
 * Moves the path-method wizard back by replacing the method panel with a rebuilt path panel, which
 * keeps the earlier path selection.
 */
package com.ralvano.importer.wizard;

import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;

final class PreviousButton extends DialogCloseButton {
	private PathMethodDialog dialog;

	PreviousButton(PathMethodDialog pathMethodDialog, JDialog jDialog, String s, String icon) {
		super(jDialog, s, icon);
		this.dialog = pathMethodDialog;
	}

	@Override
	protected final boolean shouldClose() {
		this.dialog.switchPanel(this.dialog.methodPanel, this.dialog.buildPathPanel());
		return false;
	}
}
