/*
 * Button on the query editor that hides itself and then hands the editor's owner to
 * DbOperationPanel.showConnectionPanel; it reads the owner through the panel only when clicked.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.a.l.button.RunButton;

import java.awt.event.ActionEvent;

final class BackToConnectionAction extends RunButton {

	private QueryEditorPanel panel;

	BackToConnectionAction(QueryEditorPanel paramJDBCQueryPanel,
			DialogPanel paramDialogPanel, String paramString, String paramString2) {
		super(paramDialogPanel, paramString, null);
		this.panel = paramJDBCQueryPanel;
	} //<init>()

	@Override
	protected final void onAction(ActionEvent paramActionEvent) {
		setVisible(false);
		DbOperationPanel.showConnectionPanel(this.panel.owner);
	} //onAction()

} //class BackToConnectionAction
