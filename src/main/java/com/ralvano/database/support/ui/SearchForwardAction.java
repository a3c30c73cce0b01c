/*
 * Find-dialog button whose action runs a forward search in the dialog it was built with; the icon
 * and description go to MarginButton.
 */
package com.ralvano.database.support.ui;

import com.ralvano.a.l.button.MarginButton;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

final class SearchForwardAction extends MarginButton
{
   SearchForwardAction(FindDialog dialog, Icon icon, String description)
   {
      super(icon, description);
      this.dialog = dialog;
   }


   @Override
   protected final void onAction(ActionEvent event)
   {
      dialog.searchForward();
   }


   private FindDialog dialog;
}
