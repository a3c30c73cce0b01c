package com.ralvano.outputview;

import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;

/**
 * Existing test inputs data table.
 * 
 */
final class TestInputTable extends JTable {
  /** Dialog */
  private TestDataDialog owner;

  /**
   * Construct TestInputTable.
   * 
   * @param dialog dialog
   * @param data data
   * @param header header
   */
  TestInputTable(final TestDataDialog dialog, final Vector<Vector<String>> data, final Vector<String> header) {
    super(data, header);
    this.owner = dialog;
  }

  /**
   * Read only data table.
   * 
   * @param row row
   * @param column column
   * @return always false
   */
  @Override
  public boolean isCellEditable(final int row, final int column) {
    // Cells are read-only, so name and description change only through the properties dialog.
    return false;
  }

  /**
   * Enable replace, properties and delete buttons if a row is selected.
   * 
   * @param event list selection event
   */
  @Override
  public void valueChanged(final ListSelectionEvent event) {
    // The JTable handling runs first, before selectedRow is updated.
    super.valueChanged(event);
    // With single selection the max index is the selected row, and it is -1 when nothing is
    // selected.
    owner.selectedRow = ((DefaultListSelectionModel) event.getSource()).getMaxSelectionIndex();
    // Any state other than a selected row disables the row actions, so they never run with -1.
    boolean enable = owner.selectedRow >= 0;
    owner.replaceAction.setEnabled(enable);
    owner.propertiesAction.setEnabled(enable);
    owner.deleteAction.setEnabled(enable);
  }
}
