/*
 * Modal dialog that lists the test inputs of the host service's input operation and lets the user
 * pick one to load into the host RunDialog. Each TestInput becomes one table row, in list order,
 * so a row index is also an index into getTestInputs. InputTable writes the chosen row into
 * selectedRow and enables okButton. RetrieveOkAction then reads selectedRow to fetch that input
 * and set the host's tree model.
 */
package com.ralvano.outputview;

import com.ralvano.Slurp;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.support.SlurpUtils;
import com.ralvano.schema.operations.SlpInputOperation;
import com.ralvano.schemagen.operations.TestInput;

import java.awt.BorderLayout;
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

public final class RetrieveDataDialog extends JDialog {

	RunDialog host;
	SlpInputOperation operation;
	private JTable table;
	/**
	 * Holds the RetrieveOkAction; InputTable enables it only while a row is selected.
	 */
	DialogCloseButton okButton;
	/**
	 * Index of the selected table row, written by InputTable and read by RetrieveOkAction.
	 */
	int selectedRow;

	public RetrieveDataDialog(RunDialog host) {
		super(host, "Retrieve Data", true);
        // Created before createPanel runs, because createPanel disables it and places it in the
        // button row.
        okButton = new RetrieveOkAction(this, this, "Ok", null);
        this.host = host;
		this.operation = host.getService().findInputOperation();
		setLayout(new GridBagLayout());
		JPanel p = createPanel();
		add(p, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
		pack();
		Slurp.getInstance().centerDialog(this);
		// As a modal dialog this blocks until it is closed.
		setVisible(true);
	}

	private JPanel createPanel() {
		okButton.setEnabled(false);
		JPanel p = new JPanel();
		p.setLayout(new GridBagLayout());
		Vector<String> columns = new Vector<>();
		columns.add("Name");
		columns.add("Description");

		Vector<Vector<String>> data = new Vector<>();
		for (TestInput input : operation.getTestInputs()) {
			Vector<String> row = new Vector<>();
			row.add(input.getName());
			row.add(input.getDescription());
			data.add(row);
		}
		table = new InputTable(this, data, columns);
		// Row height follows a label's preferred height so rows fit the label font.
		table.setRowHeight(new JLabel("I").getPreferredSize().height);
		table.getColumn("Name").setMinWidth(200);
		table.getColumn("Description").setMinWidth(300);
		table.setPreferredScrollableViewportSize(new Dimension(500, 200));
		table.setFillsViewportHeight(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		SlurpUtils.fitColumns(table);
		p.add(new JScrollPane(table), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
		JPanel ep = new JPanel();
		ep.add(okButton, BorderLayout.CENTER);
		ep.add(new DialogCloseButton(this, "Cancel", null), BorderLayout.CENTER);
		p.add(ep, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.01, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0, 0));
		return p;
	}

}
