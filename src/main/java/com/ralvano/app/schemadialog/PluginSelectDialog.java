/*
 * Lets the user pick, from the configured plugins, the plugin that a plugin-invoker operation
 * calls. The table shows one read-only row per plugin and preselects the operation's current
 * plugin. The renderer, the table's selection handling and the mouse listener together allow
 * choosing only plugins whose class loads. A choice made by the Select button or by a double-click
 * goes through applyPlugin. applyPlugin reflectively runs the plugin's configureIO and then writes
 * its inputs, outputs and id into the operation, before the design canvas places the operation
 * again.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.support.PluginClassLoader;
import com.ralvano.support.SettingsStore;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpPluginInvokerOperation;
import com.ralvano.schemagen.config.Plugin;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Dialog for selecting the plugin invoked by a plugin operation
 * 
 *
 */
public final class PluginSelectDialog extends DialogPanel {

	SlpPluginInvokerOperation operation;
	DesignCanvas callback;
	boolean forceReload;
	JTable pluginTable;
	/**
	 * Selected row index, kept current by PluginTable.valueChanged and read by SelectPluginAction.
	 * It is -1 when nothing is selected.
	 */
	int selectedRow;
	/**
	 * Created in the field initializer, before the constructor body runs, so createPluginTable can
	 * already disable or enable it.
	 */
	RunButton selectButton = new SelectPluginAction(this, this, "Select", null);

	public PluginSelectDialog(SlpPluginInvokerOperation op, DesignCanvas callerCallback, boolean reload) {
		super();
		setLayout(new GridBagLayout());
		this.operation = op;
		callback = callerCallback;
		forceReload = reload;
		
		add(createPluginTable(), new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));

		// Control row
		JPanel controlRow = new JPanel();
		controlRow.add(selectButton);
		controlRow.add(new RunButton(this, "Cancel", null));
		add(controlRow, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		
		
		Slurp.placeComponentFor(this,op);
		
	}

	private JScrollPane createPluginTable() {
		Vector<String> columnLabels = new Vector<>();
		columnLabels.add("Id");
		columnLabels.add("Name");
		columnLabels.add("Description");
		columnLabels.add("Class");
		// Stays -1 when no configured plugin has the operation's id. If several plugins share that
		// id, the last one wins.
		int selectedIndex = -1;
		Vector<Vector<Object>> rowData = new Vector<>();
		List<Plugin> plugins = Slurp.getInstance().getConfig().getPlugins();
		
		for (int i = 0; i <plugins.size(); i++) {
			Plugin plugin = plugins.get(i);
			Vector<Object> row = new Vector<>();
			// The order of these columns (Id, Name, Description, Class) fixes the model indexes 0
			// and 3 that the other classes read.
			row.add(Long.valueOf(plugin.getId()));
			if (plugin.getId() == operation.getPluginId()) {
				selectedIndex = i;
			}
			row.add(plugin.getName());
			row.add(plugin.getDescription());
			row.add(plugin.getClazz());
			rowData.add(row);
		}
		
		pluginTable = new PluginTable(this, rowData, columnLabels);
		pluginTable.setRowHeight(SettingsStore.getFontSize());
		// removeColumn hides Id and Class from the view only, so the model keeps all four columns.
		// fitColumnRenderers runs after this, so only the visible Name and Description columns get
		// the renderer.
		pluginTable.removeColumn(pluginTable.getColumn("Id"));
		pluginTable.removeColumn(pluginTable.getColumn("Class"));
		fitColumnRenderers();
		
		pluginTable.setPreferredScrollableViewportSize(new Dimension(800, 300));
		pluginTable.setFillsViewportHeight(true);
		pluginTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		pluginTable.setRowSelectionAllowed(true);
		pluginTable.setColumnSelectionAllowed(false);
		SlurpUtils.fitColumns(pluginTable);
		// This height, taken from a one-line label, replaces the font-size height set above.
		pluginTable.setRowHeight((new JLabel("I")).getPreferredSize().height);
		selectButton.setEnabled(false);

		pluginTable.addMouseListener(new PluginTableMouseListener(this));

		
		//Create the scroll pane and add the table to it.
		JScrollPane scrollPane = new JScrollPane(pluginTable);
		scrollPane.setViewportView(pluginTable);	
		
		if (selectedIndex >= 0) {
			// Selecting the row fires PluginTable.valueChanged, which also sets selectedRow and
			// the button state. The check that follows reaches the same result.
			pluginTable.setRowSelectionInterval(selectedIndex, selectedIndex);
			pluginTable.scrollRectToVisible(pluginTable.getCellRect(selectedIndex, 0, true));
			String clazz = (String)(pluginTable.getModel()).getValueAt(selectedIndex, 3);
			boolean classAvailable = PluginClassLoader.loadPlugin(clazz) != null;
			selectButton.setEnabled (classAvailable);
		}
		return scrollPane;
	}

	private void fitColumnRenderers() {
		TableColumnModel tcm=pluginTable.getColumnModel();
		for (int i=0; i< tcm.getColumnCount(); i++) {
			TableColumn col=tcm.getColumn(i);
			col.setCellRenderer(new PluginClassRenderer(this));
		}

	}
	
	/**
	 * Configures into fresh containers, so the operation changes only when configureIO succeeds.
	 * Returns null on success, or otherwise the error text to show.
	 */
	public static String applyPlugin(SlpPluginInvokerOperation op, Plugin chosenPlugin) {
		SlpFieldContainer inputs = SlpFieldContainer.newInstanceRO();
		SlpFieldContainer outputs = SlpFieldContainer.newInstanceRO();
		String errorMessage = invokeConfigureIO(chosenPlugin, inputs, outputs);
		if (errorMessage == null) {
			op.setInput(inputs);
			op.setOutput(outputs);
			op.setPluginId(chosenPlugin.getId());
		}
		return errorMessage;
	}
	
	public static String invokeConfigureIO(Plugin chosenPlugin, SlpFieldContainer pluginInputs, SlpFieldContainer pluginOutputs) {
		try {
			// Loads and initializes the class through the plugin class loader. configureIO must be
			// declared on that class itself with two SlpFieldContainer parameters, and the class
			// needs a no-argument constructor.
			Class<?> clazz = Class.forName(chosenPlugin.getClazz(), true, PluginClassLoader.getInstance());
			Method method = clazz.getDeclaredMethod("configureIO", SlpFieldContainer.class, SlpFieldContainer.class);
			Object instance = clazz.getDeclaredConstructor().newInstance();
			method.invoke(instance, pluginInputs, pluginOutputs);
			return null;
		} catch (Throwable t) {
			Log.log(LogLevel.WARNING, t.getMessage(), t);
			return "Failed to configure plugin: " + t.getClass().getTypeName() + ": " + t.getMessage();
		}
	}

	@Override
	public final String getTitle() {
		return "Select Plugin";
	}
}
