package com.ralvano.outputview;

import com.ralvano.Slurp;
import com.ralvano.schemagen.operations.TestInput;

import javax.swing.JDialog;
import javax.swing.table.TableModel;

import com.ralvano.a.l.button.DialogCloseButton;

/**
 * Show existing test data properties dialog action.
 * 
 */
final class PropertiesAction extends DialogCloseButton {
  /** Dialog */
  private TestDataDialog owner;

  /**
   * Construct Properties action.
   * 
   * @param dialog dialog
   * @param owner owning dialog
   * @param text text
   * @param icon icon
   */
  PropertiesAction(final TestDataDialog dialog, final JDialog owner, final String text, final String icon) {
    super(owner, text, null);
    this.owner = dialog;
  }

  /**
   * Show properties dialog.
   * 
   * @return false so the parent dialog is not closed
   */
  @Override
  public boolean shouldClose() {
    // The properties dialog edits the list entry at selectedRow in place; isConfirmed reports
    // whether its values were accepted.
    TestDataPropertiesDialog dialog = new TestDataPropertiesDialog(owner.operation.getTestInputs(), owner.selectedRow);
    if (dialog.isConfirmed()) {
      TestInput input = owner.operation.getTestInputs().get(owner.selectedRow);
      TableModel model = owner.table.getModel();
      // The table model holds its own string copies, so the edited name and description must be
      // written back cell by cell.
      model.setValueAt(input.getName(), owner.selectedRow, 0);
      model.setValueAt(input.getDescription(), owner.selectedRow, 1);
      owner.table.repaint();
      Slurp.getInstance().getConfig().setModified(true);
    }
    // False keeps this dialog open after the properties dialog closes.
    return false;
  }
}
