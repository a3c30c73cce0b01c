/*
 * Opens the add-plugin dialog and appends a row to the manager's plugin table for each class the
 * user accepted.
 */
package com.ralvano.plugin.ui;

import com.ralvano.PluginAPI;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.support.PluginClassLoader;
import com.ralvano.support.SlurpUtils;

import java.awt.Cursor;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

final class FindPluginAction extends DialogCloseButton
{

    private PluginManagerDialog manager;

    FindPluginAction(PluginManagerDialog manager, JDialog dialog, String title, String tooltip)
    {
        super(dialog, title, null);
        this.manager = manager;
    }

    @Override
    public final boolean shouldClose()
    {
        // The wait cursor covers the dialog's construction, which loads all plugins before the
        // dialog shows; the modal dialog has closed by the time the constructor returns.
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        repaint();

        AddPluginDialog dialog = new AddPluginDialog(manager);

        setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        repaint();

        if (dialog.isAccepted())
        {
            for (String className : dialog.getSelectedClassNames())
            {
                PluginAPI plugin = PluginClassLoader.loadPlugin(className);

                DefaultTableModel tableModel = (DefaultTableModel)manager.pluginTable.getModel();
                // Row layout matches createPluginTable: Id, Name, Description, Class and a
                // reference count of 0; readPluginRow casts the Id to Long and PluginTable casts
                // the count to Integer.
                tableModel.addRow(new Object[]{SlurpUtils.uniqueTimeMillis(), plugin.getName(), plugin.getDescription(),
                                                className,
                                                0});
            }
            manager.pluginTable.repaint();
        }

        return false;
    }
}
