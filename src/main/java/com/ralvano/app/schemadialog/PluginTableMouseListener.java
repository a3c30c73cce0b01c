/*
 * Applies the selected plugin on a double-click in the plugin table, as a shortcut for the Select
 * button.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.PluginAPI;
import com.ralvano.Slurp;
import com.ralvano.support.PluginClassLoader;
import com.ralvano.support.SlurpUtils;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ListSelectionModel;

/**
 * Mouse listener to select plugin on double click
 * 
 *
 */
final class PluginTableMouseListener extends MouseAdapter {

	private PluginSelectDialog dialog;

	PluginTableMouseListener(PluginSelectDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		super.mouseReleased(e);
		// A click count above one is treated as a double-click. Rows whose plugin class fails to
		// load are ignored.
		if (e.getClickCount() > 1) {
			ListSelectionModel model = dialog.pluginTable.getSelectionModel();
			int row = model.getMaxSelectionIndex();
			if (row < 0) {
				return;
			}
			// Check if plugin is valid before allowing selection
			String plugin = (String)(dialog.pluginTable.getModel()).getValueAt(row, 3);
			PluginAPI clazz = PluginClassLoader.loadPlugin(plugin);
			if (clazz != null) {
				// The plugin is looked up by the id in model column 0. The dialog closes only on
				// success, while the canvas places the operation again in both cases.
				String errorMessage = PluginSelectDialog.applyPlugin(dialog.operation, Slurp.getInstance().getConfig().findPluginById(((Long)dialog.pluginTable.getModel().getValueAt(row, 0)).longValue()));
				if (errorMessage != null) {
					SlurpUtils.showWrappedMessage(errorMessage);
				} else {
					dialog.close();
				}
				dialog.callback.placeComponent(dialog.operation, dialog.forceReload);
			}
		}
	}
}
