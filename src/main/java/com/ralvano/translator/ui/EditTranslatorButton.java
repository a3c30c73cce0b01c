/*
 * Handles Properties in the translator list: opens TranslatorDialog on a deep copy of the selected
 * translator and, when a result comes back, copies the edited properties onto the original in the
 * list dialog's config and refreshes the table row. Cancelling returns null, and the original
 * stays untouched because only the copy was edited.
 */
package com.ralvano.translator.ui;

import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.config.SlpTranslator;
import com.ralvano.schema.interFace.SlpField;

import javax.swing.JDialog;
import javax.swing.table.TableModel;

/** Class for Edit Translator button (not Values) */
final class EditTranslatorButton extends DialogCloseButton {
	private TranslatorListDialog listDialog;
	EditTranslatorButton(TranslatorListDialog listDialog, JDialog dialog, String name, String hint) {
		super(dialog, name, null);
		this.listDialog = listDialog;
	}
	/** @return false because shouldn't exit from here (close from
	 *  main Slurp dialog) */
	@Override
	public final boolean shouldClose() {
		// The hidden Id in model column 0 identifies the translator for the selected row.
		SlpTranslator t = listDialog.config.findTranslatorById(
				(long) listDialog.table.getModel().getValueAt(
						listDialog.selectedRow, 0));
		SlpTranslator custom = new TranslatorDialog(listDialog, listDialog.config,
				SlurpUtils.deepCopy(t)).getTranslator();
		if (custom != null) {
			// The translator list is re-sorted only when the name changed.
			if (!t.getName().equals(custom.getName())) {
				t.setName(custom.getName());
				listDialog.config.getTranslators().sort(new SlpTranslator.TranslatorComparator());
			}
			t.setDescription(custom.getDescription());
			t.setConvertsNull(custom.isConvertsNull());
			t.setNullValue(custom.getNullValue());
			t.setDefaultOutput(custom.isDefaultOutput());
			t.setDefaultValue(custom.getDefaultValue());
			TableModel model = listDialog.table.getModel();
			model.setValueAt(custom.getName(), listDialog.selectedRow, 1);
			model.setValueAt(custom.getDescription(), listDialog.selectedRow, 2);
			// The From and To cells are rebuilt because the converts-null and default flags that
			// feed them may have changed.
			SlpField from = SlpField.newInstanceRO(
					custom.getFromType().value(), custom.getFromType(),
					!custom.isConvertsNull(), false);
			SlpField to = SlpField.newInstanceRO(
					custom.getToType().value(), custom.getToType(),
					custom.isDefaultOutput(), false);
			model.setValueAt(from, listDialog.selectedRow, 3);
			model.setValueAt(to, listDialog.selectedRow, 4);
			listDialog.table.repaint();
		}
		return false; // Can only close from main dialog
	}
}
