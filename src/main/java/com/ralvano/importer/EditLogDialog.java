/*
 * A modal dialog that lists the configuration history, one row per ConfigHistory entry with
 * timestamp, service name and comment, and lets the user revert to a chosen entry. LogTable writes
 * the selected row into selectedRow and enables revertButton, and RevertButton reads selectedRow
 * when pressed. Because the dialog is modal, the constructor blocks in setVisible until it closes.
 */
package com.ralvano.importer;

import com.ralvano.Slurp;
import com.ralvano.support.ConfigHistory;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;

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

public final class EditLogDialog
    extends JDialog
{
	private JTable table;
	/**
	 * Shared with LogTable and RevertButton. It holds -1 when the selection is empty.
	 */
	int selectedRow;
	/**
	 * Field initializers run before the constructor body, so the button exists before buildTable
	 * creates the table that enables it.
	 */
	DialogCloseButton revertButton = new RevertButton(this, this, "Revert To", null);

	public EditLogDialog(Slurp kernel) {
		super(kernel, "Edit Log", true);
		setLayout(new GridBagLayout());
		add(buildTable(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(new DialogCloseButton(this, "Cancel", null));

		buttonPanel.add(revertButton);
		// Stays disabled until LogTable reports a selected row.
		revertButton.setEnabled(false);

		add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

		pack();
		kernel.centerDialog(this);
		setVisible(true);
	}

	private JScrollPane buildTable() {

		Vector headings = new Vector();
		headings.add("When");
		headings.add("Current Service");
		headings.add("Comment");

		Vector data = new Vector();
		// Rows are added in history order without sorting, so row n is history entry n, which
		// RevertButton relies on.
		for (final ConfigHistory item : ConfigHistory.getHistory()) {
			Vector row = new Vector();
			row.add(item.getTimestampText());
			// A missing service or comment is shown as an empty string.
			row.add(item.getService() == null ? "" : item.getService().getName());
			row.add(item.getConfigText() != null ? item.getConfigText() : "");
			data.add(row);
		}

		table = new LogTable(this, data, headings);

		// Sizes rows to the height of a one-letter label in the default font.
		table.setRowHeight(new JLabel("I").getPreferredSize().height);
		table.setPreferredScrollableViewportSize(new Dimension(800, 300));
		table.setFillsViewportHeight(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		SlurpUtils.fitColumns(table);
		return new JScrollPane(table);
	}
}
