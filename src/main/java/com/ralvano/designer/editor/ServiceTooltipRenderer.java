/*
 * Cell renderer that draws each cell as DefaultTableCellRenderer does and gives every cell of the
 * service picker the same double-click hint tooltip.
 */
package com.ralvano.designer.editor;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

final class ServiceTooltipRenderer
	extends DefaultTableCellRenderer
{
	@Override
	public final Component getTableCellRendererComponent(
		JTable table,
		Object value,
		boolean isSelected,
		boolean hasFocus,
		int row, 
		int column)
	{
		JLabel label = (JLabel) super.getTableCellRendererComponent(table,
			value, isSelected, hasFocus, row, column);

		label.setToolTipText("Double-click to select service");

		return label;
	}
}
