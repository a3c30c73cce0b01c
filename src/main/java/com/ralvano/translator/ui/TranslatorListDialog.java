/*
 * Modal dialog listing the translators of a copy of the main config in a read-only table. The New,
 * Properties, Edit Values and Delete buttons change that copy and the table in place and keep the
 * dialog open. Ok validates the translators and writes the list back to the main config, while
 * Cancel leaves the main config unchanged. TranslatorTable's selection handler records selectedRow
 * and enables the row buttons to match.
 */
package com.ralvano.translator.ui;

import com.ralvano.Slurp;
import com.ralvano.support.SettingsStore;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.ui.references.ReferenceColumnListener;
import com.ralvano.ui.references.ReferenceKind;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.config.SlpTranslator;
import com.ralvano.schema.interFace.SlpField;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/** Dialog to maintain the translators of the configuration */
public final class TranslatorListDialog extends JDialog {
	/** Copied config, only written back when Ok is used */
	SlpConfig config;
	JTable table;
	/**
	 * View row of the selection, set by TranslatorTable and -1 when nothing is selected; the
	 * buttons use it as a model row.
	 */
	int selectedRow;
	private DialogCloseButton okButton;
	private DialogCloseButton newButton;
	/**
	 * Package-private so TranslatorTable can enable these buttons by selection.
	 */
	DialogCloseButton propertiesButton;
	DialogCloseButton editValuesButton;
	DialogCloseButton deleteButton;

	/** Dialog box to maintain translators
	 *  @param slurp SLURP main window JFrame */
	public TranslatorListDialog(Slurp slurp) {
		super(slurp, "Maintain Translators", true);
		this.okButton = new TranslatorListOkButton(this, this, "Ok", null);
		this.newButton = new NewTranslatorButton(this, this, "New", null);
		this.propertiesButton = new EditTranslatorButton(this, this, "Properties", null);
		this.editValuesButton = new EditValuesButton(this, this, "Edit Values", null);
		this.deleteButton = new DeleteTranslatorButton(this, this, "Delete", null);

		setLayout(new GridBagLayout());
		// Work on a copy, which must be filled before the table because createTablePane reads it.
		this.config = slurp.getConfig().copy();
		add(createTablePane(), new GridBagConstraints(0, 0, 1, 1, 1.0D, 1.0D,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				SlurpUtils.defaultInsets(), 0, 0));

		// Create the button bar and put it on the panel
		JPanel buttonBar = new JPanel();
		buttonBar.add(okButton);
		buttonBar.add(new DialogCloseButton(this, "Cancel", null));
		buttonBar.add(newButton);
		buttonBar.add(propertiesButton);
		// The row buttons stay disabled until a row is selected.
		propertiesButton.setEnabled(false);
		buttonBar.add(editValuesButton);
		editValuesButton.setEnabled(false);
		buttonBar.add(deleteButton);
		deleteButton.setEnabled(false);
		add(buttonBar, new GridBagConstraints(0, 1, 1, 1, 0.001D, 0.001D,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

		// The window's close box does nothing, so the dialog closes only through its buttons.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		pack();
		slurp.centerDialog(this);
		setVisible(true);
	}

	/** Create table for JScrollPane
	 *  @return JScrollPane containing the table */
	private JScrollPane createTablePane() {
		Vector<String> columnNames = new Vector<String>();
		columnNames.add("Id"); // Only for internal purposes
		columnNames.add("Name");
		columnNames.add("Description");
		columnNames.add("From Type");
		columnNames.add("To Type");
		columnNames.add("#Refs (dbl-clk to find)");

		Vector<Vector<Object>> tableData = new Vector<Vector<Object>>();
		for (SlpTranslator t: config.getTranslators()) {
			Vector<Object> row = new Vector<Object>();
			row.add(t.getId());
			row.add(t.getName());
			row.add(t.getDescription());
			row.add(SlpField.newInstanceRO(t.getFromType().value(),
					t.getFromType(), !t.isConvertsNull(), false));
			row.add(SlpField.newInstanceRO(t.getToType().value(),
					t.getToType(), t.isDefaultOutput(), false));
			// Column 5 holds the reference count, which TranslatorTable reads so that Delete is
			// allowed only at zero.
			row.add(config.countTranslatorReferences(t.getId()));
			tableData.add(row);
		}
		table = new TranslatorTable(this, tableData, columnNames);
		// These are set while the Id column is still present, so indices 3 and 4 are From and To;
		// the renderers stay with their columns after Id is removed.
		table.getColumnModel().getColumn(3).setCellRenderer(new FieldCellRenderer());
		table.getColumnModel().getColumn(4).setCellRenderer(new FieldCellRenderer());
		table.setRowHeight(SettingsStore.getFontSize());
		table.removeColumn(table.getColumn("Id")); // Hidden, kept in the model
		table.setPreferredScrollableViewportSize(new Dimension(700, 300));
		table.setFillsViewportHeight(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		// Double-clicks, as the last header says, are handled by ReferenceColumnListener for
		// translator references.
		table.addMouseListener(new ReferenceColumnListener(table, ReferenceKind.Translator));
		SlurpUtils.fitColumns(table);
		table.setRowHeight((int) (new JLabel("I")).getPreferredSize().getHeight()); // Tight fit

		// Set up the scrollpane. Add table to that of course
		JScrollPane sp = new JScrollPane(table);
		return sp;
	}
}
