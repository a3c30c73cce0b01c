/*
 * Editable tree of the fields that make up a data store's value form, with an editing toolbar
 * beside it and a button row below. The constructor copies the given container's fields into a
 * temporary container, makes that the only child of a hidden root container, and builds the JTree
 * from this structure. The toolbar and popup menu then edit the tree nodes. getValueForm loads the
 * edited tree back into the container passed in and returns it, so that container is not written
 * before then.
 */
package com.ralvano.datastores.gui;

import com.ralvano.runtime.server.ServerTools;
import com.ralvano.schema.component.SlpComment;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.editor.field.TreeButtonPanel;
import com.ralvano.editor.field.TreeEditorPanel;
import com.ralvano.editor.field.TreeHost;
import com.ralvano.editor.field.TreeView;
import com.ralvano.flow.editor.MappingEditor;
import com.ralvano.function.SlpFunction;
import com.ralvano.support.SlurpUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public final class FieldTreePanel
extends JPanel
implements
    TreeView,
    TreeHost,
    TreeSelectionListener
{
    /**
     * Container passed to the constructor; only getValueForm writes to it.
     */
    private SlpFieldContainer fieldContainer;
    JTree tree;
    private TreeEditorPanel toolbar;
    
    public FieldTreePanel(final SlpFieldContainer container)
    {
        super();
        
        super.setBorder(new TitledBorder(
                LineBorder.createBlackLineBorder(), "Contents of each Element"));
        
        super.setLayout(new GridBagLayout());
        
        fieldContainer = container;
        
        // A copy of the fields being edited is placed in a temporary container,
        // which becomes the only child of the hidden root container
        //
        final SlpFieldContainer signatureContainer;
        final SlpFieldContainer tempContainer;
        signatureContainer = SlpFieldContainer.newInstanceRO();
        (tempContainer = SlpFieldContainer.newInstanceRO())
            .setAdjustAllFields(Boolean.TRUE);
        
        tempContainer.setComponent(new SlpComment());
        // Fields come from SlurpUtils.deepCopy of the container, so tree edits act on those fields
        // and not on the caller's container.
        tempContainer.getFields().addAll(SlurpUtils.deepCopy(container).getFields());
        
        // The hidden root holds exactly this one child; getValueForm later fetches it as child 0,
        // and FieldTreeCellRenderer draws it as the header.
        signatureContainer.getFields().add(tempContainer);
        
        // Build a tree off our temp container tree
        //
        final DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(signatureContainer);
        
        signatureContainer.populateTree(rootNode, false, false);
        
        this.tree = new JTree(rootNode);
        // Hiding the root leaves the temporary container as the top visible node, and root handles
        // let it be collapsed.
        this.tree.setRootVisible(false);
        this.tree.setShowsRootHandles(true);
        
        ServerTools.refreshTree(this.tree, (Component) null);
        
        this.tree.setCellRenderer(new FieldTreeCellRenderer(this));
        
        this.tree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        this.tree.addTreeSelectionListener(this);
        this.tree.addMouseListener(new TreePopupMouseListener(this, (byte) 0));
        
        final JScrollPane scrollPane;
        (scrollPane = new JScrollPane(this.tree)).setPreferredSize(new Dimension(300, 100));
        
        super.add(scrollPane, new GridBagConstraints(0, 0, 1, 1,
                1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                SlurpUtils.zeroInsets(), 0, 0));
        
        toolbar = new TreeEditorPanel(this, true);
        toolbar.setPreferredSize(toolbar.getMinimumSize());
        super.add(toolbar, new GridBagConstraints(1, 0, 1, 1,
                0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                SlurpUtils.zeroInsets(), 0, 0));
        
        super.add(new TreeButtonPanel(this.tree, this),
                new GridBagConstraints(0, 1, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                SlurpUtils.zeroInsets(), 0, 0));
        
        // Attach the toolbar to the keyboard, it takes care of the key bindings.
        //
        this.tree.addKeyListener(toolbar.getToolbar());
    }
    
    /**
     * Apart from getTree and getPanel, the TreeView and TreeHost hooks below return false or null
     * or do nothing.
     */
    @Override public final JTree getTree()                                        { return tree; }
    @Override public final void setExpanded(boolean expand) { }
    
    @Override
    public final void reload()
    { }
    
    @Override public final boolean hasSelection(){ return false; }
    @Override public final boolean isReadOnly() { return false; }
    @Override public final boolean isEditable()  { return false; }
    
    @Override public final void showPopup(SlpFunction function, Point p) { }
    
    @Override public final TreeEditorPanel getPanel()           { return toolbar; }
    
    @Override public final SlpComponent componentAt(final TreePath treePath){ return null; }
    
    @Override public final MappingEditor getPopupMenu(){ return null; }
    @Override public final void setMultiSelect(boolean multiSelect){ }
    
    //-----------------------------------------
    // TreeSelectionListener
    //
    @Override
    public final void valueChanged(final TreeSelectionEvent tse)
    {
        // Each selection change hands the tree back to the toolbar through refreshTree.
        toolbar.refreshTree(this.tree, false);
    }
    
    @Override public final boolean isMappingEnabled() { return false; }
    @Override public final void removeAllMappings()   { }
    @Override public final boolean hasMappings()      { return false; }
    
    @Override
    public final void selectNode(DefaultMutableTreeNode node, String kind){ }
    
    public final SlpFieldContainer getValueForm()
    {
        // The root is the hidden container node and child 0 is the temporary container, so the
        // form is rebuilt from that node's subtree. Calling this again rewrites the same container
        // from the tree's current state.
        final DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tree.getModel().getRoot();
        final DefaultMutableTreeNode transientNode = (DefaultMutableTreeNode) rootNode.getChildAt(0);
        fieldContainer.loadFromTree(transientNode);
        return fieldContainer;
    }
}
