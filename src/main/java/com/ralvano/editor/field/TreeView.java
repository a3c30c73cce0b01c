package com.ralvano.editor.field;

import com.ralvano.flow.editor.MappingEditor;
import com.ralvano.function.SlpFunction;
import com.ralvano.schema.component.SlpComponent;

import java.awt.Point;

import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * Interface for a tree view component that wraps a JTree.
Provides access to the tree component and to tree expansion and contraction.
*/

public interface TreeView {
       
    // Returns the tree's parent mapping editor.
    
    MappingEditor getPopupMenu();
    
    // Returns the tree component.
    
    JTree getTree();
    
    // Returns the component (outline, service, or field) at a tree path.
    
    SlpComponent componentAt(TreePath path);
    
    // Returns true if the tree has a selection.
    
    boolean hasSelection();
    
    // Shows a mapping popup menu from a source at point within the source's viewing component.
    
    void showPopup(SlpFunction source, Point point);
    
    // Controls multi-select capability.
    
    void setMultiSelect(boolean multiSelect);
    
    // Expands or contracts the tree.
    
    void setExpanded(boolean expanded);
    
    // Reloads the tree control after an edit operation.
    
    void reload();
    
    // Repaints the tree.
    
    void repaint();
}
