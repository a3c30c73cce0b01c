/*
 * Shows a modal window that renders an HTML resource after replacing ${name} placeholders with the
 * given variables. show builds a new dialog on each call and keeps it in the dialog field; close
 * disposes of that stored dialog, so close only works after show. Because setVisible on a modal
 * dialog blocks, close is reached from the hyperlink listener or another event handler while the
 * dialog is open.
 */
package com.ralvano.support;

import com.ralvano.Slurp;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Map;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkListener;

/**
 * Displays a dialog with HTML content.
 */
public final class HtmlDialog {

   /** the dialog title. */
   private String title;

   /** the html resource file. */
   private String html;

   /** listens to link clicks. */
   private HyperlinkListener listener;

   /** optional substitution variables. */
   private Map<String, String> variables;

   /** the dialog. */
   private JDialog dialog;

   /** ctor. */
   public HtmlDialog(String title, String html, HyperlinkListener listener, Map<String, String> variables) {
      this.title = title;
      this.html = html;
      this.listener = listener;
      this.variables = variables;
   }

   /** shows the dialog. */
   public final void show() {
      String html1 = SlurpUtils.readResourceText(this.html);
      if (this.variables != null) {
         for (Map.Entry<String, String> entry : this.variables.entrySet()) {
            // Plain text replacement in map iteration order. Placeholders with no entry stay in
            // the text, e.g. "${version}" with no "version" key is shown literally.
            html1 = html1.replace("${" + entry.getKey() + "}", entry.getValue());
         }
      }

      JEditorPane editor = new JEditorPane("text/html", html1);
      editor.setEditable(false);
      if (this.listener != null) {
         editor.addHyperlinkListener(this.listener);
      }

      // There is no owner window, and true makes the dialog modal.
      this.dialog = new JDialog((Dialog)  null, title, true);
      this.dialog.setLayout(new GridBagLayout());

      ImageIcon icon = SlurpUtils.loadIcon("com/ralvano/ui/icons/misc", "Slurp");
      this.dialog.setIconImage(icon.getImage());

      // The editor gets weight 1 and BOTH fill, so it takes all spare space.
      GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0);
      this.dialog.add(editor, c);

      JButton closeButton = new DialogCloseButton(this.dialog, "Close", null);
      // The near-zero weight and NONE fill keep the button at its natural size, centred below the
      // editor.
      c = new GridBagConstraints(0, 1, 1, 1, .001, .001, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0);
      this.dialog.add(closeButton, c);

      this.dialog.pack();
      this.dialog.setResizable(false);
      Slurp.getInstance().centerDialog(this.dialog);
      this.dialog.setVisible(true);
   }

   /** closes the dialog. */
   public final void close() {
      // Throws if show was never called, since only show sets the dialog field.
      this.dialog.dispose();
   }
}
