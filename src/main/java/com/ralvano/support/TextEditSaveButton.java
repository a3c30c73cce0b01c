package com.ralvano.support;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schemagen.interFace.FieldType;

import javax.swing.JDialog;

/** Dialog button to set the contents of the text area */
final class TextEditSaveButton extends DialogCloseButton
{private TextEditDialog dialog;

 /** @param dialog to set and close
  * @param parentDialog parent dialog containing the button
  * @param buttonLabel label for the button */
 TextEditSaveButton(TextEditDialog dialog, JDialog parentDialog, String buttonLabel, String helpGuidePage)
 {super(parentDialog, buttonLabel, null);
  this.dialog = dialog;
 }

 /** Set the contents of the text area */
 public final boolean shouldClose()
 {String content = dialog.textArea.getText();

  // Reverses the escape applied when the dialog opened.
  if (dialog.owner.fieldType==FieldType.TEXT) content = StringEscapes.unescape(content);

  dialog.owner.textArea.setText(content);
  // Caret at the start so the field shows the beginning of the new text.
  dialog.owner.textArea.setCaretPosition(0);

  // Also set this value in the table if applicable
  if (dialog.owner.editor!=null)
   dialog.owner.editor.updateValue(dialog.owner.row, content, dialog.owner.textArea);

  // Always true: saving never prevents closing.
  return true;
 }
}
