/*
 * Adds a new container value under a container field's tree node, keeping the data and the Swing
 * tree in step. TreePopupMenu builds this action for a DataNode whose field is a container.
 * actionPerformed first makes sure the node owns a container element and appends fresh data to it.
 * For list fields it then adds one child tree node; otherwise it builds the new data's nodes
 * directly under the field node.
 */
package com.ralvano.outputview;

import com.ralvano.schema.data.SlpContainer;
import com.ralvano.schema.data.SlpData;
import com.ralvano.schema.data.SlpData.DataNode;
import com.ralvano.schema.interFace.SlpFieldContainer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

final class AddContainerAction extends AbstractAction {

    private JTree tree;
    private DefaultMutableTreeNode node;

    /**
     * The list flag only picks the menu label; actionPerformed decides list handling from the
     * field itself.
     */
    public AddContainerAction(JTree tree, DefaultMutableTreeNode node, boolean list) {
        super(list ? "Add container" : "Set container");
        this.tree = tree;
        this.node = node;
    }

    public final void actionPerformed(ActionEvent e) {//Containers in lists will be appended, otherwise set
        DataNode pd = (DataNode) node.getUserObject();
        SlpContainer pe = (SlpContainer) pd.getElement();
        // A field that was never set has no element yet, so one is created from the field and
        // stored before anything is appended to it.
        if (pe == null)
            pd.setElement(pe = (SlpContainer) pd.getField().newElement());
        SlpFieldContainer parent = (SlpFieldContainer) pd.getField();
        SlpData cd = parent.toData();
        pe.getContainers().add(cd);
        if (parent.isList()) {//add to end of list
            DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(cd);
            cd.buildNodes(parent, childNode);
            node.add(childNode);
            ((DefaultTreeModel) tree.getModel()).nodesWereInserted(node, new int[]{node.getChildCount() - 1});
            tree.expandPath(new TreePath(childNode.getPath()));
        } else {
            cd.buildNodes(parent, node);
            ((DefaultTreeModel) tree.getModel()).reload(node);
            tree.expandPath(new TreePath(node.getPath()));
        }
        tree.repaint();
    }
}
