/*
 * Writes the jar paths and the plugin rows, each sorted by name ignoring case, into the config,
 * then returns true.
 */
package com.ralvano.plugin.ui;

import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;

final class OkAction extends DialogCloseButton
{

    private PluginManagerDialog manager;

    OkAction(PluginManagerDialog manager, JDialog dialog, String title, String tooltip)
    {
        super(dialog, title, null);
        this.manager = manager;
    }

    @Override
    public final boolean shouldClose()
    {
        manager.slurp.getConfig().setPlugins(manager.getJarPaths(), manager.getPluginsFromTable());
        return true;
    }

}
