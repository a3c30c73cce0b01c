/*
 * Handles Edit Values: opens TranslatorValuesDialog on the selected translator and, if confirmed,
 * replaces its pairs. It takes the null and default values only for the flags the translator has
 * set, and keeps the list dialog open.
 */
package com.ralvano.translator.ui;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.config.SlpTranslator;

import javax.swing.JDialog;

/** Class for Edit Values button */
final class EditValuesButton extends DialogCloseButton {
	private TranslatorListDialog listDialog;
	EditValuesButton(TranslatorListDialog listDialog, JDialog dialog, String name, String hint) {
		super(dialog, name, null);
		this.listDialog = listDialog;
	}

	/** @return false because shouldn't exit */
	@Override
	public final boolean shouldClose() {
		SlpTranslator t = listDialog.config.findTranslatorById(
				(long) listDialog.table.getModel().getValueAt(
						listDialog.selectedRow, 0));
		TranslatorValuesDialog custom = new TranslatorValuesDialog(listDialog, t);
		if (custom.isConfirmed()) {
			// The list is cleared and refilled rather than replaced, so the same list object is
			// kept.
			t.getFromTo().clear();
			t.getFromTo().addAll(custom.getPairs());
			if (t.isConvertsNull()) {
				t.setNullValue(custom.getNullValue());
			}
			if (t.isDefaultOutput()) {
				t.setDefaultValue(custom.getDefaultValue());
			}
		}
		return false; // Can only close from main dialog
	}
}
