/*
 * Closes the default-value dialog and clears the field's default, so DefaultValueButton sees a
 * change if one existed and refreshes the panel.
 */
package com.ralvano.editor.field;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.interFace.SlpDataField;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;

final class RemoveDefaultButton extends DialogCloseButton {
  private DefaultValueDialog dialog;
  RemoveDefaultButton(DefaultValueDialog dialog, JDialog parent, String caption, String tip) {
    super(parent, caption, tip);
    this.dialog = dialog;
  }
  
  @Override
  public final void onAction(ActionEvent e) {
    super.onAction(e);
    ((SlpDataField)dialog.dataNode.getField()).setDefaultValue(null);
    dialog.owner.editor.setMultiSelect(false);
    dialog.owner.editor.repaint();
  }
}
