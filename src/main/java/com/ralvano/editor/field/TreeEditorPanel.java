package com.ralvano.editor.field;

import com.ralvano.flow.editor.ParamLabel;
import com.ralvano.support.SlurpUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JTree;

@SuppressWarnings("serial")
public final class TreeEditorPanel extends JPanel
{

	private FieldToolbar toolbar;
	private FieldEditorPanel treePanel;

	/**
	 * Constructs a new TreeEditorPanel, including a FieldToolbar and a
	 * FieldEditorPanel to display fields that can be created and modified.
	 * 
	 * @param host the TreeHost containing the tree of fields to be edited
	 */

	public TreeEditorPanel(TreeHost host, boolean showLabels)
	{
		super(new GridBagLayout());

		//add the toolbar
		add(toolbar = new FieldToolbar(host, this), 
		        new GridBagConstraints(0,0,1,1,1.0,1.0,GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE,SlurpUtils.zeroInsets(), 0, 0));
		//add the panel used to edit the field
		treePanel = new FieldEditorPanel(host, showLabels);
		add(treePanel,
		        new GridBagConstraints(0,1,1,1,1.0,1.0,GridBagConstraints.NORTH,GridBagConstraints.NONE,
				SlurpUtils.zeroInsets(), 0, 0));
		// Sets the initial button states only once both the toolbar and the editor panel exist.
		toolbar.updateButtonStates();

	} //end constructor

	public final FieldToolbar getToolbar()
	{
		return toolbar;
	}

	/**
	 * Updates the panel and button states in response to changes in the field tree.
	 */

	public final void refreshTree(JTree tree, boolean trim)
	{
		//update the panel to reflect the latest changes
		treePanel.updateFromTree(tree);
		//make adjustments in button states
		toolbar.updateButtonStates();
		//if told to do so, focus the name field
		if (trim) treePanel.focusName();
	}

	/**
	 * Updates the panel for the given label.
	 */

	public final void refreshFromEvent(ParamLabel label)
	{
		//update the panel to reflect the latest field selection
		treePanel.bindFieldView(label);
		//make any necessary adjustments in button states
		toolbar.updateButtonStates();
	}

	/**
	 * Updates the buttons only and leaves the field editor as it is.
	 */
	public final void refreshToolbar()
	{
		toolbar.updateButtonStates();
	}

} //end TreeEditorPanel
