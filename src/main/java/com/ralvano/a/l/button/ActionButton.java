/*
 * Base for buttons whose click handling lives in subclasses: each constructor registers an
 * ActionAdapter, so every click on the button reaches onAction.
 */
package com.ralvano.a.l.button;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JButton;

public abstract class ActionButton extends JButton
   {
   public ActionButton(String s, String toolTip)
      {
      super(s);
      // A null tooltip leaves the button without one.
      if (toolTip != null)
         setToolTipText(toolTip);
      addActionListener(new ActionAdapter(this));
      }
   public ActionButton(Icon icon, String toolTip)
      {
      super(icon);
      if (toolTip != null)
         setToolTipText(toolTip);
      addActionListener(new ActionAdapter(this));
      }
   protected abstract void onAction(ActionEvent e);
   }
