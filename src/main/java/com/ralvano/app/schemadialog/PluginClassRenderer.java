/*
 * Renders table cells as labels. A cell is painted in the error colour, with an explanatory
 * tooltip, when its row's plugin class cannot be loaded.
 */
package com.ralvano.app.schemadialog;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

import com.ralvano.PluginAPI;
import com.ralvano.support.Colors;
import com.ralvano.support.PluginClassLoader;

/**
 * Table column renderer - rows whose plugin class cannot be loaded are shown in the error colour
 * 
 *
 */
final class PluginClassRenderer extends DefaultTableCellRenderer {
	PluginClassRenderer(PluginSelectDialog dialog) {
		
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel label = new JLabel((String)value);
		// The label must be opaque for the selection or table background to show.
		label.setOpaque(true);
		label.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		// Model column 3 holds the class name even though the view hides that column. The class
		// load is attempted for each rendered cell.
		String plugin = (String)(table.getModel()).getValueAt(row, 3);
		PluginAPI clazz = PluginClassLoader.loadPlugin(plugin);
		if (clazz == null) {
			label.setForeground (Colors.errorRed);
			label.setToolTipText ("Plugin class not available or invalid");
		} else {
			label.setToolTipText ("Double-click to select plugin");
		}
		return label;
	}
}
