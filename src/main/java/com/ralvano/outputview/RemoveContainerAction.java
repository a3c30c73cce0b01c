/*
 * Removes one container entry from a list, deleting it from the parent element's container list
 * and from the tree at the same index.
 */
package com.ralvano.outputview;

import com.ralvano.schema.data.SlpContainer;
import com.ralvano.schema.data.SlpData.DataNode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

final class RemoveContainerAction extends AbstractAction {

    private JTree tree;
    private DefaultMutableTreeNode node;

    public RemoveContainerAction(JTree tree, DefaultMutableTreeNode node) {
        super("Remove container");
        this.tree = tree;
        this.node = node;
    }

    public final void actionPerformed(ActionEvent e) {
            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode) node.getParent();
            DataNode pd = (DataNode) parentNode.getUserObject();
            SlpContainer pe = (SlpContainer) pd.getElement();
            // The node's position among its siblings is used as the list index, which relies on
            // the tree children being in the same order as the container list.
            int index = parentNode.getIndex(node);
            pe.getContainers().remove(index);
            parentNode.remove(index);
            ((DefaultTreeModel) tree.getModel()).nodesWereRemoved(parentNode, new int[]{index}, new DefaultMutableTreeNode[]{node});
            tree.repaint();
    }
}
