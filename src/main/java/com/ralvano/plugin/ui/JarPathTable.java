/*
 * Read-only table of jar paths in the plugin manager that enables the manager's jar Delete button
 * while any row is selected and renders paths that cannot be read in red with a tooltip.
 */
package com.ralvano.plugin.ui;

import com.ralvano.support.Colors;

import java.awt.Component;
import java.io.File;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellRenderer;

final class JarPathTable extends JTable
{
    private PluginManagerDialog manager;

    JarPathTable(PluginManagerDialog manager, Vector rowsData, Vector columnNames)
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

        DefaultListSelectionModel model = (DefaultListSelectionModel)event.getSource();
        manager.deleteJarButton.setEnabled(!model.isSelectionEmpty());
    }

    @Override
    public final Component prepareRenderer(TableCellRenderer renderer, int row, int col)
    {
        Component component = super.prepareRenderer(renderer, row, col);

        // Colours and tooltip are reset for every cell because the renderer component is shared,
        // so a red, tooltipped cell would otherwise pass its look on to the next one drawn.
        component.setBackground(isRowSelected(row) ? getSelectionBackground() : getBackground());
        component.setForeground(getForeground());

        switch(col)
        {
            case 0:
                String path = (String)getModel().getValueAt(row, col);
                // The file is checked on each render, so a jar that appears or disappears on disk
                // changes colour at the next repaint.
                if (!new File(path).canRead())
                {
                    component.setForeground(Colors.errorRed);
                    ((JComponent)component).setToolTipText("File not found");
                }
                else
                    ((JComponent)component).setToolTipText(null);
                break;
        }

        return component;
    }
}
