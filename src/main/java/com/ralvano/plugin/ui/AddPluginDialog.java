/*
 * Shows a modal list of the plugin classes that PluginClassLoader can find but that are not yet in
 * the manager's plugin table, and lets the user select several of them. The dialog is modal and
 * made visible at the end of its constructor, so construction blocks until it closes; the caller
 * then asks isAccepted and getSelectedClassNames. AddPluginTable enables the Add button whenever
 * at least one row is selected.
 */
package com.ralvano.plugin.ui;

import com.ralvano.PluginAPI;
import com.ralvano.Slurp;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schemagen.config.Plugin;
import com.ralvano.support.PluginClassLoader;
import com.ralvano.support.SlurpUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

public final class AddPluginDialog extends JDialog
{
    /**
     * Package-visible so AddPluginTable can enable it; it starts disabled, and its closed state is
     * what isAccepted reports.
     */
    DialogCloseButton addButton = new DialogCloseButton(this, "Add", null);
    private PluginManagerDialog manager;
    private DialogCloseButton cancelButton = new DialogCloseButton(this, "Cancel", null);
    private JTable pluginTable;

    public AddPluginDialog(PluginManagerDialog manager)
    {
        super(manager, "Add Plugins", true);
        this.manager = manager;

        setLayout(new GridBagLayout());
        add(new JScrollPane(buildTable()), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));

        JPanel jPanel = new JPanel();
        addButton.setEnabled(false);
        jPanel.add(addButton);
        jPanel.add(cancelButton);
        add(jPanel, new GridBagConstraints(0, 1, 1, 1, 0.001, 0.001, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        pack();
        Slurp.getInstance().centerDialog(this);
        // Blocks here until the modal dialog is closed.
        setVisible(true);
    }

    private JTable buildTable()
    {
        // column names
        Vector columnNames = new Vector();
        columnNames.add("Name");
        columnNames.add("Description");
        columnNames.add("Class");

        // rows
        Vector rowsData = new Vector();
        for(PluginAPI api : unregisteredPlugins())
        {
            Vector row = new Vector();
            row.add(api.getName());
            row.add(api.getDescription());
            // The canonical class name is the key used both to filter out registered plugins and
            // to hand selected rows back to the caller.
            row.add(api.getClass().getCanonicalName());

            rowsData.add(row);
        }

        pluginTable = new AddPluginTable(this, rowsData, columnNames);

        // Sizes rows to the height of a one-letter label in the current font.
        pluginTable.setRowHeight(new JLabel("I").getPreferredSize().height);

        pluginTable.setPreferredScrollableViewportSize(new Dimension(700, 150));
        pluginTable.setFillsViewportHeight(true);
        pluginTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        pluginTable.setRowSelectionAllowed(true);
        pluginTable.setColumnSelectionAllowed(false);

        SlurpUtils.fitColumns(pluginTable);

        return pluginTable;
    }

    /**
     * Compares against the manager's table rather than the saved config, so a plugin added earlier
     * in the same session but not yet confirmed with Ok is also left out; if the table holds class
     * a.B and the loader finds a.B and a.C, only a.C is offered.
     */
    private List<PluginAPI> unregisteredPlugins()
    {
        List<String> registeredNames = new ArrayList<String>();
        for(Plugin registeredPlugin : manager.getPluginsFromTable())
            registeredNames.add(registeredPlugin.getClazz());

        List<PluginAPI> unregistered = new ArrayList<PluginAPI>();
        for(PluginAPI api : PluginClassLoader.loadAllPlugins())
        {
            if (!registeredNames.contains(api.getClass().getCanonicalName()))
                unregistered.add(api);
        }

        return unregistered;
    }

    public final boolean isAccepted()
    {
        return addButton.isClosed();
    }

    public final List<String> getSelectedClassNames()
    {
        List<String> result = new ArrayList<String>();
        TableModel tableModel = pluginTable.getModel();
        for (int selectedRow : pluginTable.getSelectedRows())
        {
            // Column 2 is the Class column built in buildTable.
            String value = (String)tableModel.getValueAt(selectedRow, 2);
            result.add(value);
        }
        return result;
    }
}
