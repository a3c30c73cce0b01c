/*
 * Renders cells in the service list, drawing Boolean values as unlabelled check boxes and all
 * other values as labels, over a white background or the selection background. Rows whose hidden
 * Missing count is above zero are tinted pink and get a tooltip that states the count.
 */
package com.ralvano.services.dialog;

import com.ralvano.support.Colors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * The renderer
 */
final class ServiceTableCellRenderer extends DefaultTableCellRenderer
{
    ServiceTableCellRenderer(final ServiceListDialog owner)
    {
    }

    @Override
    public final Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        JComponent component;
        if (value instanceof Boolean)
        {
            component = new JCheckBox("", (boolean) value);

        } else {
            component = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

        component.setBackground(isSelected ? table.getSelectionBackground() : Color.WHITE);
        component.setToolTipText("Double-click to switch to this service, right-click for properties");

        // Check for missing service
        TableModel model = table.getModel();
        int modelRow = table.convertRowIndexToModel(row);
        // The missing count is stored in the hidden model column, so the view row is converted
        // before it is read. With 2 missing, the tooltip reads "has 2 missing service references";
        // with 1, the plural "s" is dropped.
        int missing = (int)model.getValueAt(modelRow, ServiceListDialog.missingColumn);
        if (missing > 0)
        {
            component.setToolTipText("This service currently has " + missing + " missing service reference"
                + (missing > 1 ? "s" : "")
                + ", double-click to switch to this service, right-click for properties");
            component.setBackground(Colors.errorPink);
        }

        return component;
    }
}
