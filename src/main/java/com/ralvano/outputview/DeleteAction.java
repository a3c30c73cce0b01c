package com.ralvano.outputview;

import com.ralvano.Slurp;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

import com.ralvano.a.l.button.DialogCloseButton;

/**
 * Delete selected test data action.
 * 
 */
final class DeleteAction extends DialogCloseButton {
  /** Dialog */
  private TestDataDialog owner;

  /**
   * Construct DeleteAction action.
   * 
   * @param dialog dialog
   * @param owner owning dialog
   * @param text text
   * @param icon icon
   */
  DeleteAction(final TestDataDialog dialog, final JDialog owner, final String text, final String icon) {
    super(owner, text, null);
    this.owner = dialog;
  }

  /**
   * Delete data and reset buttons.
   * 
   * @param event action event
   */
  @Override
  public void onAction(final ActionEvent event) {
    // Captured first, because removing the row can fire a selection change that overwrites
    // owner.selectedRow.
    int i = owner.selectedRow;
    DefaultTableModel model = (DefaultTableModel) owner.table.getModel();
    model.removeRow(i);
    // The same index is removed from the list so table rows and test inputs stay aligned.
    owner.operation.getTestInputs().remove(i);
    // Clearing the selection triggers valueChanged, which sets selectedRow to -1 and disables
    // Replace, Properties and Delete.
    owner.table.clearSelection();
    Slurp.getInstance().getConfig().setModified(true);
  }
}
