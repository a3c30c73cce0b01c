/*
 * Keeps the owning dialog's selected function in step with the table row picked on each mouse
 * release, enabling the Select button only while a row is selected; a double-click on a row also
 * records that function as chosen and disposes the dialog.
 */
package com.ralvano.flow.editor;

import com.ralvano.function.DataType;
import com.ralvano.function.SlpFunction;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

/**
 * Tracks the table selection for the [Select] button; a double-click selects and closes the dialog.
 */
final class FunctionTableMouseListener extends MouseAdapter {
	private FunctionTablePane owner;

	FunctionTableMouseListener(final FunctionTablePane owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void mouseReleased(final MouseEvent ev) {
		super.mouseReleased(ev);
		// The tab index is taken as the DataType ordinal, which matches because the dialog adds
		// one tab per DataType.values() entry in order.
		DataType type = DataType.values()[owner.owner.tabs.getSelectedIndex()];
		// Gives -1 when no row is selected, which maps to a null selection below.
		int idx = owner.table.getSelectionModel().getMaxSelectionIndex();
		owner.owner.selectedFunction =
			idx < 0 ? null : (SlpFunction) SlpFunction.listByCategory(type).get(idx);
		owner.owner.selectButton.setEnabled(owner.owner.selectedFunction != null);
		if (ev.getClickCount() > 1 && idx >= 0) {
			owner.owner.selectedFunction =
				(SlpFunction) SlpFunction.listByCategory(DataType.values()[owner.owner.tabs.getSelectedIndex()]).get(
						((JTable) ev.getSource()).getSelectionModel().getMaxSelectionIndex());
			owner.owner.chosenFunction = owner.owner.selectedFunction;
			owner.owner.dispose();
		}
	}
}
