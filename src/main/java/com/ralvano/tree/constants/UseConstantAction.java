/*
 * Use button of the constants dialog. It writes the constant in the selected row into the dialog's
 * target field, drops unreferenced constants, refreshes reference columns and answers true from
 * shouldClose.
 */
package com.ralvano.tree.constants;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.ui.references.ReferenceColumnListener;
import com.ralvano.schemagen.interFace.FieldType;

import javax.swing.JDialog;

final class UseConstantAction extends DialogCloseButton {

	private ConstantsPanel panel;
	
	UseConstantAction(ConstantsPanel panel, JDialog owner, String title, String image) {
		super(owner, title, null);
		this.panel = panel;
	}

	@Override
	public final boolean shouldClose() {
		if (this.panel.owner.target.isAnyType()) {
			// An any-type target takes the type of the selected tab, found by indexing
			// FieldType.values() with the tab index.
			this.panel.owner.target.setType(FieldType.values()[this.panel.owner.tabs.getSelectedIndex()]);
		}
		this.panel.owner.target.setConstId((Long) this.panel.table.getModel().getValueAt(this.panel.selectedRow, 0));
		this.panel.owner.config.removeUnusedConstants();
		ReferenceColumnListener.refresh();
		return true;
	}

}
