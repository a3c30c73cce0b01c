/*
 * Modal, case-insensitive find dialog for an UndoTextArea, with a text field and backward and
 * forward buttons. open centres the dialog, preselects the previous search text and sets Enter to
 * the chosen direction. Each search lowercases both the document and the search text, disposes the
 * dialog, and then either selects the match or flashes a not-found message for 1000 ms. The same
 * dialog is reused, so the search text carries over to the next open and to ctrl-R repeats.
 */
package com.ralvano.database.support.ui;

import com.ralvano.Slurp;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.MarginButton;

import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JTextField;

final class FindDialog extends JDialog
{
   public FindDialog(UndoTextArea editor)
   {
      // There is no owner dialog and the dialog is modal, so setVisible in open blocks until a
      // search disposes it or the user closes it.
      super((Dialog)null, "Find (case-insensitive)", true);

      this.editor = editor;

      setLayout(new GridBagLayout());
      add(searchField    , new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
      add(backwardButton , new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
      add(forwardButton  , new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
      setResizable(false);
      pack();
   }


   public final boolean hasText()
   {
      // UndoTextArea uses this for ctrl-R: with an empty field it opens the dialog instead of
      // repeating a search.
      return searchField.getText().length() != 0;
   }


   public final void open(boolean useForward)
   {
      Slurp.getInstance().centerDialog(this);
      searchField.setSelectionStart(0);
      // Selecting the whole old text lets typing replace it while Enter alone repeats it.
      searchField.setSelectionEnd(searchField.getText().length());
      // Enter triggers whichever button matches the requested direction.
      getRootPane().setDefaultButton(useForward? forwardButton: backwardButton);
      setVisible(true);
   }


   /**
    * Selects the last match that starts before the current selection.
    */
   final void searchBackward()
   {
      final int caretPosition = editor.getCaretPosition();
      // Searches only the text before the selection start, wherever the caret sits. E.g.
      // 15..20 selected gives 15, so the current match is skipped.
      final int index = editor.getText().toLowerCase().
         substring(0, editor.getSelectionStart()).
         lastIndexOf(searchField.getText().toLowerCase());
      // The dialog closes before the outcome is shown, whether a match is selected or the
      // not-found message flashes.
      dispose();
      if (index < 0)
      {
         SlurpUtils.flashMessage("Search Text", "Text not found", 1000);
         return;
      }
      editor.setSelectionStart(index);
      // Selecting a range leaves the caret at its end, which is where the next forward search will
      // start.
      editor.setSelectionEnd(index + searchField.getText().length());
   }


   /**
    * Selects the next match at or after the caret.
    */
   final void searchForward()
   {
      final int caretPosition = editor.getCaretPosition();
      // Starts at the caret, so after a match at 15..20 the caret is at 20 and the next forward
      // search begins there, past the match. An empty search text matches at the caret itself.
      final int index = editor.getText().toLowerCase().indexOf(searchField.getText().toLowerCase(), caretPosition);
      dispose();
      if (index < 0)
      {
         SlurpUtils.flashMessage("Search Text", "Text not found", 1000);
         return;
      }
      editor.setSelectionStart(index);
      editor.setSelectionEnd(index + searchField.getText().length());
   }


   JTextField searchField = new JTextField("", 12);

   /**
    * Both buttons call back into this dialog's search methods when pressed.
    */
   private MarginButton backwardButton =
      new SearchBackwardAction(this, SlurpUtils.loadIcon("com/ralvano/ui/icons/misc", "Backwards"),
         "Search backwards (repeat with ctrl-shift-r)");
   private MarginButton forwardButton  =
      new SearchForwardAction(this , SlurpUtils.loadIcon("com/ralvano/ui/icons/misc", "Forwards" ),
         "Search forwards (repeat with ctrl-r)");

   UndoTextArea editor;
}
