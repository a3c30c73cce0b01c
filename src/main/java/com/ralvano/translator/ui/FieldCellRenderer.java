/*
 * Renders the From Type and To Type cells as the SlpField's icon and name in a new left-aligned
 * panel, coloured for selection.
 */
package com.ralvano.translator.ui;

import com.ralvano.schema.interFace.SlpField;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/** Renders an SlpField in the table as its icon and name */
final class FieldCellRenderer extends DefaultTableCellRenderer {

	@Override
	public final Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		// Only SlpField values are expected; any other value fails this cast.
		SlpField field = (SlpField) value;
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		// The panel, not the inherited label, is returned, so the selection colour has to be set
		// here.
		panel.setBackground(isSelected ? table.getSelectionBackground() :
			table.getBackground());
		panel.setBorder(null);
		panel.add (new JLabel(field.getName(), field.getIcon(),
				SwingConstants.RIGHT));
		return panel;
	}
}
