/*
 * The "..." button beside the default-value area opens the modal default-value dialog for the
 * field being shown. It refreshes the panel text and reloads the tree host only if the default
 * changed.
 */
package com.ralvano.editor.field;

import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.MarginButton;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.interFace.SlpDataField;

import java.awt.event.ActionEvent;

final class DefaultValueButton extends MarginButton {
  private FieldEditorPanel panel;
  private final TreeHost editor;
  
  DefaultValueButton(FieldEditorPanel panel, String caption, String tip, TreeHost editor) {
    super(caption, null);
    this.panel = panel;
    this.editor = editor;
  }
  
  @Override
  public final void onAction(ActionEvent e) {
    // A bound field view takes precedence; otherwise the single selected tree node supplies the
    // field.
    final SlpDataField field = (panel.fieldView != null) ?
      (SlpDataField)panel.fieldView.getField() : (SlpDataField)panel.selectedNode.getUserObject();
    final SlpElement defaultValue = field.getDefaultValue();
    // The dialog is modal, so this call returns only after it closes, which lets the saved old
    // value be compared afterwards.
    new DefaultValueDialog(panel, field);
    if(!SlurpUtils.objectsEqual(defaultValue, field.getDefaultValue())) {
      panel.showDefaultValue(field);
    	editor.reload();
    }
  }
}
