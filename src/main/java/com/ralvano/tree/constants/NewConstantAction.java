/*
 * New button of the constants panel. It asks for a name and a list flag through NewConstantDialog
 * and, if confirmed, adds an empty constant of the panel's type to the configuration and to the
 * table. shouldClose answers false in every case.
 */
package com.ralvano.tree.constants;

import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.config.SlpConstant;
import com.ralvano.schema.data.SlpElement;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JScrollBar;
import javax.swing.table.DefaultTableModel;

final class NewConstantAction extends DialogCloseButton {

	private ConstantsPanel panel;
	
	NewConstantAction(ConstantsPanel panel, JDialog owner, String title, String image) {
		super(owner, title, null);
		this.panel = panel;
	}

	@Override
	public final boolean shouldClose() {
		SlpConstant constant;
		NewConstantDialog dialog;
		// The dialog is modal and shows itself from its constructor, so it has closed before
		// isConfirmed is read.
		dialog = new NewConstantDialog(this.panel.owner, this.panel.type);
		if (dialog.isConfirmed()) {
			constant = new SlpConstant();
			// The id from the time-based unique generator is also stored in the hidden table
			// column.
			constant.setId(SlurpUtils.uniqueTimeMillis());
			constant.setName(dialog.getName());
			constant.setType(this.panel.type);
			// An unchecked box leaves the list flag null rather than false.
			constant.setList(dialog.isListChecked()?true:null);
			constant.setValue(SlpElement.newElement(this.panel.type));
			List<SlpConstant> constantList = this.panel.owner.config.getConstants();
			constantList.add(constant);
			// The configuration list is kept sorted, while the table row is simply appended at the
			// end.
			constantList.sort(new SlpConstant.ConstComparator());
			String value = constant.getValue().getValuesSummary(constant.isList(), false);
			((DefaultTableModel) this.panel.table.getModel()).addRow(new Object[] {constant.getId(), constant.getName(), value, 0});
			// The new row is the last one and becomes the only selection.
			int index = this.panel.table.getModel().getRowCount() - 1;
			this.panel.table.clearSelection();
			this.panel.table.setRowSelectionInterval(index, index);
			// scroll to new row
			JScrollBar vertical = this.panel.scrollPane.getVerticalScrollBar();
			vertical.setValue(vertical.getMaximum());
		}
		return false;
	}

}
