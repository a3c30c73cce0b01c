package com.ralvano.editor.field.sortkey;

import com.ralvano.outputview.RunDialog;
import com.ralvano.support.ParamOperand;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.operations.SlpSortKey;

import javax.swing.JDialog;

/** Class for the Ok-button of the {@link SortKeyDialog} dialog */
final class SortKeyOkButton extends DialogCloseButton {
	private SortKeyDialog sortKeyDialog;

	SortKeyOkButton(SortKeyDialog sortKeyDialog, JDialog dialog, String name, String hint) {
		super(dialog, name, hint);
		this.sortKeyDialog = sortKeyDialog;
	}

	/** Stores the sort-key in the list operation
	 *  @return true if the dialog can close */
	@Override
	public final boolean shouldClose() {
		// If confirmAbort returns false, the dialog stays open and the list keeps its old key.
		if (!RunDialog.confirmAbort())
			return false;

		// Create a new or replacement sort-key
		SlpSortKey sk = new SlpSortKey();
		sk.setPath(((ParamOperand) sortKeyDialog.fieldCombo.getSelectedItem()).getName());
		sk.setDirection(sortKeyDialog.directionCombo.getSelection());
		// Null rather than false when the panel is hidden, so a non-text field carries no case
		// flag.
		sk.setCaseSensitive(!sortKeyDialog.caseSensitivePanel.isVisible() ? null :
			sortKeyDialog.caseSensitiveBox.isSelected());
		
		// Now set it into the array list
		sortKeyDialog.listOperation.getSortKeys().set(sortKeyDialog.rowIndex, sk);
		return true;
	}
}
