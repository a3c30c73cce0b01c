/*
 * Button on the query editor that hides itself and hands the editor's owner to
 * DbOperationPanel.showProcedurePanel, the same call ConnectAction makes when the operation
 * already has a stored procedure signature.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.a.l.button.RunButton;

import java.awt.event.ActionEvent;

final class StoredProcAction extends RunButton {

	private QueryEditorPanel panel;

	StoredProcAction(QueryEditorPanel paramJDBCQueryPanel, DialogPanel paramDialogPanel,
			String paramString, String paramString2) {
		super(paramDialogPanel, paramString, null);
		this.panel = paramJDBCQueryPanel;
	} //<init>()

	@Override
	protected final void onAction(ActionEvent paramActionEvent) {
		setVisible(false);
		DbOperationPanel.showProcedurePanel(this.panel.owner);
	} //onAction()

} //class StoredProcAction
