/*
 * Turns a container entry in a list into null while keeping its slot, so the entry stays in the
 * tree as an empty node that can later be set again or removed.
 */
package com.ralvano.outputview;

import com.ralvano.schema.data.SlpContainer;
import com.ralvano.schema.data.SlpData.DataNode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

final class SetNullAction extends AbstractAction {

    private JTree tree;
    private DefaultMutableTreeNode node;

    public SetNullAction(JTree tree, DefaultMutableTreeNode node) {
        super("Set null");
        this.tree = tree;
        this.node = node;
    }

    public final void actionPerformed(ActionEvent e) {
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
            DataNode pd = (DataNode) parentNode.getUserObject();
            SlpContainer pe = (SlpContainer) pd.getElement();
            int index = parentNode.getIndex(node);
            // Setting instead of removing keeps the sibling indexes unchanged, so tree positions
            // still match list positions.
            pe.getContainers().set(index, null);
            node.setUserObject(null);
            while (node.getChildCount() > 0) {
                DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(0);
                node.remove(0);
                ((DefaultTreeModel) tree.getModel()).nodesWereRemoved(node, new int[1], new DefaultMutableTreeNode[]{child});
            }
            ((DefaultTreeModel) tree.getModel()).nodesChanged(parentNode, new int[]{index});
            tree.repaint();
    }
}
