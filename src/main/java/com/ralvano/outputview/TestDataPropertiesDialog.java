package com.ralvano.outputview;

import com.ralvano.Slurp;
import com.ralvano.schemagen.operations.TestInput;
import com.ralvano.support.SlurpUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.ralvano.a.l.button.DialogCloseButton;

/**
 * Dialog used to edit the name and description of stored test data.
 * 
 */
final class TestDataPropertiesDialog extends JDialog {
  /** All test inputs of the input operation */
  List<TestInput> testInputs;
  /** Index of the edited test input */
  int index;
  /** Edited test input */
  TestInput testInput;
  /** Test data name */
  JTextField nameField;
  /** Test data description */
  JTextArea descriptionArea;
  /** Ok action button */
  private DialogCloseButton okAction = new ApplyInputAction(this, this, "Ok", null);

  /**
   * Construct and show the modal properties dialog.
   * 
   * @param testInputs test inputs
   * @param index index of the test input to edit
   */
  TestDataPropertiesDialog(final List<TestInput> testInputs, final int index) {
    super(Slurp.getInstance(), "Test Data Properties", true);
    this.testInputs = testInputs;
    this.index = index;
    this.testInput = testInputs.get(index);
    setLayout(new GridBagLayout());
    this.nameField = new JTextField(testInput.getName(), 20);
    this.descriptionArea = new JTextArea(testInput.getDescription(), 3, 30);
    descriptionArea.setLineWrap(true);
    descriptionArea.setWrapStyleWord(true);
    add(new JLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
    add(nameField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
    add(new JLabel("Description:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
    add(new JScrollPane(descriptionArea), new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
    JPanel buttons = new JPanel();
    buttons.add(okAction);
    buttons.add(new DialogCloseButton(this, "Cancel", null));
    add(buttons, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
    pack();
    Slurp.getInstance().centerDialog(this);
    // modal: returns once Ok or Cancel closed the dialog
    setVisible(true);
  }

  /**
   * Were the edited values accepted.
   * 
   * @return true if closed by Ok
   */
  boolean isConfirmed() {
    return okAction.isClosed();
  }
}
