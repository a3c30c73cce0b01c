/*
 * Opens a modal dialog to view or edit a copy of a TextEditButton's text area, titled by the
 * read-only flag. The Ok button is added only when editing is allowed. It is a TextEditSaveButton
 * that reads this dialog's textArea and owner fields to write the result back. The constructor
 * returns only after the dialog is closed.
 */
package com.ralvano.support;

import com.ralvano.Slurp;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.database.support.ui.UndoTextArea;
import com.ralvano.schemagen.interFace.FieldType;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/** Pop up a dialog to view/edit the contents a text area */
final class TextEditDialog extends JDialog
{TextEditButton owner;
 /**
  * Package-private so TextEditSaveButton can read the edited text.
  */
 JTextArea textArea;
 private DialogCloseButton okButton = new TextEditSaveButton(this, this, "Ok", null);

 /** @param owner text area to view/edit
  * @param readOnly true for a read only view */
 public TextEditDialog(TextEditButton owner, boolean readOnly)
 {super(Slurp.getInstance(), readOnly ? "View Text" : "Edit Text", true);
  this.owner = owner;
  setLayout(new GridBagLayout());

  String content = owner.textArea.getText();
  // TEXT content is escaped for display, and TextEditSaveButton applies the matching unescape on
  // Ok, so both steps must be changed together.
  if (owner.fieldType==FieldType.TEXT) content = StringEscapes.escape(content);
  textArea = new UndoTextArea(content);
  textArea.setEditable(!readOnly);
  add(new JScrollPane(textArea), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));

  JPanel buttonBar = new JPanel();
  if (!readOnly) buttonBar.add(okButton, BorderLayout.CENTER);
  buttonBar.add(new DialogCloseButton(this, "Cancel", null), BorderLayout.CENTER);
  add(buttonBar, new GridBagConstraints(0, 1, 1, 1, 0.001, 0.001, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));

  setPreferredSize(new Dimension(1000, 700));
  pack();
  Slurp.getInstance().centerDialog(this);
  setVisible(true);
 }
}
