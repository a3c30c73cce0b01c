/*
 * Handles New: opens an empty TranslatorDialog and, unless it is cancelled, appends the returned
 * translator to the list dialog's copied config and a matching row to the table, keeping the list
 * dialog open.
 */
package com.ralvano.translator.ui;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.config.SlpTranslator;
import com.ralvano.schema.interFace.SlpField;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

/** Class for New button */
final class NewTranslatorButton extends DialogCloseButton {
	private TranslatorListDialog listDialog;

	NewTranslatorButton(TranslatorListDialog listDialog, JDialog dialog, String name, String hint) {
		super(dialog, name, null);
		this.listDialog = listDialog;
	}

	/** @return something (false) to keep the current dialog open */
	@Override
	public final boolean shouldClose() {
		// Passing null puts TranslatorDialog in new mode; getTranslator returns null on cancel.
		SlpTranslator custom = new TranslatorDialog(listDialog, listDialog.config,
				null).getTranslator();
		if (custom != null) {
			listDialog.config.getTranslators().add(custom);
			// The row's cells follow createTablePane's column order: id, name, description, from,
			// to, and a reference count of 0, so Delete is enabled for the new row.
			SlpField from = SlpField.newInstanceRO(
					custom.getFromType().value(), custom.getFromType(),
					!custom.isConvertsNull(), false);
			SlpField to = SlpField.newInstanceRO(
					custom.getToType().value(), custom.getToType(),
					custom.isDefaultOutput(), false);
			((DefaultTableModel) listDialog.table.getModel()).addRow(
					new Object[] {custom.getId(), custom.getName(),
					custom.getDescription(), from, to, 0});
			listDialog.table.repaint();
		}
		return false; // Can only close from main dialog
	}
}
