/*
 * Small "?" button that builds its HTML help dialog once in the constructor, shows that same
 * dialog on each click, and can close it through closeHelp.
 */
package com.ralvano.a.l.button;

import com.ralvano.support.HtmlDialog;

import java.awt.event.ActionEvent;

import javax.swing.event.HyperlinkListener;

@SuppressWarnings("serial")
public final class HelpButton extends MarginButton
   {
   private HtmlDialog help;
   public HelpButton(String html, HyperlinkListener hl)
      {
      super("?", "Help");
      help = new HtmlDialog("Help", html, hl, null);
      }
   public final void closeHelp() { help.close(); }
	@Override protected final void onAction(ActionEvent e) { help.show(); }
   }
