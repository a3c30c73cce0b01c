/*
 * Select button of ServiceSelectDialog: after the base button's action runs, it places the service
 * of the selected table row through the dialog.
 */
package com.ralvano.designer.editor;

import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;

import java.awt.event.ActionEvent;

import javax.swing.table.TableModel;

/**
 * Select button for a service
 */
final class SelectServiceButton
	extends RunButton
{
	private ServiceSelectDialog panel;

	SelectServiceButton(ServiceSelectDialog panelArg, DialogPanel dialog, String label, String icon)
	{
		super(dialog, label, null);

		panel = panelArg;				
	}

	@Override
	protected final void onAction(ActionEvent e)
	{
		super.onAction(e);

		TableModel model = panel.table.getModel();

		int selectedRow = panel.table.getSelectedRow();
		// The id is read from the model, where column 0 remains although the view's Id column was
		// removed; ServiceTable enables this button only while a row is selected.
		panel.selectService(((Long)model.getValueAt(selectedRow, ServiceSelectDialog.idColumn)).longValue());
	}
}
