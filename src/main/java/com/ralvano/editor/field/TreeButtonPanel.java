package com.ralvano.editor.field;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTree;

/**
 *
 * Holds buttons for expanding and collapsing a tree.
 *
 */
@SuppressWarnings("serial")
public final class TreeButtonPanel extends JPanel
{

	/**
	 * Constructs a new TreeButtonPanel instance.
	 */

	public TreeButtonPanel(JTree tree, Component component)
	{
		//create tree buttons
		add(new ExpandTreeAction(this,"+", "Expand tree", tree, component));
		// Both buttons get the same tree and the same component to refresh after they act.
		add(new CollapseTreeAction(this,"--", "Collapse tree", tree, component));
	}

} //end treeButtonPanel
