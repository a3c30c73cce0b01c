package com.ralvano.outputview;

import com.ralvano.schemagen.operations.TestInput;
import com.ralvano.support.SlurpUtils;

import javax.swing.JDialog;

import com.ralvano.a.l.button.DialogCloseButton;

/**
 * Apply parameters action.
 * 
 */
final class ApplyInputAction extends DialogCloseButton {
  /** Dialog */
  private TestDataPropertiesDialog editor;

  /**
   * Construct Apply action.
   * 
   * @param dialog dialog
   * @param owner owning dialog
   * @param text text
   * @param icon icon
   */
  ApplyInputAction(final TestDataPropertiesDialog dialog, final JDialog owner, final String text, final String icon) {
    super(owner, text, null);
    this.editor = dialog;
  }

  /**
   * Validate and apply the edited values.
   *
   * @return true when edited values are acceptable
   */
  @Override
  protected boolean shouldClose() {
    String name = editor.nameField.getText();
    if (name.length() == 0) {
      SlurpUtils.showWrappedMessage("Name is required");
      return false;
    }
    // The entry being edited is skipped by index, so it may keep its own name.
    for (int i = 0; i < editor.testInputs.size(); i++) {
      TestInput input = editor.testInputs.get(i);
      // Names are compared exactly and case-sensitively.
      if (input.getName().equals(name) && i != editor.index) {
        SlurpUtils.showWrappedMessage("Test data with this name already exists");
        return false;
      }
    }
    // The entry is changed only after all checks pass; PropertiesAction then reads it back from
    // the same list index.
    editor.testInput.setName(name);
    editor.testInput.setDescription(editor.descriptionArea.getText());
    return true;
  }
}
