/*
 * Moves the path-method wizard forward: the chosen path goes into the shared PathMethodDialog, and
 * the dialog swaps its path panel for a method panel.
 */
package com.ralvano.importer.wizard;

import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;

final class NextButton extends DialogCloseButton {
	private PathMethodDialog dialog;

	NextButton(PathMethodDialog pathMethodDialog, JDialog jDialog, String s, String icon) {
		super(jDialog, s, null);
		this.dialog = pathMethodDialog;
	}

	@Override
	protected final boolean shouldClose() {
		this.dialog.selectedPath = (NamedNode) this.dialog.pathBox.getSelectedItem();
		if (this.dialog.selectedPath == null) {
			SlurpUtils.showWrappedMessage("Path is required");
			return false;
		}
		// selectedPath must be set before this call, since buildMethodPanel reads its node.
		this.dialog.switchPanel(this.dialog.pathPanel, this.dialog.buildMethodPanel());
		return false;
	}
}
