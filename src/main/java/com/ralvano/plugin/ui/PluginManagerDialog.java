/*
 * Builds the modal plugin manager: an upper table of extension jar paths and a lower table of
 * configured plugins, each with its own buttons, plus Ok and Cancel. The action classes and the
 * two table subclasses reach back through the package-visible fields to read and edit the tables,
 * set button states and record the single selected plugin row. Jar edits immediately rebuild the
 * shared PluginClassLoader, while the config is written only by OkAction through getJarPaths and
 * getPluginsFromTable. The constructor blocks until the dialog is closed.
 */
package com.ralvano.plugin.ui;

import com.ralvano.PluginAPI;
import com.ralvano.Slurp;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schemagen.config.Plugin;
import com.ralvano.support.PluginClassLoader;
import com.ralvano.support.SlurpUtils;
import com.ralvano.ui.references.ReferenceColumnListener;
import com.ralvano.ui.references.ReferenceKind;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableModel;

public final class PluginManagerDialog extends JDialog
{
    /**
     * Package-visible fields are shared with the action and table classes in this package.
     */
    Slurp slurp;
    /**
     * The buttons are built in field initializers, before the constructor body creates the tables,
     * so each action reads the tables only when clicked.
     */
    private DialogCloseButton addJarButton = new AddJarAction(this, this, "Add", null);
    JTable pluginTable;
    JPanel pluginPanel;
    JTable jarTable;
    /**
     * View index of the plugin row when exactly one is selected, else -1; written by PluginTable
     * and read by ShowPropertiesAction.
     */
    int selectedRow;
    DialogCloseButton deleteJarButton = new DeleteJarAction(this, this, "Delete", null);
    private DialogCloseButton findButton = new FindPluginAction(this, this, "Find", null);
    DialogCloseButton propertiesButton = new ShowPropertiesAction(this, this, "Properties", null);
    DialogCloseButton deletePluginButton = new DeletePluginAction(this, this, "Delete", null);

    private DialogCloseButton okButton = new OkAction(this, this,"Ok", null);
    private DialogCloseButton cancelButton = new CancelAction(this, this,"Cancel", null);

