/*
 * Modal dialog that edits a data field's default value through a ValueEditorPanel bound to a
 * DataNode, which wraps the field and its current default. The constructor builds, centers and
 * shows the dialog, and blocks until one of three close buttons ends it. The buttons read dataNode
 * and defaultCreated: Ok writes the edited element back as the default, Cancel clears a default
 * the dialog created, and Remove Default sets it to null.
 */
package com.ralvano.editor.field;

import com.ralvano.Slurp;
import com.ralvano.editor.field.value.ValueEditorPanel;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.data.SlpData;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.interFace.SlpDataField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;

final class DefaultValueDialog extends JDialog {
  private ValueEditorPanel dataPanel;
  /**
   * Shared with the three buttons, which take the field and the edited element from it.
   */
  SlpData.DataNode dataNode;
  /**
   * Set when the constructor installs an empty default on a list field, so Cancel can undo it.
   */
  boolean defaultCreated;
  private DialogCloseButton okButton = new OkButton(this, this, "Ok", null);
  private DialogCloseButton cancelButton = new CancelButton(this, this, "Cancel", null);
  private DialogCloseButton removeButton = new RemoveDefaultButton(this, this, "Remove Default", null);
  FieldEditorPanel owner;
  
  public DefaultValueDialog(FieldEditorPanel owner, SlpDataField field) {
    super(Slurp.getInstance(), "Set Default Value", true);
    this.owner = owner;
    // a list field without a default gets an empty element to edit
    if(field.getDefaultValue() == null && field.isList()) {
      field.setDefaultValue(SlpElement.newElement(field.getType()));
      defaultCreated = true;
    }
    dataNode = new SlpData.DataNode(field, field.getDefaultValue());
    setLayout(new GridBagLayout());
    add(dataPanel = new ValueEditorPanel(false, false), new GridBagConstraints(0, 0, 1, 1, 0.1, 1.0,
      GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.zeroInsets(), 0, 0));
    dataPanel.setDataNode(dataNode);
    JPanel buttonPanel = new JPanel();
    buttonPanel.add(okButton);
    buttonPanel.add(cancelButton);
    buttonPanel.add(removeButton);
    add(buttonPanel, new GridBagConstraints(0, 1, 1, 1, 0, 0,
      GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
    pack();
    Slurp.getInstance().centerDialog(this);
    // The call blocks here until a button closes the dialog.
    setVisible(true);
  }
}
