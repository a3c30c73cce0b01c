/*
 * Rename button of the constants panel. It asks for a new name for the constant in the selected
 * row and, when one is given, renames it in the configuration and updates references and the
 * table. shouldClose answers false in every case.
 */
package com.ralvano.tree.constants;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.config.SlpConstant;

import javax.swing.JDialog;

final class RenameConstantAction extends DialogCloseButton {

	private ConstantsPanel panel;
	
	RenameConstantAction(ConstantsPanel panel, JDialog owner, String title, String image) {
		super(owner, title, null);
		this.panel = panel;
	}

	@Override
	public final boolean shouldClose() {
		Long constId;
		SlpConstant constant;
		// The id comes from hidden model column 0 of selectedRow.
		constId = (Long) this.panel.table.getModel().getValueAt(this.panel.selectedRow, 0);
		constant = this.panel.owner.config.findConstantById(constId);
		RenameConstantDialog dialog = new RenameConstantDialog(this.panel.owner, constant.getName());
		String newName = dialog.getNewName();
		// A null name means no new name was given, and nothing changes.
		if (newName != null) {
			// The old name is captured first because references are replaced by matching on it
			// after the rename.
			String oldName = constant.getName();
			constant.setName(newName);
			// The configuration list is re-sorted with ConstComparator after the name change,
			// while the table row stays where it is.
			this.panel.owner.config.getConstants().sort(new SlpConstant.ConstComparator());
			this.panel.owner.config.replaceConstantReferences(oldName, constant);
			// Model column 1 is Name.
			this.panel.table.getModel().setValueAt(newName, this.panel.selectedRow, 1);
			this.panel.table.repaint();
		}
		return false;
	}

}
