/*
 * Button that disposes a given dialog on click unless shouldClose, which subclasses may override,
 * returns false; isClosed then reports whether that happened.
 */
package com.ralvano.a.l.button;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;

@SuppressWarnings("serial")
public class DialogCloseButton extends ActionButton
   {
   private JDialog dialog;
	private boolean closed;
   public DialogCloseButton(JDialog dialog, String label, String tip)
      { super(label, tip); this.dialog = dialog; }
	public final boolean isClosed() { return closed; }
	/**
	 * Returning false keeps the dialog open and leaves closed false.
	 */
	protected boolean shouldClose() { return true; }
   @Override protected void onAction(ActionEvent e)
      {
		if (shouldClose()) { closed = true; dialog.dispose(); }
      }
   }
