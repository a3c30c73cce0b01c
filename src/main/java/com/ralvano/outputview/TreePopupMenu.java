/*
 * Builds the context menu for one data tree node. It selects the node and shows it in the detail
 * panel if it holds a data field. It then offers edit actions based on what kind of user object
 * the node holds.
 */
package com.ralvano.outputview;

import com.ralvano.editor.field.value.ValueEditorPanel;
import com.ralvano.schema.data.SlpData;
import com.ralvano.schema.data.SlpData.DataNode;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.interFace.SlpField;

import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public final class TreePopupMenu extends JPopupMenu {

    private JTree tree;
    private DefaultMutableTreeNode node;
    private ValueEditorPanel detailPanel;

    public TreePopupMenu(JTree tree, DefaultMutableTreeNode node, ValueEditorPanel detailPanel) {
        this.tree = tree;
        this.node = node;
        this.detailPanel = detailPanel;
        tree.setSelectionPath(new TreePath(node.getPath()));
        boolean isData = false;
        if (node.getUserObject() instanceof DataNode)
            isData = ((DataNode) node.getUserObject()).getField().isDataField();
        detailPanel.setTreeNode(tree, isData ? node : null);
        Object nodeOb = this.node.getUserObject();
        // A null user object is what SetNullAction leaves behind; an SlpData object is a single
        // container entry, such as those AddContainerAction adds to a list.
        if (nodeOb == null) {
            add(new SetContainerAction(this.tree, this.node));
            add(new RemoveContainerAction(this.tree, this.node));
        } else if (nodeOb instanceof SlpData) {
            add(new RemoveContainerAction(this.tree, this.node));
            add(new SetNullAction(this.tree, this.node));
        } else if (nodeOb instanceof DataNode) {
            SlpField f = ((DataNode) nodeOb).getField();
            SlpElement e = ((DataNode) nodeOb).getElement();
            // Streamable fields get neither action; a list may always take another container,
            // while a single container field is offered one only while unset, labelled Set
            // container.
            if (f.isContainerField() && !f.isStreamable() && (f.isList() || e == null))
                add(new AddContainerAction(this.tree, this.node, f.isList()));
            if (e != null && !f.isStreamable())
                add(new UnsetAction(this.tree, this.node, this.detailPanel));
        }
    }
}
