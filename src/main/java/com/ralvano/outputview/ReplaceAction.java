package com.ralvano.outputview;

import com.ralvano.Slurp;
import com.ralvano.schema.data.SlpData;
import com.ralvano.schemagen.operations.TestInput;

import javax.swing.JDialog;

import com.ralvano.a.l.button.DialogCloseButton;

/**
 * Replace existing test data action.
 */
final class ReplaceAction extends DialogCloseButton {
  /** Dialog */
  private TestDataDialog owner;

  /**
   * Construct ReplaceAction.
   * 
   * @param dialog dialog
   * @param owner owning dialog
   * @param text text
   * @param icon icon
   */
  ReplaceAction(final TestDataDialog dialog, final JDialog owner, final String text, final String icon) {
    super(owner, text, null);
    this.owner = dialog;
  }

  /**
   * Replace existing test data with input data.
   * 
   * @return always true
   */
  @Override
  public boolean shouldClose() {
    // The button is enabled only while a row is selected, so selectedRow is a valid list index
    // here.
    TestInput input = owner.operation.getTestInputs().get(owner.selectedRow);
    // Only the stored input data changes; the name and description are kept.
    input.setInput(new SlpData(owner.owner.getTree()));
    Slurp.getInstance().getConfig().setModified(true);
    return true;
  }
}
