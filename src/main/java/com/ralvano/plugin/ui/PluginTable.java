/*
 * Read-only table of the manager's plugins that drives the Properties and Delete buttons from the
 * selection and marks rows whose class cannot be loaded. Selection handling stores the single
 * selected row in the manager for ShowPropertiesAction.
 */
package com.ralvano.plugin.ui;

import com.ralvano.support.Colors;
import com.ralvano.support.PluginClassLoader;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellRenderer;

final class PluginTable extends JTable
{

    private PluginManagerDialog manager;

    PluginTable(PluginManagerDialog manager, Vector rowsData, Vector columnNames)
    {
        super(rowsData, columnNames);
        this.manager = manager;
    }

    @Override
    public final boolean isCellEditable(int rowIndex, int vColIndex)
    {
        return false;
    }

    @Override
    public final void valueChanged(ListSelectionEvent event)
    {
        super.valueChanged(event);

        int[] selectedRows = getSelectedRows();
        // Any selection other than exactly one row gives -1, which disables Properties.
        manager.selectedRow = selectedRows.length == 1 ? selectedRows[0] : -1;

        boolean propertiesEnabled = false;
        if (manager.selectedRow >= 0)
        {
            // Model column 3 is Class; Properties is enabled only if that class loads.
            String clazz = (String)getModel().getValueAt(selectedRows[0], 3);
            propertiesEnabled = PluginClassLoader.loadPlugin(clazz) != null;
        }
        manager.propertiesButton.setEnabled(propertiesEnabled);

        boolean deleteEnabled = false;
        // Delete requires at least one row and a reference count of 0 in every selected row;
        // selecting rows with counts 0 and 2 leaves it disabled.
        if (selectedRows.length > 0)
        {
            deleteEnabled = true;
            for (int selectedRow : selectedRows)
            {
                int refCount = (Integer)getModel().getValueAt(selectedRow, 4);
                if (refCount != 0)
                {
                    deleteEnabled = false;
                    break;
                }
            }
        }
        manager.deletePluginButton.setEnabled(deleteEnabled);
    }

    @Override
    public final Component prepareRenderer(TableCellRenderer renderer, int row, int column)
    {
        // The Id column is hidden, so the view column must be mapped to the model; view column 2
        // maps to model column 3, the Class column.
        int col = this.convertColumnIndexToModel(column);
        Component component = super.prepareRenderer(renderer, row, column);

        // Colours and tooltip are reset first because the renderer component is reused across
        // cells.
        component.setBackground(isRowSelected(row) ? getSelectionBackground() : getBackground());
        component.setForeground(getForeground());

        switch(col)
        {
            case 3:
                String clazz = (String)getModel().getValueAt(row, col);
                if (PluginClassLoader.loadPlugin(clazz) == null)
                {
                    component.setForeground(Colors.errorRed);
                    ((JComponent)component).setToolTipText("Plugin class not available or invalid");
                }
                else
                    ((JComponent)component).setToolTipText(null);
                break;
        }

        return component;
    }
}
