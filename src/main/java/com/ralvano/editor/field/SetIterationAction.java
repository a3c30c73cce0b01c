/*
 * Menu action that toggles whether a top-level operation iterates over a container list, then
 * refreshes the node and reloads the tree.
 */
package com.ralvano.editor.field;

import com.ralvano.schema.component.SlpOperation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

final class SetIterationAction extends AbstractAction
{
   private TreePath path;
   private SlpOperation operation;
   private TreeNodePopupMenu menu;
   
   public SetIterationAction(TreeNodePopupMenu menu, SlpOperation operation, TreePath path)
   {
      // The label names the state the toggle switches to, and it is computed once when the menu is
      // built.
      super("Set Container List Iteration "+ (operation.isForEach() ? "OFF" : "ON" )); 
      this.menu = menu;
      this.operation = operation;
      this.path = path;
   }
   
   @Override
   public final void actionPerformed(ActionEvent ae) 
   {
      // Turning off stores null rather than FALSE; turning on stores TRUE.
      operation.setForEach(operation.isForEach() ? null : Boolean.TRUE );
      DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
      DefaultTreeModel tModel = (DefaultTreeModel)menu.treePanel.getTree().getModel();
      
      // Refresh the changed node.

      tModel.nodeChanged(node);
      menu.treePanel.setMultiSelect(false);
      menu.treePanel.reload();
      menu.treePanel.repaint();
   }
}
