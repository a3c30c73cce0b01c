package com.ralvano.outputview;

import com.ralvano.Slurp;
import com.ralvano.schema.operations.SlpInputOperation;
import com.ralvano.schemagen.operations.TestInput;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import com.ralvano.a.l.button.DialogCloseButton;

/**
 * Add new test data to input operation action.
 * 
 */
final class AddAction extends DialogCloseButton {
  /** Dialog */
  private TestDataDialog owner;

  /**
   * Construct AddAction.
   * 
   * @param dialog dialog
   * @param owner owning dialog
   * @param text text
   * @param icon icon
   */
  AddAction(final TestDataDialog dialog, final JDialog owner, final String text, final String icon) {
    super(owner, text, null);
    this.owner = dialog;
  }

  /**
   * Validate user entry.
   * 
   * @return true if valid
   */
  @Override
  public boolean shouldClose() {
    // An empty name is rejected before anything changes; returning false keeps the dialog open for
    // correction.
    String name = owner.nameField.getText();
    if (name.length() == 0) {
      JOptionPane.showMessageDialog(null, "Test data name must be set", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // disallow duplicate test data name
    SlpInputOperation input = owner.operation;
    TestInput existing = null;
    for (TestInput testInput : input.getTestInputs()) {
      // Names are compared exactly and case-sensitively, so "a" and "A" are distinct.
      if (testInput.getName().equals(name)) {
        existing = testInput;
        break;
      }
    }
    if (existing != null) {
      JOptionPane.showMessageDialog(null, "Test data name already exists", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    // Marked modified here, because the entry itself is appended by promptNewInput after the
    // dialog closes.
    Slurp.getInstance().getConfig().setModified(true);
    return true;
  }
}
