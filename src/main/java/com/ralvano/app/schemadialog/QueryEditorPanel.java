/*
 * Builds the query step of the database dialog: an optional schema filter, a vertical split with a
 * tree of tables and columns above the query editor, a parameter picker with an insert button, the
 * statement type choice and a button row. It reads the connection and schema state that
 * ConnectAction left on the DbOperationPanel owner and writes a freshly built column tree back to
 * it; its child actions reach the owner through this panel's owner field.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.support.QualifiedField;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.RunButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

final class QueryEditorPanel extends JPanel {

	DbOperationPanel owner;
	public QueryEditorPanel(DbOperationPanel paramOperation) {
		super(new GridBagLayout());
		this.owner = paramOperation;
		// The filter row appears only when connecting set a schema name.
		if (this.owner.schemaName != null) {
			JPanel aSchemaPanel = new JPanel();
			aSchemaPanel.add(new JLabel("Schema Filter:"));
			// The owner has a single schemaCombo; Swing moves a component to the last container it
			// is added to, so it leaves the connection panel when added here.
			aSchemaPanel.add(paramOperation.schemaCombo);
			add(aSchemaPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.zeroInsets(), 0, 0));
		}
		JSplitPane splitPane2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		splitPane2.setOneTouchExpandable(true);
		QueryEditorPanel aQueryEditorPanel = this;
		JPanel columnsPanel = new JPanel(new GridBagLayout());
		columnsPanel.add(new JLabel("Available Tables and Columns"),
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0, 0));
		// Each construction lists the columns again for the owner's current schemaName and
		// replaces owner.columnTree, so coming back from the connection step rebuilds the tree.
		List<QualifiedField> list = DbOperationPanel.listSchemaColumns(aQueryEditorPanel.owner,
				aQueryEditorPanel.owner.schemaName, null);
		aQueryEditorPanel.owner.columnTree = QualifiedField.buildTree(list);
		// Popup-trigger clicks on the tree open the procedure popup menu through PopupListener.
		aQueryEditorPanel.owner.columnTree.addMouseListener(new PopupListener(aQueryEditorPanel.owner));
		columnsPanel.add(new JScrollPane(aQueryEditorPanel.owner.columnTree),
			new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.zeroInsets(), 0, 0));
		splitPane2.add(columnsPanel);
		JPanel panel2 = new JPanel(new GridBagLayout());
		panel2.add(new JLabel(
			"Query (drag in tables/columns and insert any parameter substitutions)"),
			new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0,
			0));
		panel2.add(new JScrollPane(aQueryEditorPanel.owner.queryText),
			new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.zeroInsets(), 0, 0));
		JPanel aSubPanel = new JPanel(new GridBagLayout());
		// ColumnPicker's own panel field is set only after its superclass constructor runs, so its
		// explicit setConstants call is what loads the operation's inputs; InsertParameterAction
		// reads the chosen input from this same picker.
		ColumnPicker aColumnPicker = new ColumnPicker(aQueryEditorPanel, (JDialog)null);
		aSubPanel.add(aColumnPicker,
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			SlurpUtils.defaultInsets(), 0, 0));
		aSubPanel.add(new InsertParameterAction(aQueryEditorPanel, "Insert parameter", null,
			aColumnPicker),
			new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
			SlurpUtils.defaultInsets(), 0, 0));
		panel2.add(aSubPanel,
			new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
			SlurpUtils.zeroInsets(), 0, 0));
		JPanel panel4 = new JPanel(new GridBagLayout());
		panel4.add(new JLabel("Statement Type: "),
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(),
			0, 0));
		// Preselects the operation's current statement type by its value string, so
		// getStatementType must be non-null here.
		aQueryEditorPanel.owner.statementTypeCombo.setSelectedItem(
				aQueryEditorPanel.owner.operation.getStatementType().value());
		panel4.add(aQueryEditorPanel.owner.statementTypeCombo,
			new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(),
			0, 0));
		panel2.add(panel4,
			new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, SlurpUtils.zeroInsets(), 0,
			0));
		splitPane2.add(panel2);
		// A weight of 0.5 splits any extra height evenly between the tree and the editor.
		splitPane2.setResizeWeight(0.5);
		add(splitPane2,
			new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(),
			0, 0));
		JPanel buttonPanel = new JPanel();
		// Button order: back to connection, the owner's shared save action, cancel, then the
		// switch to stored procedures.
		buttonPanel.add(new BackToConnectionAction(aQueryEditorPanel, paramOperation,
			"<Connection", null));
		buttonPanel.add(paramOperation.saveQueryAction);
		buttonPanel.add(new RunButton(paramOperation, "Cancel", null));
		buttonPanel.add(new StoredProcAction(aQueryEditorPanel, paramOperation,
			"Stored Procedures", null));
		add(buttonPanel,
			new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0,
			0));
	}

} //class QueryEditorPanel
