/*
 * Gathers the fields of the selected tree paths into a new container from
 * SlpFieldContainer.newInstanceRO. It then serializes that container and lets the user save the
 * text, with fields.json as the suggested file name.
 */
package com.ralvano.editor.field;

import com.ralvano.support.SlurpUtils;
import com.ralvano.runtime.server.ServerTools;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class JsonSchemaAction extends AbstractAction
{
   private TreePath[] paths;
   
   public JsonSchemaAction(TreeNodePopupMenu menu, TreePath[] paths)
   {
      super("JSON Schema for selected field(s)");
      this.paths = paths;
   }
   
   @Override
   public final void actionPerformed(ActionEvent ae)
   {
      SlpFieldContainer root = SlpFieldContainer.newInstanceRO();
      List<TreePath> localSelected = new ArrayList<TreePath>();
      
      for( TreePath tp : paths )
      {
         // Do not copy a child node if an ancestor is also selected.
      
         if( ServerTools.isUnderAny(tp, localSelected) )
            continue;
      
         // The path is recorded before the any-type check, so descendants of a skipped any-type
         // field are skipped as well. The check only compares with paths already kept earlier in
         // this loop.
         localSelected.add(tp);
         SlpField field = (SlpField)((DefaultMutableTreeNode)tp.getLastPathComponent()).getUserObject();
         
         // Skip selected fields of any type.
         if( field.isAnyType() )
            continue;
         // The selected field objects themselves are added here, not clones of them.
         root.getFields().add(field);
      }
      try
      {
         SlurpUtils.saveTextWithDialog(root.serialize(),"fields.json");
      }
      catch( Exception exc )
      {
         // Any failure while serializing or saving is shown to the user as a wrapped message
         // instead of propagating.
         SlurpUtils.showWrappedMessage(exc.getMessage());
      }
   }
}
