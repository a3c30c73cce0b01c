/*
 * Removes every selected row from the manager's plugin table.
 */
package com.ralvano.plugin.ui;

import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

final class DeletePluginAction extends DialogCloseButton
{
    private PluginManagerDialog manager;

    DeletePluginAction(PluginManagerDialog manager, JDialog dialog, String title, String tooltip)
    {
        super(dialog, title, null);
        this.manager = manager;
    }

    @Override
    public final boolean shouldClose()
    {
        boolean changed = true;

        // Each pass deletes the first selected row and reads the selection again, since JTable
        // shifts the selection when rows are removed; with rows 1 and 3 selected, row 1 goes, the
        // old row 3 becomes selected row 2, it goes next, and the loop ends when nothing is
        // selected.
        while(changed)
        {
            changed = false;

            int firstSelectedIndex = -1;
            int[] selectedRows = manager.pluginTable.getSelectedRows();
            if(selectedRows.length > 0)
            {
                firstSelectedIndex = selectedRows[0];
                DefaultTableModel model = (DefaultTableModel)manager.pluginTable.getModel();
                model.removeRow(firstSelectedIndex);
                changed = true;
            }
        }

        manager.pluginTable.repaint();
        return false;
    }
}
