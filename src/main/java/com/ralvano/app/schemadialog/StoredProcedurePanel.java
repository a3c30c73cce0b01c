/*
 * Builds the stored-procedure view of a DbOperationPanel: an optional schema filter, a table of
 * the parent's procedures and navigation buttons. The table, procedure list and save action live
 * on the parent, so this panel fills in the parent's fields as it builds. ProcedureTable reports
 * selection back to the parent, and the buttons switch the parent to other panels.
 */
package com.ralvano.app.schemadialog;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import com.ralvano.a.l.button.RunButton;
import com.ralvano.support.RoutineInfo;
import com.ralvano.support.SettingsStore;
import com.ralvano.support.SlurpUtils;

final class StoredProcedurePanel extends JPanel
{
	DbOperationPanel parent;

	public StoredProcedurePanel(DbOperationPanel p_parent)
	{
		super(new GridBagLayout());

		parent = p_parent;
		// The schema filter row is shown only when the parent has a schema name; otherwise row 0
		// stays empty.
		if (parent.schemaName != null)
		{
			JPanel filterPanel = new JPanel();
			filterPanel.add(new JLabel("Schema Filter:"));
			filterPanel.add(parent.schemaCombo);
			add(filterPanel,new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,
				GridBagConstraints.NONE, SlurpUtils.zeroInsets(),0,0));
		}

		add(new JLabel("Stored Procedures"),new GridBagConstraints(0,1,1,1,0.0,0.0,
			GridBagConstraints.CENTER,GridBagConstraints.NONE, SlurpUtils.zeroInsets(),0,0));

		// The procedure list is stored on the parent before the table is built from it, so the
		// rows and the parent's list match.
		parent.procedures = parent.listProcedures();
		parent.procedureTable = new ProcedureTable(this,
			RoutineInfo.buildTableRows(parent.procedures), RoutineInfo.tableHeaders());
		// Columns 1 and 2 get the custom renderer that draws the return type and the parameters
		// from the RoutineInfo in the cell.
		parent.procedureTable.getColumnModel().getColumn(1)
			.setCellRenderer(new ProcedureCellRenderer());
		parent.procedureTable.getColumnModel().getColumn(2)
			.setCellRenderer(new ProcedureCellRenderer());
		parent.procedureTable.setRowHeight(SettingsStore.getFontSize());
		parent.procedureTable.setFillsViewportHeight(true);
		parent.procedureTable.setSelectionMode(DefaultListSelectionModel.SINGLE_SELECTION);
		parent.procedureTable.setRowSelectionAllowed(true);
		parent.procedureTable.setColumnSelectionAllowed(false);
		SlurpUtils.fitColumns(parent.procedureTable);
		// This replaces the font-size row height set above with the height of a one-line label;
		// because it comes last, it is the one that takes effect.
		parent.procedureTable.setRowHeight(new JLabel("I").getPreferredSize().height);
		final JScrollPane tablePane = new JScrollPane(parent.procedureTable);
		// This runs after the table exists, since selecting a procedure works on the parent's
		// procedureTable.
		parent.selectStoredProcedure();
		add(tablePane, new GridBagConstraints(0,2,1,1,1.0,1.0,GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, SlurpUtils.defaultInsets(),0,0));

		JPanel buttonPanel = new JPanel();
		// The parent's save action is placed between the navigation buttons; it is enabled or
		// disabled by ProcedureTable's selection handler.
		buttonPanel.add(new ConnectionButton(this, parent, "<Connection", null));
		buttonPanel.add(parent.saveProcedureAction);
		buttonPanel.add(new RunButton(parent, "Cancel", null));
		buttonPanel.add(new QueryPanelButton(this,parent,"Query Panel", null));
		add(buttonPanel, new GridBagConstraints(0,3,1,1,0.0,0.0,GridBagConstraints.CENTER,
				GridBagConstraints.NONE, SlurpUtils.defaultInsets(),0,0));
	}
}
