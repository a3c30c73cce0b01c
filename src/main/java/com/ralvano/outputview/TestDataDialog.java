/*
 * Shows a modal dialog that lists the input operation's stored test inputs in a read-only table
 * and offers a form for adding a new one. Table rows are built from operation.getTestInputs() in
 * list order, so row i and list element i are the same test input. The replace, properties and
 * delete actions depend on that, using selectedRow to index both. TestInputTable sets selectedRow
 * whenever the selection changes. promptNewInput shows the dialog, waits for it to close, and
 * creates a test input only when the Add button closed it.
 */
package com.ralvano.outputview;

import com.ralvano.Slurp;
import com.ralvano.database.support.ui.TextArea;
import com.ralvano.schema.data.SlpData;
import com.ralvano.schema.operations.SlpInputOperation;
import com.ralvano.schemagen.operations.TestInput;
import com.ralvano.support.SettingsStore;
import com.ralvano.support.SlurpUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import com.ralvano.a.l.button.DialogCloseButton;

/**
 * Dialog used to read or store input operation test data.
 * 
 */
public final class TestDataDialog extends JDialog {
  /** Owning run dialog */
  RunDialog owner;
  /** Input operation */
  SlpInputOperation operation;
  /** Existing test data */
  JTable table;
  /** Test data name */
  JTextField nameField;
  /** Test data description */
  private JTextArea descriptionArea;
  /** Add action button */
  private DialogCloseButton addAction = new AddAction(this, this, "Add", null);
  /** Close dialog action button */
  private DialogCloseButton closeAction = new DialogCloseButton(this, "Close", null);
  /** Selected existing data row */
  int selectedRow;
  /** Replace action button */
  DialogCloseButton replaceAction = new ReplaceAction(this, this, "Replace", null);
  /** Properties action button */
  DialogCloseButton propertiesAction = new PropertiesAction(this, this, "Properties", null);
  /** Delete action button */
  DialogCloseButton deleteAction = new DeleteAction(this, this, "Delete", null);

  /**
   * Construct Test Data dialog.
   * 
   * @param dialog parent dialog
   */
  public TestDataDialog(final RunDialog dialog) {
    // modal
    super(dialog, "Store Data", true);
    // The run dialog is kept so that promptNewInput, and ReplaceAction through owner.owner, can
    // read its current data tree as the test input.
    this.owner = dialog;
    // The operation is looked up once here. The table, every action and promptNewInput then read
    // and change this one operation's test input list.
    this.operation = dialog.getService().findInputOperation();
    setLayout(new GridBagLayout());
    // existing test data inputs
    add(buildExistingDataPanel(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
    // data entry
    JPanel data = new JPanel();
    data.setLayout(new GridBagLayout());
    // A titled border groups the name and description fields with their Add and Close buttons,
    // apart from the existing-data panel above them.
    data.setBorder(new TitledBorder(new LineBorder(Color.BLACK, 1), "New Data"));
    JLabel name = new JLabel("Name:");
    this.nameField = new JTextField(20);
    JLabel description = new JLabel("Description:");
    // Line and word wrapping keep long descriptions within the 30-column area, so only vertical
    // scrolling is needed.
    this.descriptionArea = new TextArea(3, 30);
    descriptionArea.setLineWrap(true);
    descriptionArea.setWrapStyleWord(true);
    data.add(name, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
    data.add(nameField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
    data.add(description, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
    data.add(new JScrollPane(descriptionArea), new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
    JPanel buttons = new JPanel();
    buttons.add(addAction);
    buttons.add(closeAction);
    data.add(buttons, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.SOUTH, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
    add(data, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
    pack();
    Slurp.getInstance().centerDialog(this);
  }

  /**
   * Build panel containing existing test inputs.
   * 
   * @return panel
   */
  private JPanel buildExistingDataPanel() {
    // buttons are disabled until rows are selected
    replaceAction.setEnabled(false);
    propertiesAction.setEnabled(false);
    deleteAction.setEnabled(false);
    JPanel existing = new JPanel();
    existing.setLayout(new GridBagLayout());
    existing.setBorder(new TitledBorder(new LineBorder(Color.BLACK, 1), "Existing Data"));
    Vector<String> header = new Vector<String>();
    header.add("Name");
    header.add("Description");
    Vector<Vector<String>> data = new Vector<Vector<String>>();
    // Rows are added in list order to keep row index equal to list index. DeleteAction removes
    // model row i and list element i together.
    for (TestInput in : operation.getTestInputs()) {
      Vector<String> row = new Vector<String>();
      row.add(in.getName());
      row.add(in.getDescription());
      data.add(row);
    }
    // The table gets this dialog so its selection handler can write selectedRow and turn the three
    // buttons on or off.
    table = new TestInputTable(this, data, header);
    // Row height is the font height at the configured font size plus the row margin, so rows fit
    // the user's font size rather than the default height.
    table.setRowHeight(table.getFontMetrics(table.getFont().deriveFont((float) SettingsStore.getFontSize())).getHeight() + table.getRowMargin());
    table.setPreferredScrollableViewportSize(new Dimension(300, 200));
    table.setFillsViewportHeight(true);
    // Single selection makes the maximum selection index stored in selectedRow name exactly one
    // row, or -1 when nothing is selected.
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table.setRowSelectionAllowed(true);
    table.setColumnSelectionAllowed(false);
    SlurpUtils.registerTooltip(table);
    JScrollPane scrollPane = new JScrollPane(table);
    existing.add(scrollPane, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
    JPanel buttons = new JPanel();
    buttons.add(replaceAction);
    buttons.add(propertiesAction);
    buttons.add(deleteAction);
    existing.add(buttons, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
    return existing;
  }

  /**
   * Prompt for new input test data.
   */
  public void promptNewInput() {
    // The dialog is modal, so this call blocks until an action closes it.
    setVisible(true);
    // addAction.isClosed() decides whether anything is stored. The Add button's shouldClose only
    // passes for a non-empty, unused name, so a Close press adds nothing.
    if (addAction.isClosed()) {
      TestInput input = new TestInput();
      input.setName(nameField.getText());
      input.setDescription(descriptionArea.getText());
      // The input data is built from the run dialog's tree at this moment, the same source
      // ReplaceAction uses.
      input.setInput(new SlpData(owner.getTree()));
      operation.getTestInputs().add(input);
    }
  }
}
