/*
 * Menu action labelled Close that hides the references menu and forgets the current set through
 * show(null, 0L), then clears the config's notices and repaints the display.
 */
package com.ralvano.ui.references;

import com.ralvano.Slurp;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseAction extends AbstractAction
{
   public CloseAction()
   {
      super("Close");
   }


   @Override
   public final void actionPerformed(ActionEvent event)
   {
      ReferenceColumnListener.show(null, 0L);
      final Slurp s = Slurp.getInstance();
      s.getConfig().clearNotices();
      s.getDisplayComponent().repaint();
   }
}
