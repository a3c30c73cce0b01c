/*
 * Select button of PluginSelectDialog. After RunDialog.confirmAbort agrees, it applies the plugin
 * in the dialog's selected row to the operation and has the canvas place the operation again.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;
import com.ralvano.outputview.RunDialog;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;

/**
 * Action for select plugin button
 * 
 *
 */
final class SelectPluginAction extends RunButton {

	private PluginSelectDialog dialog;

	SelectPluginAction(PluginSelectDialog dialog, DialogPanel parent, String capt, String tt) {
		super(parent, capt, null);
		this.dialog = dialog;
	}

	@Override
	protected final boolean shouldRun() {
		if (!RunDialog.confirmAbort ()) {
			return false;
		}
		// selectedRow is valid here because PluginTable enables this button only for a selected
		// row whose class loads. If configureIO fails, its message is shown and false is returned.
		String errorMessage = PluginSelectDialog.applyPlugin(dialog.operation, Slurp.getInstance().getConfig().findPluginById(((Long)dialog.pluginTable.getModel().getValueAt(dialog.selectedRow, 0)).longValue()));
		if (errorMessage != null) {
			SlurpUtils.showWrappedMessage(errorMessage);
			return false;
		}
		dialog.callback.placeComponent(dialog.operation, dialog.forceReload);
		return true;
	}

}