    public PluginManagerDialog(Slurp slurp)
    {
        super(slurp, "Maintain Plugins", true);
        this.slurp = slurp;

        setLayout(new GridBagLayout());
        // The jar panel must be built first because it reloads the class loader that
        // createPluginPanel then uses to load each plugin class.
        add(createJarPanel(), new GridBagConstraints(
            0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
        add(createPluginPanel(), new GridBagConstraints(
            0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton, BorderLayout.CENTER);
        buttonPanel.add(cancelButton, BorderLayout.CENTER);
        add(buttonPanel, new GridBagConstraints(
            0, 2, 1, 1, 0.001, 0.001, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        // The window's close control does nothing, so closing goes through the Ok and Cancel
        // buttons.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        pack();
        slurp.centerDialog(this);
        // Modal, so this call blocks until the dialog is closed.
        setVisible(true);
    }

    // JAR PATHS

    private JPanel createJarPanel()
    {
        // column names
        Vector columnNames = new Vector();
        columnNames.add("Path");

        // rows
        Vector rowsData = new Vector();

        List<String> pluginPaths = slurp.getConfig().getPluginJars();
        for(String jarPath : pluginPaths)
        {
            Vector row = new Vector();
            row.add(jarPath);
            rowsData.add(row);
        }

        jarTable = new JarPathTable(this, rowsData, columnNames);

        jarTable.setRowHeight(new JLabel("I").getPreferredSize().height);

        jarTable.setPreferredScrollableViewportSize(new Dimension(1000, 150));
        jarTable.setFillsViewportHeight(true);
        jarTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        jarTable.setRowSelectionAllowed(true);
        jarTable.setColumnSelectionAllowed(false);

        SlurpUtils.fitColumns(jarTable);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(new LineBorder(Color.BLACK, 1), "Extension Jars (for Database drivers and plugins)"));
        panel.add(new JScrollPane(jarTable), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(addJarButton);
        buttonPanel.add(deleteJarButton);
        panel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.001, 0.001, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        // Starts disabled until JarPathTable sees a selection.
        deleteJarButton.setEnabled(false);

        // Makes the loader match the table's paths, sorted ignoring case, before any plugin class
        // is loaded.
        PluginClassLoader.reloadFromPaths(getJarPaths());

        return panel;
    }

    // PLUGINS

    private JPanel createPluginPanel()
    {
        pluginPanel = new JPanel(new GridBagLayout());
        pluginPanel.setBorder(new TitledBorder(new LineBorder(Color.BLACK, 1), "Plugins"));

        pluginTable = createPluginTable();
        pluginPanel.add(new JScrollPane(pluginTable), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(findButton);
        buttonPanel.add(propertiesButton);
        buttonPanel.add(deletePluginButton);
        pluginPanel.add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.001, 0.001, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        // Both start disabled; PluginTable enables them from the selection.
        propertiesButton.setEnabled(false);
        deletePluginButton.setEnabled(false);

        return pluginPanel;
    }

    private JTable createPluginTable()
    {
        // column names
        Vector columnNames = new Vector();
        columnNames.add("Id");
        columnNames.add("Name");
        columnNames.add("Description");
        columnNames.add("Class");
        columnNames.add("#Refs (dbl-clk to find)");

        // rows
        Vector rowsData = new Vector();

        List<Plugin> plugins = Slurp.getInstance().getConfig().getPlugins();
        for(Plugin plugin : plugins)
        {
            Vector row = new Vector();
            row.add(plugin.getId());

            // Name and description come from the loaded plugin when its class loads, and otherwise
            // fall back to the values stored in the config.
            PluginAPI api = PluginClassLoader.loadPlugin(plugin.getClazz());
            row.add(api != null ? api.getName() : plugin.getName());

            row.add(api != null ? api.getDescription() : plugin.getDescription());
            row.add(plugin.getClazz());

            // PluginTable uses this count to decide whether the row may be deleted.
            int refCount = Slurp.getInstance().getConfig().countPluginReferences(plugin.getId());
            row.add(refCount);

            rowsData.add(row);
        }

        JTable table = new PluginTable(this, rowsData, columnNames);

        table.setRowHeight(new JLabel("I").getPreferredSize().height);
        // removeColumn only hides the Id from the view; the model keeps it at index 0, so model
        // indices stay Id 0, Name 1, Description 2, Class 3, #Refs 4.
        table.removeColumn(table.getColumn("Id"));

        table.setPreferredScrollableViewportSize(new Dimension(1000, 150));
        table.setFillsViewportHeight(true);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);

        // Attaches a ReferenceColumnListener for plugin references, matching the double-click hint
        // in the last column header.
        table.addMouseListener(new ReferenceColumnListener(table, ReferenceKind.Plugin));

        SlurpUtils.fitColumns(table);

        return table;
    }

    // LOOKUP

    final List<String> getJarPaths()
    {
        // Collects column 0 of every model row and sorts the paths ignoring case, so the config
        // and the class loader get the same order whatever the table order.
        List<String> result = new ArrayList<String>();

        TableModel tableModel = jarTable.getModel();
        int n = tableModel.getRowCount();
        for(int i = 0; i < n; i++)
            result.add((String)tableModel.getValueAt(i, 0));

        Collections.sort(result, new StringNameComparator(this));
        return result;
    }

    /**
     * Returns one Plugin per model row, sorted by name ignoring case; OkAction saves this list and
     * AddPluginDialog uses its classes to skip registered plugins.
     */
    public final List<Plugin> getPluginsFromTable()
    {
        List<Plugin> result = new ArrayList<Plugin>();

        TableModel tableModel = pluginTable.getModel();
        int n = tableModel.getRowCount();
        for(int i = 0; i < n; i++)
            result.add(readPluginRow(i));

        Collections.sort(result, new PluginNameComparator(this));
        return result;
    }

    /**
     * Takes a model row index and reads the model columns directly, including the Id that the view
     * hides; the casts require an Id boxed as Long and Strings in the other three columns.
     */
    final Plugin readPluginRow(int row)
    {
        TableModel tableModel = pluginTable.getModel();
        Plugin result = new Plugin();
        result.setId((Long)tableModel.getValueAt(row, 0));
        result.setName((String)tableModel.getValueAt(row, 1));
        result.setDescription((String)tableModel.getValueAt(row, 2));
        result.setClazz((String)tableModel.getValueAt(row, 3));
        return result;
    }
}
