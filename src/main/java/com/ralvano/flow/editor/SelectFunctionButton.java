/*
 * On click, first closes the function dialog through the superclass action, then records the
 * function selected in the active tab as both the dialog's selected and chosen function.
 */
package com.ralvano.flow.editor;

import com.ralvano.function.DataType;
import com.ralvano.function.SlpFunction;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;

/**
 * Select button: closes the dialog and records the function selected in the current tab.
 */
final class SelectFunctionButton extends DialogCloseButton {
	private FunctionSelectDialog owner;

	SelectFunctionButton(final FunctionSelectDialog owner, final JDialog dialog, final String string, final String image) {
		super(dialog, string, null);
		this.owner = owner;
	}

	@Override
	protected void onAction(final ActionEvent ev) {
		super.onAction(ev);
		FunctionTablePane pane = (FunctionTablePane) owner.tabs.getSelectedComponent();
		// The tab index gives the DataType ordinal and the selected row gives the index into that
		// category's list, matching how FunctionTablePane built its rows.
		owner.selectedFunction =
			(SlpFunction) SlpFunction.listByCategory(DataType.values()[owner.tabs.getSelectedIndex()]).get(
					pane.getTable().getSelectionModel().getMaxSelectionIndex());
		owner.chosenFunction = owner.selectedFunction;
	}
}
