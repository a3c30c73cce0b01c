package com.ralvano.support;

import com.ralvano.editor.field.value.ValueEditorPanel;
import com.ralvano.a.l.button.MarginButton;
import com.ralvano.schemagen.interFace.FieldType;

import java.awt.event.ActionEvent;

import javax.swing.JTextArea;

/** A small button that edit as a text area */
public final class TextEditButton extends MarginButton
{ValueEditorPanel editor;
 /**
  * Row handed back to the editor's updateValue on save.
  */
 int row;
 JTextArea textArea;
 /**
  * TEXT fields are escaped for the dialog and unescaped on save.
  */
 FieldType fieldType;
 private boolean readOnly;

 /** @param editor contains the value
  * @param textArea to be edited
  * @param fieldType required to know what escapes to apply */
 public TextEditButton(ValueEditorPanel editor, int row, JTextArea textArea, FieldType fieldType, boolean readOnly)
 {super("...", null);
  this.editor = editor;
  this.row = row;
  this.textArea = textArea;
  this.fieldType = fieldType;
  this.readOnly = readOnly;
 }

 /**
  * The dialog is modal and shows itself in its constructor, so this returns only after it closes.
  */
 @Override
 public final void onAction(final ActionEvent e)
 {new TextEditDialog(this, readOnly);
 }
}
