/*
 * Button that closes a given DialogPanel when clicked, unless a subclass overrides shouldRun to
 * return false.
 */
package com.ralvano.a.l.button;

import java.awt.event.ActionEvent;

import com.ralvano.database.support.ui.DialogPanel;

@SuppressWarnings("serial")
public class RunButton extends ActionButton
   {
   private DialogPanel target;
   public RunButton(DialogPanel target, String label, String tip)
      { super(label, tip); this.target = target; }
	/**
	 * Checked on every click; the default lets every click close the panel.
	 */
	protected boolean shouldRun() { return true; }
   @Override protected void onAction(ActionEvent e)
      {
		if (shouldRun()) target.close();
      }
   }
