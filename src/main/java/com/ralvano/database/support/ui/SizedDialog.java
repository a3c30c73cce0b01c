/*
 * JDialog that widens its preferred size so the title fits, while leaving the height as computed
 * by Swing.
 */
package com.ralvano.database.support.ui;

import java.awt.Dimension;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class SizedDialog extends JDialog
{
   public SizedDialog(Frame owner, String title, boolean modal)
   {
      super(owner, title, modal);
   }


   /**
    * Widens the dialog so that the whole title fits on one line.
    */
   @Override
   public Dimension getPreferredSize()
   {
      final Dimension d = super.getPreferredSize();

      // The title is measured in Label.font and given 70 extra pixels, for example content 240
      // wide and title 200 wide give max(240, 270) = 270.
      return new Dimension(Math.max(d.width, SwingUtilities.computeStringWidth(getFontMetrics(UIManager.getFont("Label.font")), getTitle()) + 70), d.height);
   }
}
