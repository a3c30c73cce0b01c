/*
 * Modal dialog that edits one sort key of a list operation: the user picks a field path from the
 * operation's "List" input, a direction and, for text fields only, case sensitivity. The
 * constructor reads the existing key at rowIndex, then builds and shows the dialog. Because the
 * dialog is modal, setVisible blocks until it closes. SortKeyOkButton then reads the
 * package-private widgets and replaces the key at rowIndex, and isConfirmed reports whether that
 * happened. updateState keeps the case-sensitive panel and the Ok button in step with the selected
 * field.
 */
package com.ralvano.editor.field.sortkey;

import com.ralvano.Slurp;
import com.ralvano.editor.field.EnumRadioPanel;
import com.ralvano.support.ConstantCellRenderer;
import com.ralvano.support.ParamOperand;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.operations.SlpListOperation;
import com.ralvano.schema.operations.SlpSortKey;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.SortKeyDirection;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class SortKeyDialog extends JDialog implements ActionListener {
    /**
     * Index into op.getSortKeys(). An entry must already exist there even when adding, because the
     * constructor reads it and the Ok button overwrites it with set.
     */
    int rowIndex;
    SlpListOperation listOperation;
    JComboBox<ParamOperand> fieldCombo;
    private SlpSortKey sortKey; // The original/new sort-key we're changing/adding
    EnumRadioPanel<SortKeyDirection> directionCombo;
    private DialogCloseButton okButton;
    JPanel caseSensitivePanel;
    JCheckBox caseSensitiveBox;

    public SortKeyDialog(SlpListOperation op, int rowIndex0, boolean add) {
        // The add flag only changes the title; both modes read and replace the same list slot.
        super(Slurp.getInstance(), (add ? "Add" : "Edit") + " Sort Key",
                              true);
        this.okButton = new SortKeyOkButton(this, this, "Ok", null);
        listOperation = op;
        rowIndex = rowIndex0;
        sortKey = op.getSortKeys().get(rowIndex);

        // Initial Window Generation
        setLayout(new GridBagLayout());
        add(new JLabel("List field: "), new GridBagConstraints(0, 0, 1, 1, 1.0D,
                                        1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        fieldCombo = new JComboBox<>();
        fieldCombo.setRenderer(new ConstantCellRenderer());
        ParamOperand star = new ParamOperand(null, FieldType.ANY, false, true, null);
        for (ParamOperand p: ParamOperand.collectFieldPaths(
                op.getInputContainer().getField("List"), star, true)) {
            fieldCombo.addItem(p);
        }
        // With no stored path, the first added item stays selected; if no paths exist the
        // selection is null and updateState disables Ok. A stored path is selected only if
        // ParamOperand.fromField yields an item equal to one already in the list, since an
        // uneditable JComboBox ignores unknown items.
        if (sortKey.getPath() != null)
            fieldCombo.setSelectedItem(ParamOperand.fromField(
                    op.getInputContainer().getField("List"),
                    sortKey.getPath()));
        // Attached only after the initial selection, since updateState reads caseSensitivePanel,
        // which is created further down.
        fieldCombo.addActionListener(this);
        add(fieldCombo, new GridBagConstraints(1, 0, 1, 1, 1.0D,
                                                      1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        add(new JLabel("Direction: "), new GridBagConstraints(2, 0, 1, 1, 1.0D,
                                        1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        directionCombo = new EnumRadioPanel<SortKeyDirection>(this,
                SortKeyDirection.class, sortKey.getDirection(), new GridLayout(2, 1));
        add(directionCombo, new GridBagConstraints(3, 0, 1, 1, 1.0D,
                                        1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        caseSensitivePanel = new JPanel();
        caseSensitivePanel.add(new JLabel("Case-sensitive: "));
        // isCaseSensitive is a Boolean here, and null counts as unticked.
        caseSensitiveBox = new JCheckBox("",
                sortKey.isCaseSensitive() != null && sortKey.isCaseSensitive());
        caseSensitivePanel.add(caseSensitiveBox);
        // Stays hidden until updateState finds a TEXT field. The Ok button stores null case
        // sensitivity whenever the panel is hidden.
        caseSensitivePanel.setVisible(false);
        add(caseSensitivePanel, new GridBagConstraints(4, 0, 1, 1, 1.0D,
                                        1.0D, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        updateState();

        // Cancel/Ok button bar
        JPanel buttonBar = new JPanel();
        buttonBar.add(okButton);
        buttonBar.add(new DialogCloseButton(this, "Cancel", null));
        add(buttonBar, new GridBagConstraints(0, 1, 5, 1, 1.0D, 1.0D,
                                              GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                              SlurpUtils.defaultInsets(), 0, 0));
        pack();
        setLocation(op.getLocationAbsolute(this));
        setResizable(false);
        setVisible(true);
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        updateState();
        // Re-packed because showing or hiding the case-sensitive panel changes the preferred size,
        // and the dialog is not resizable.
        pack();
    }
    private void updateState() {
        ParamOperand po = (ParamOperand) fieldCombo.getSelectedItem();
        caseSensitivePanel.setVisible(po != null && po.getType() == FieldType.TEXT);
        okButton.setEnabled(fieldCombo.getSelectedItem() != null);
    }

    public final boolean isConfirmed() {
        return okButton.isClosed();
    }
}
