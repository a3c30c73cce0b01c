/*
 * Close button of the constants dialog. After the standard close handling, it drops constants with
 * no references from the configuration and refreshes the reference-count columns.
 */
package com.ralvano.tree.constants;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.ui.references.ReferenceColumnListener;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;

final class CloseConstantAction extends DialogCloseButton {

	private ConstantsPanel panel;
	
	CloseConstantAction(ConstantsPanel panel, JDialog owner, String title, String image) {
		super(owner, title, null);
		this.panel = panel;
	}

	@Override
	protected final void onAction(ActionEvent event) {
		super.onAction(event);
		this.panel.owner.config.removeUnusedConstants();
		ReferenceColumnListener.refresh();
	}

}
