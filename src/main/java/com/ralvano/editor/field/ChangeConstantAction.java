/*
 * Menu action that edits the constant bound to a data field. It copies the field's type, list flag
 * and constant id into a separate target field and lets the dialog work on that copy. It writes
 * the id back only when it changed.
 */
package com.ralvano.editor.field;

import com.ralvano.tree.constants.MaintainConstantsDialog;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpTargetDataField;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;

final class ChangeConstantAction extends AbstractAction
{
   private DefaultMutableTreeNode node;
   private TreeNodePopupMenu menu;

   public ChangeConstantAction(TreeNodePopupMenu menu, DefaultMutableTreeNode node)
   {
      super("Change Constant"); 
      this.menu = menu;
      this.node = node;
   }
   
   @Override
   public final void actionPerformed(ActionEvent ae) 
   {
      SlpDataField targetField = (SlpDataField)node.getUserObject();
      SlpTargetDataField ttf = new SlpTargetDataField(targetField.getType(), targetField.isList(), 
                                                      targetField.getConstId());
      new MaintainConstantsDialog(ttf);
      // A null id after the dialog is written back as well, which clears the constant. The tree
      // reloads only when an id is written, but it is repainted either way.
      if( ttf.getConstId() == null || ttf.getConstId() != targetField.getConstId() )
      {
         targetField.setConstId(ttf.getConstId());
         menu.treePanel.reload();
      }

      menu.treePanel.repaint();
   }
}
