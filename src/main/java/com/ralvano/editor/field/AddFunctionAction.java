/*
 * Menu action that lets the user pick a function or translator in a selection dialog, then shows
 * the chosen one on the owning tree panel at the stored popup location.
 */
package com.ralvano.editor.field;

import com.ralvano.function.SlpFunction;
import com.ralvano.flow.editor.FunctionSelectDialog;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AddFunctionAction extends AbstractAction
{
   private Point location, dialogLocation;
   private TreeNodePopupMenu menu;
   
   public AddFunctionAction(TreeNodePopupMenu menu, Point location, Point dialogLocation)
   {
      super("Add Function/Translator");
      this.menu = menu;
      this.location = location;
      this.dialogLocation = dialogLocation;
   }

   @Override
   public final void actionPerformed(ActionEvent ae)
   {
      SlpFunction function;
      FunctionSelectDialog dialog = new FunctionSelectDialog(dialogLocation);
      
      // The choice is read right after the dialog is built. A null result leaves the tree panel
      // untouched; otherwise the function is shown, and the tree is reloaded and repainted.
      if( (function = dialog.getChosenFunction()) != null )
      {
         menu.treePanel.showPopup(function,location);
         menu.treePanel.reload();
         menu.treePanel.repaint();
      }
   }
}
