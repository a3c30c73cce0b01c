/*
 * Builds the right-click menu for the field tree from the clicked path and the current selection.
 * Without a clicked node it can offer only adding a function. Otherwise it adds, in order:
 * constant actions for a plain data field, and iteration and copy actions for containers. Next
 * come copy, cut, delete and paste items decided through a PasteState, then a schema generation
 * submenu. Last comes a streaming action when one suitable field is selected.
 */
package com.ralvano.editor.field;

import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.runtime.server.ServerTools;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpJsonOperation;
import com.ralvano.schema.operations.SlpXmlOperation;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.OperationType;

import java.awt.Point;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

public final class TreeNodePopupMenu extends JPopupMenu
{
   TreeView treePanel;

   public TreeNodePopupMenu(TreeView treePanel, Point popupPoint, Point parentPoint, 
                            boolean isReadOnly, TreePath selPath)
   {
      this.treePanel = treePanel;
      
      // With no clicked node and no popup point the menu stays empty.
      if( selPath == null )
      {
         if( popupPoint == null )
            return;
         add(new JMenuItem(new AddFunctionAction(this,popupPoint,parentPoint)));
         return;
      }
      
      // Extract field from tree node.
      
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)selPath.getLastPathComponent();
      SlpField field = (SlpField)node.getUserObject();
      // Constants apply only in an editable tree with a selection, and only to non-container
      // fields that are neither prompts nor mapped. A field without a constant id gets Set; one
      // with an id gets Change and Remove.
      if( ! isReadOnly && treePanel.hasSelection() && field.getType() != FieldType.CONTAINER ) 
      {
         if( !field.isEntryPrompt() && ! field.isDataEntryPrompt() && ! field.isMapped() )
         {
            if( field.getConstId() == null )
               add(new JMenuItem(new SetConstantAction(this, node)));
            else
            {
               add(new JMenuItem(new ChangeConstantAction(this, node)));
               add(new JMenuItem(new RemoveConstantAction(this, node)));
            }
         }
      }
      
      // Handle container fields.
      
      if( field.getType() == FieldType.CONTAINER)
      {
         SlpFieldContainer container = (SlpFieldContainer)node.getUserObject();
         SlpComponent comp;
         // Only a top-level container offers the iteration toggle, and its component is cast to
         // SlpOperation once it reports for-each support.
         if( ServerTools.isTopLevel(selPath))
         {
            // Handle list iteration toggle.
            
            if( (comp = container.getComponent()).isSupportsForEach() )
               add(new JMenuItem(new SetIterationAction(this, (SlpOperation)comp, selPath)));
         }
         
         // Copy container fields to clipboard.
         
         if( container.getFields().size() > 0 )
            add(new JMenuItem(new CopyContainerFieldsAction(container, parentPoint)));
      }
      
      // Selected fields 
      
      TreePath[] selected = ServerTools.getSelectedPaths(treePanel.getTree(), false, true);
      treePanel.getTree();
      
      PasteState pasteState;
      
      // Copy needs any selection, while cut and delete need at least one editable selected field.
      // Paste passes TRUE for before, null for inside and FALSE for after, matching the PasteState
      // checks.
      if( ( pasteState = new PasteState(selPath, selected)).hasSelection() )
         add(new JMenuItem(new SelectedFieldsAction(treePanel, selected, Boolean.FALSE, parentPoint)));
      if( pasteState.hasRemovableSelection() )
      {
         add(new JMenuItem(new SelectedFieldsAction(treePanel, selected, Boolean.TRUE, parentPoint)));
         add(new JMenuItem(new SelectedFieldsAction(treePanel, selected, null, parentPoint)));
      }
      if( pasteState.canPasteBefore() )
         add(new JMenuItem(new PasteFieldsAction(this, isReadOnly, selPath, Boolean.TRUE)));
      if( pasteState.canPasteInside() )
         add(new JMenuItem(new PasteFieldsAction(this, isReadOnly, selPath, null)));
      if( pasteState.canPasteAfter() )
         add(new JMenuItem(new PasteFieldsAction(this, isReadOnly, selPath, Boolean.FALSE)));

      // Schema generation for the selected fields.
      
      if( selected.length > 0 )
         add(new GenerateMenu(this, selected));
      
      // Stream mapping 
      
      SlpField targetField;
      if( selected.length == 1 && ((targetField = findTargetField(selPath)) != null))
      {
         // Element 1 of the path is the top-level container holding the field, and the streaming
         // action is bound to it.
         SlpFieldContainer primaryContainer = (SlpFieldContainer)(((DefaultMutableTreeNode)selPath.getPath()[1]).getUserObject());
         add(new JMenuItem(new SetStreamingAction(this, primaryContainer, targetField)));
      }
   }
   
   /**
    * Returns the field a stream can be set on, or null. Under an inputs or outputs component, only
    * a non-list TEXT or BINARY field directly below the top-level container qualifies. Otherwise
    * the field must be a list container with no list between it and the top-level container, under
    * a JSON or XML GENERATOR. Example: path root, C, A, B with B a list container, A not a list
    * and a JSON generator gives B.
    */
   private static SlpField findTargetField(TreePath targetPath)
   {
      Object[] objs = targetPath.getPath();
      DefaultMutableTreeNode root = (DefaultMutableTreeNode)objs[1];
      SlpFieldContainer container = (SlpFieldContainer)root.getUserObject();
      SlpComponent comp = container.getComponent();
      ComponentInfo info = comp.getComponentInfo();
      
      // A three-element path is the root, the top-level container and one field directly below it.
      if( objs.length == 3 && (info == ComponentInfo.INPUTS || info == ComponentInfo.OUTPUTS ))
      {
         // The input/output container must have simple field under it.
         SlpField slpField = (SlpField)((DefaultMutableTreeNode)objs[2]).getUserObject();
         FieldType type = slpField.getType();
         if( (type  == FieldType.TEXT || type == FieldType.BINARY ) && ! slpField.isList() )
            return slpField;
         return null;
      }
      SlpField slpField = (SlpField)((DefaultMutableTreeNode)objs[objs.length-1]).getUserObject();
      if( slpField.getType() != FieldType.CONTAINER || ! slpField.isList() )
         return null;
            
      // Reject the field if any intermediate node in the path is a list.
      
      for( int ii=2; ii<objs.length-1; ii++ )
      {
         SlpField pathField = (SlpField)((DefaultMutableTreeNode)objs[ii]).getUserObject();
         if( pathField.isList() )
            return null;
      }
      if( info == ComponentInfo.JSON_PARSER_GENERATOR )
      {
         SlpJsonOperation json = (SlpJsonOperation)comp;
         if( json.getOperationType() == OperationType.GENERATOR )
            return slpField;
         return null;
      }
      if( info == ComponentInfo.XML_PARSER_GENERATOR )
      {
         SlpXmlOperation xml = (SlpXmlOperation)comp;
         if( xml.getOperationType() == OperationType.GENERATOR )
            return slpField;
         return null;
      }
      return null;
   }
}
