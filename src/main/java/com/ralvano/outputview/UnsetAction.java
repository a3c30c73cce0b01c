/*
 * Clears the value of a field node, dropping its child nodes when the value was a container, and
 * refreshes the tree and the detail panel.
 */
package com.ralvano.outputview;

import com.ralvano.editor.field.value.ValueEditorPanel;
import com.ralvano.schema.data.SlpData.DataNode;
import com.ralvano.schema.data.SlpElement;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

final class UnsetAction extends AbstractAction {

    private JTree tree;
    private DefaultMutableTreeNode node;
    private ValueEditorPanel detailPanel;

    public UnsetAction(JTree tree, DefaultMutableTreeNode node, ValueEditorPanel detailPanel) {
        super("Unset");
        this.tree = tree;
        this.node = node;
        this.detailPanel = detailPanel;
    }

    public final void actionPerformed(ActionEvent e) {
        DataNode nd = (DataNode) node.getUserObject();
        // The element is read before it is cleared so its kind is still known; TreePopupMenu
        // offers this action only when the element is non-null.
        SlpElement element = nd.getElement();
        nd.setElement(null);
        if (element.isContainer())
            node.removeAllChildren();
        ((DefaultTreeModel) tree.getModel()).reload(node);
        tree.repaint();
        // The same node is passed again so the detail panel shows the now unset field.
        detailPanel.setTreeNode(tree, node);
    }
}
