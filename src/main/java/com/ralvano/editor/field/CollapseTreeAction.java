/*
 * Button that collapses a field tree by handing its root to ServerTools.applyExpansion, then
 * repaints an optional companion component.
 */
package com.ralvano.editor.field;

import com.ralvano.a.l.button.MarginButton;
import com.ralvano.runtime.server.ServerTools;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

@SuppressWarnings("serial")
final class CollapseTreeAction extends MarginButton
{

	private final JTree tree;
	private final Component refreshComp;

	CollapseTreeAction(TreeButtonPanel panel, String label, 
	        String tooltip,JTree tree, Component refreshComp)
	{
		super(label, tooltip);
		this.tree = tree;
		this.refreshComp = refreshComp;
	}

	/**
	 * Collapses the tree.
	 */

	@Override
	public final void onAction(ActionEvent event)
	{
		// The third argument is the inverse of root visibility: true when the root is hidden,
		// false when it is shown.
		ServerTools.applyExpansion(tree, (DefaultMutableTreeNode)tree.getModel().getRoot(), 
		        tree.isRootVisible() ? false : true,false);
		// refreshComp may be null.
		if (refreshComp != null) refreshComp.repaint();
	}

} //end collapseTreeAction
