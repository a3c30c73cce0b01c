/*
 * Closes the plugin manager without saving, after rebuilding the plugin class loader from the jar
 * list stored in the config, so jar edits made in the dialog no longer affect loading.
 */
package com.ralvano.plugin.ui;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.support.PluginClassLoader;

import javax.swing.JDialog;

final class CancelAction extends DialogCloseButton
{

    private PluginManagerDialog manager;

    CancelAction(PluginManagerDialog manager, JDialog dialog, String title, String tooltip)
    {
        super(dialog, title, null);
        this.manager = manager;
    }

    @Override
    public final boolean shouldClose()
    {
        PluginClassLoader.reloadFromPaths(manager.slurp.getConfig().getPluginJars());
        return true;
    }

}
