/*
 * Swing action that forwards each action event to the onAction method of its ActionButton.
 */
package com.ralvano.a.l.button;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ActionAdapter extends AbstractAction
   {
   private ActionButton button;
   ActionAdapter(ActionButton button) { this.button = button; }
   public final void actionPerformed(ActionEvent e) { button.onAction(e); }
   }
