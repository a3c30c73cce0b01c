/*
 * Removes the selected rows from the manager's jar table and rebuilds the plugin class loader from
 * the remaining paths.
 */
package com.ralvano.plugin.ui;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.support.PluginClassLoader;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

final class DeleteJarAction extends DialogCloseButton
{

    private PluginManagerDialog manager;

    DeleteJarAction(PluginManagerDialog manager, JDialog dialog, String text, String tooltip)
    {
        super(dialog, text, null);
        this.manager = manager;
    }

    @Override
    public final boolean shouldClose()
    {                
        int[] selectedRows = manager.jarTable.getSelectedRows();
        // Rows go from the highest index down so each removal leaves the lower indices valid; with
        // rows 1 and 3 selected, row 3 goes first, whereas removing 1 first would shift the old
        // row 3 to 2.
        for(int i = selectedRows.length - 1; i >= 0; i--)
        {
            DefaultTableModel model = (DefaultTableModel)manager.jarTable.getModel();
            model.removeRow(selectedRows[i]);
        }        
        
        manager.jarTable.repaint();
        PluginClassLoader.reloadFromPaths(manager.getJarPaths());
        manager.pluginTable.clearSelection();
        manager.pluginPanel.repaint();
        return false;
    }

}
