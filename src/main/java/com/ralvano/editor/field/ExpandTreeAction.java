/*
 * Button that expands a field tree by delegating to ServerTools.refreshTree with the tree and an
 * optional component to repaint.
 */
package com.ralvano.editor.field;

import com.ralvano.a.l.button.MarginButton;
import com.ralvano.runtime.server.ServerTools;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JTree;

@SuppressWarnings("serial")
final class ExpandTreeAction extends MarginButton
{

	private final Component refreshComp;
	private final JTree tree;

	/**
	 * Constructs new ExpandTreeAction.
	 */

	ExpandTreeAction(TreeButtonPanel panel, String label, 
	        String tooltip, JTree tree, Component refreshComp)
	{
		super(label, tooltip);
		this.tree = tree;
		this.refreshComp = refreshComp;
	}

	/**
	 * Expands the tree.
	 */

	@Override
	public final void onAction(ActionEvent event)
	{
		// refreshComp may be null and is passed on unchanged.
		ServerTools.refreshTree(tree, refreshComp);
	}

} //end expandTreeAction
