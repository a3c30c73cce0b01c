/*
 * Delete button of the constants panel that removes every selected constant from both the
 * configuration and the table. It removes one constant per pass until the table has no selected
 * rows. shouldClose answers false in every case.
 */
package com.ralvano.tree.constants;

import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.config.SlpConstant;

import java.util.Iterator;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

final class DeleteConstantAction extends DialogCloseButton {

	private ConstantsPanel panel;
	
	DeleteConstantAction(ConstantsPanel panel, JDialog owner, String title, String image) {
		super(owner, title, null);
		this.panel = panel;
	}

	@Override
	public final boolean shouldClose() {
		boolean removed;
		int[] rows;
		long id;
		SlpConfig config;
		DefaultTableModel model = (DefaultTableModel) this.panel.table.getModel();
		// Each pass handles the first selected row. Removing that row shifts later selected rows
		// up while keeping them selected, so selecting rows 1 and 4 removes row 1 and then the old
		// row 4, now at index 3.
		do {
			removed = false;
			if ((rows = this.panel.table.getSelectedRows()).length > 0) {
				id = (Long) model.getValueAt(rows[0], 0);
				config = this.panel.owner.config;
				// Linear search by id; the first match is removed through the iterator.
				Iterator<SlpConstant> iterator = config.getConstants().iterator();
				while (true) {
					if (!iterator.hasNext()) {
						// An id missing from the configuration is logged, and its row is still
						// removed from the table below.
						SlurpUtils.logMessage("Constant id not found: ".concat(String.valueOf(id)));
						break;
					}
					SlpConstant item = iterator.next();
					if (item.getId() == id) {
						iterator.remove();
						break;
					}
				}
				model.removeRow(rows[0]);
				removed = true;
			}
		}
		while (removed);
		this.panel.table.repaint();
		return false;
	}

}
