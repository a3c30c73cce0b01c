/*
 * A button on the stored-procedure panel that hides itself and asks DbOperationPanel to show the
 * connection panel for that panel's parent. It overrides onAction directly instead of using a
 * shouldRun check.
 */
package com.ralvano.app.schemadialog;

import java.awt.event.ActionEvent;

import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;

final class ConnectionButton extends RunButton
{
	private StoredProcedurePanel owner;

	ConnectionButton(StoredProcedurePanel owner, DialogPanel p_owner, String text, String p_helpFile)
	{
		super(p_owner, text, null);
		this.owner = owner;
	}

	@Override
	protected final void onAction(ActionEvent p_evt)
	{
		setVisible(false);
		DbOperationPanel.showConnectionPanel(owner.parent);
	} //onAction
}
