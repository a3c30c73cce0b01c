/*
 * Lets the user pick one or more files, appends their absolute paths to the manager's jar table,
 * and then rebuilds the plugin class loader from the table's paths.
 */
package com.ralvano.plugin.ui;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.support.PluginClassLoader;
import com.ralvano.support.SlurpUtils;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.table.DefaultTableModel;

final class AddJarAction extends DialogCloseButton
{

    private PluginManagerDialog manager;

    AddJarAction(PluginManagerDialog manager, JDialog dialog, String title, String tooltip)
    {
        super(dialog, title, tooltip);
        this.manager = manager;
    }

    @Override
    public final boolean shouldClose()
    {
        // The chooser opens in the last used directory, which is updated only when the user
        // approves.
        JFileChooser fileChooser = new JFileChooser(SlurpUtils.getLastDirectory());
        fileChooser.setMultiSelectionEnabled(true);
        if (fileChooser.showOpenDialog(manager) == JFileChooser.APPROVE_OPTION)
        {
            SlurpUtils.setLastDirectory(fileChooser.getCurrentDirectory());

            for (File file : fileChooser.getSelectedFiles())
            {
                DefaultTableModel model = (DefaultTableModel)manager.jarTable.getModel();
                model.addRow(new Object[] {file.getAbsolutePath()});
            }

            manager.jarTable.repaint();
            PluginClassLoader.reloadFromPaths(manager.getJarPaths());
            // If rows were selected, clearing them fires PluginTable.valueChanged, which
            // recomputes the Properties and Delete buttons against the reloaded classes.
            manager.pluginTable.clearSelection();
            // Repainting redraws the Class cells, so plugins that now load lose their red marking.
            manager.pluginPanel.repaint();
        }
        return false;
    }

}
