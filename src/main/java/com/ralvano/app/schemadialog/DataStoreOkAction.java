/*
 * OK button of DataStoreOperationPanel: once RunDialog.confirmAbort agrees, it writes the chosen
 * method and store id into the operation, rebuilds its fields, and hands it to the panel's
 * DesignCanvas.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.outputview.RunDialog;
import com.ralvano.schema.dataStore.SlpDataStore;

final class DataStoreOkAction extends RunButton {
	private DataStoreOperationPanel panel;
	
	DataStoreOkAction(DataStoreOperationPanel p, DialogPanel b, String s, String s1) {
		super(b, s, null);
		panel = p;
	}

	@Override
	protected final boolean shouldRun() {
		if(!RunDialog.confirmAbort()) 
			return false;
		// The row index maps directly into stores; OK is enabled only while a row is selected, so
		// it is not -1 here.
		SlpDataStore store = panel.stores.get(panel.table.getSelectionModel().getMaxSelectionIndex());
		panel.operation.setDataStoreMethod(panel.methodBox.getSelection());
		panel.operation.setDataStoreId(store.getId());
		DataStoreOperationPanel.configureOperation(panel.operation, store);
		panel.listener.placeComponent(panel.operation, panel.autoClose);
		return true;
	}
}
