/*
 * Copies, cuts or deletes the fields of the selected tree paths; mode null means delete, TRUE
 * means cut and FALSE means copy, as the label shows. Copy and cut clone the top-most selected
 * fields onto the system clipboard. If any selected node is any-type, they first ask once for a
 * type. Cut and delete then remove every editable selected field from both its parent container
 * and the tree model.
 */
package com.ralvano.editor.field;

import com.ralvano.flow.editor.GenericFieldSpec;
import com.ralvano.flow.editor.TypeChooserDialog;
import com.ralvano.runtime.server.ServerTools;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

public final class SelectedFieldsAction extends AbstractAction
{
   private TreePath[] paths;
   private Boolean mode;
   private TreeView treePanel;
   private Point location;
   
   public SelectedFieldsAction(TreeView treePanel, TreePath[] paths, Boolean mode, Point location)
   {
      super("Selected Fields - "+ (mode == null ? "delete" : (mode.booleanValue() ? "cut" : "copy" )));
      this.treePanel = treePanel;
      this.paths = paths;
      this.mode = mode;
      this.location = location;
   }
   
   @Override
   public final void actionPerformed(ActionEvent central)
   {
      if( mode != null )
      {
         List<SlpField> clip =  new ArrayList<SlpField>();
         List<TreePath> localSelected = new ArrayList<TreePath>();
         FieldType targetType = null;
         
         // Cancelling the type dialog returns at once, so a cancelled cut removes nothing either.
         if( GenericFieldSpec.hasAnyTypeNode(paths) )
         {
            TypeChooserDialog dialog = new TypeChooserDialog(location);
            if( (targetType = dialog.getSelectedType()) == null )
               return;
         }
         for( TreePath tp : paths )
         {
            // Do not copy a child node if an ancestor is also selected.
         
            if( ServerTools.isUnderAny(tp, localSelected) )
               continue;
         
            localSelected.add(tp);
            SlpField original = (SlpField)((DefaultMutableTreeNode)tp.getLastPathComponent()).getUserObject();
            SlpField field = original.clone(false);
            // Only clones of any-type fields get the chosen type; all other clones keep their own
            // type.
            if( original.isAnyType())
               field.setType(targetType);
            clip.add(field);
         }
         Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new FieldListTransferable(clip), null );
      }
      
      // Copy mode stops after the clipboard step; cut and delete continue to removal.
      if( mode == null || mode.booleanValue() )
      {
         DefaultTreeModel tModel = (DefaultTreeModel)treePanel.getTree().getModel();
         
         for( TreePath tp : paths )
         {
            DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)tp.getLastPathComponent();
            SlpField field = (SlpField)childNode.getUserObject();
            // Non-editable fields stay in place without notice, even during a cut whose clone
            // already reached the clipboard.
            if( ServerTools.isEditableField(field) )
            {
               DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)childNode.getParent(); 
               // The node's position under its tree parent is used as the index into the
               // container's field list, so both must hold the children in the same order. The
               // container entry is removed before the tree node.
               int childIx = parentNode.getIndex(childNode);
               SlpFieldContainer parentContainer = (SlpFieldContainer)parentNode.getUserObject();
               parentContainer.getFields().remove(childIx);
               tModel.removeNodeFromParent((DefaultMutableTreeNode)tp.getLastPathComponent());
               treePanel.reload();
            }
         }
         treePanel.setMultiSelect(true);
         treePanel.setExpanded(true);
         treePanel.repaint();
      }
   }
}
