/*
 * Ok button of the default-value dialog: it checks the edited element before letting the dialog
 * close and stores it as the field's default.
 */
package com.ralvano.editor.field;

import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.interFace.SlpDataField;

import javax.swing.JDialog;

final class OkButton extends DialogCloseButton {
  private DefaultValueDialog dialog;
  
  OkButton(DefaultValueDialog dialog, JDialog parent, String caption, String tip) {
    super(parent, caption, tip);
    this.dialog = dialog;
  }
  
  @Override
  public final boolean shouldClose() {
  	SlpElement newValue = dialog.dataNode.getElement();
    // A null element is reported as an invalid value of the field's type, and returning false
    // keeps the dialog open for another try.
    if(newValue == null) {
    	SlurpUtils.showWrappedMessage("Invalid " + dialog.dataNode.getField().getType() + " value");
      return false;
    }
    ((SlpDataField)dialog.dataNode.getField()).setDefaultValue(newValue);
    // Only multi-select and a repaint are done here; DefaultValueButton refreshes the text once
    // the dialog returns.
    dialog.owner.editor.setMultiSelect(false);
  	dialog.owner.editor.repaint();
    return true;
  }
}
