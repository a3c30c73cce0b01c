/*
 * Detaches the constant from the field held by the chosen tree node by clearing its const id. It
 * then reloads the tree panel, calls setExpanded(false) and repaints, so the field is shown
 * without its constant.
 */
package com.ralvano.editor.field;

import com.ralvano.schema.interFace.SlpField;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

final class RemoveConstantAction extends AbstractAction {

	private TreeNodePopupMenu panel;
	private DefaultMutableTreeNode node;
	
	public RemoveConstantAction(TreeNodePopupMenu panel, DefaultMutableTreeNode node) {
		super("Remove Constant");
		this.panel = panel;
		this.node = node;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		SlpField field;
		field = (SlpField) this.node.getUserObject();
		field.setConstId(null);
		this.panel.treePanel.reload();
		this.panel.treePanel.setExpanded(false);
		this.panel.treePanel.repaint();
	}

}
