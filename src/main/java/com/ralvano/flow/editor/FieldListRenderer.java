package com.ralvano.flow.editor;

import com.ralvano.schema.interFace.SlpField;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a TranslatorBinding cell as icon and name of each input field (enabled) or of the
 * output field.
 */
final class FieldListRenderer extends DefaultTableCellRenderer {
	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value,
		final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		TranslatorBinding binding = (TranslatorBinding) value;
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		// The panel is returned instead of the inherited label, so it carries the selection colour.
		panel.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
		SlpField[] fields = binding.enabled ? binding.translator.getFields()
			: new SlpField[] {binding.translator.getOutput()};
		for (SlpField field : fields) {
			panel.add(new JLabel(field.getName(), field.getIcon(), SwingConstants.RIGHT));
		}
		return panel;
	}
}
