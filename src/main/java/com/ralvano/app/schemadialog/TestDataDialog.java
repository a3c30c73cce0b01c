/*
 * A modal dialog for entering input values used to test a stored procedure. It builds one field
 * per IN or INOUT parameter, shows them as a tree seeded from any saved test data and edits the
 * selected node in a side pane. RunTestButton checks the tree and saves it on the operation;
 * afterwards callers use isCancelled and getRunData.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.editor.field.value.ValueEditorPanel;
import com.ralvano.outputview.DataTreeCellRenderer;
import com.ralvano.runtime.server.ServerTools;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.data.SlpData;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpDbOperation;
import com.ralvano.support.ParameterMode;
import com.ralvano.support.ProcedureParameter;
import com.ralvano.support.RoutineInfo;
import com.ralvano.support.SlurpUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.tree.TreeSelectionModel;

final class TestDataDialog extends JDialog
{
	SlpDbOperation operation;
	/**
	 * Holds only the procedure's input parameters; it defines the shape of the tree and of the run
	 * data.
	 */
	private SlpFieldContainer inputContainer = SlpFieldContainer.newInstanceRO();
	JTree tree;
	ValueEditorPanel detailPane;
	private DialogCloseButton runButton = new RunTestButton(this, this, "Run", null);
	private DialogCloseButton cancelButton = new DialogCloseButton(this, "Cancel", null);

	public TestDataDialog(SlpDbOperation p_operation, RoutineInfo p_proc)
	{
		super(Slurp.getInstance(), "Input Data to Test Procedure '"+p_proc.getName()+"'", true);
		setLayout(new GridBagLayout());

		operation = p_operation;

		for (ProcedureParameter param : p_proc.getParameters())
		{
			// OUT parameters are skipped, because they are not given values for a test run.
			if (param.getMode() == ParameterMode.IN ||
					param.getMode() == ParameterMode.INOUT)
			{
				// A nullable parameter yields a field whose required flag is true, and
				// RunTestButton checks that flag before running.
				inputContainer.getFields().add(SlpField.newInstanceRO(param.getName(),
						param.getType(), param.isNullable(), false));
			}
		}

		SlpData testData = operation.getTestData();
		// With no saved test data, an empty data set is used, so the tree still lists every input
		// field.
		if (testData == null)
		{
			testData = new SlpData();
		}

		tree = testData.buildTree(inputContainer);
		tree.getSelectionModel().setSelectionMode
				(TreeSelectionModel.SINGLE_TREE_SELECTION);
		ServerTools.refreshTree(tree, (Component)null);
		SlurpUtils.registerTooltip(tree);

		tree.setCellRenderer(new DataTreeCellRenderer(true, false));
		// The mouse listener fills the detail pane on clicks and opens the node popup menu.
		tree.addMouseListener(new TreeMouseListener(this));

		JScrollPane treePane = new JScrollPane(tree,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		treePane.setPreferredSize(new Dimension(400,200));
		add(treePane, new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, SlurpUtils.defaultInsets(),0,0));

		detailPane = new ValueEditorPanel(true, false);
		// The low horizontal weight keeps most extra width for the tree.
		add(detailPane, new GridBagConstraints(1,0,1,1,0.1,1.0,GridBagConstraints.CENTER,
				GridBagConstraints.BOTH, SlurpUtils.zeroInsets(),0,0));

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(runButton);
		buttonPanel.add(cancelButton);
		add(buttonPanel, new GridBagConstraints(0,1,2,1,0.0,0.0,GridBagConstraints.CENTER,
				GridBagConstraints.NONE, SlurpUtils.defaultInsets(),0,0));

		pack();
		Slurp.getInstance().centerDialog(this);
		// The dialog is modal, so the constructor returns only after it closes.
		setVisible(true);
	}

	public final boolean isCancelled()
	{
		// Only the Cancel button counts as cancelling; closing from the window frame is not
		// reported as cancelled.
		return cancelButton.isClosed();
	}

	public final RunData getRunData()
	{
		// Run data is rebuilt from the current tree each time, shaped by the input container built
		// in the constructor.
		SlpData slpd = new SlpData(tree);
		return slpd.toRunData(inputContainer);
	}
}
