package com.ralvano.translator.ui;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.config.SlpTranslator;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

/** Class for delete button. Note, translators with #references>0 can't be deleted */
final class DeleteTranslatorButton extends DialogCloseButton {
	private TranslatorListDialog listDialog;

	DeleteTranslatorButton(TranslatorListDialog listDialog, JDialog dialog, String name, String hint) {
		super(dialog, name, null);
		this.listDialog = listDialog;
	}

	/** @return false (to keep open) because Ok button closes window */
	@Override
	public final boolean shouldClose() {
		DefaultTableModel model = (DefaultTableModel) listDialog.table.getModel();
		// The id is read before the row is removed. Config and model are both updated so they stay
		// in step. Delete is only enabled for rows with zero references.
		long id = (long) model.getValueAt(listDialog.selectedRow, 0);
		SlpTranslator.removeWithId(listDialog.config.getTranslators(), id);
		model.removeRow(listDialog.selectedRow);
		listDialog.table.repaint();
		return false; // Can't exit from here yet
	}
}
