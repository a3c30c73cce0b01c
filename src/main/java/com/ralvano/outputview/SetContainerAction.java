/*
 * Fills an empty container slot in the tree with fresh data built from the parent node's container
 * field, and shows its child nodes expanded.
 */
package com.ralvano.outputview;

import com.ralvano.schema.data.SlpData;
import com.ralvano.schema.data.SlpData.DataNode;
import com.ralvano.schema.interFace.SlpFieldContainer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

final class SetContainerAction extends AbstractAction {

	private JTree tree;
	private DefaultMutableTreeNode node;

	public SetContainerAction(JTree tree, DefaultMutableTreeNode node) {
		super("Set container");
		this.tree = tree;
		this.node = node;
	}

	public final void actionPerformed(ActionEvent e) {
		DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
		DataNode pd = (DataNode) parentNode.getUserObject();
		SlpFieldContainer field = (SlpFieldContainer) pd.getField();
		SlpData d = field.toData();
		// Child nodes are built before the new data becomes the user object, and reload then makes
		// the model redraw the whole subtree under the node.
		d.buildNodes(field, node);
		node.setUserObject(d);
		((DefaultTreeModel) tree.getModel()).reload(node);
		tree.expandPath(new TreePath(node.getPath()));
		tree.repaint();
	}

}
