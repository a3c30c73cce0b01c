/*
 * Opens the properties dialog for the plugin row recorded in manager.selectedRow, which
 * PluginTable sets and which enables this button only when it is a single loadable row.
 */
package com.ralvano.plugin.ui;

import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;

final class ShowPropertiesAction extends DialogCloseButton
{
    private PluginManagerDialog manager;

    ShowPropertiesAction(PluginManagerDialog manager, JDialog dialog, String title, String tooltip)
    {
        super(dialog, title, tooltip);
        this.manager = manager;
    }

    @Override
    public final boolean shouldClose()
    {
        new PluginPropertiesDialog(manager, manager.readPluginRow(manager.selectedRow).getClazz());
        return false;
    }
}
