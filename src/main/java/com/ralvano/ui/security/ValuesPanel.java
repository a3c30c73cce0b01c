/*
 * Builds the access token tab: the SecurityDialog's secondaryTable, filled from the dialog's token
 * rows and columns, above Create, Update, Delete and Copy Value buttons. The four token actions
 * are created first and receive this panel. Update, Delete and Copy Value start disabled until a
 * row is selected. The table is stored on the dialog, where UpdatePermissionAction later replaces
 * its model after a permission edit.
 */
package com.ralvano.ui.security;

import com.ralvano.support.SlurpUtils;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

final class ValuesPanel
    extends JPanel
{
    private DialogCloseButton createButton;
    DialogCloseButton updateButton;
    DialogCloseButton deleteButton;
    DialogCloseButton copyButton;

    /**
     * Shared dialog holding config and the token tables; the token actions reach it through this
     * field.
     */
    SecurityDialog owner;

    public ValuesPanel(SecurityDialog parent, SlpConfig config) {
        super(new GridBagLayout());

        this.owner = parent;

        this.createButton = new AddTokenAction(this, parent, "Create", null);
        this.updateButton = new EditTokenAction(this, parent, "Update", null);
        this.deleteButton = new DeleteTokenAction(this, parent, "Delete", null);
        this.copyButton = new CopyTokenAction(this, parent, "Copy Value", null);

        // create the table and put it in the scrollable pane
        this.owner.secondaryTable = new TokenTable(
            this,
            parent.getTokenRows(),
            parent.getTokenColumns()
        );
        // Row height follows a label's preferred height, the same as in the permissions table.
        this.owner.secondaryTable.setRowHeight(new JLabel("I").getPreferredSize().height);

        // hide the id column
        this.owner.secondaryTable.removeColumn(this.owner.secondaryTable.getColumn("Id"));

        // Sets a preferred viewport of 800 by 100 pixels. setFillsViewportHeight stretches the
        // table to the full scroll pane height even with few rows.
        this.owner.secondaryTable.setPreferredScrollableViewportSize(new Dimension(800, 100));
        this.owner.secondaryTable.setFillsViewportHeight(true);
        this.owner.secondaryTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.owner.secondaryTable.setRowSelectionAllowed(true);
        this.owner.secondaryTable.setColumnSelectionAllowed(false);

        SlurpUtils.fitColumns(this.owner.secondaryTable);

        JScrollPane scrollPane = new JScrollPane(this.owner.secondaryTable);

        // Same layout as the permissions tab: the table takes all extra space and the button row
        // keeps its preferred size.
        add(scrollPane,
            new GridBagConstraints(
                0,
                0,
                1,
                1,
                1.0,
                1.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.BOTH,
                SlurpUtils.defaultInsets(),
                0,
                0
            )
        );

        JPanel buttons = new JPanel();

        buttons.add(this.createButton);

        this.updateButton.setEnabled(false);
        buttons.add(this.updateButton);

        this.deleteButton.setEnabled(false);
        buttons.add(this.deleteButton);

        this.copyButton.setEnabled(false);
        buttons.add(this.copyButton);

        add(
            buttons,
            new GridBagConstraints(
                0,
                1,
                1,
                1,
                0.0,
                0.0,
                GridBagConstraints.CENTER,
                GridBagConstraints.NONE,
                SlurpUtils.defaultInsets(),
                0,
                0
            )
        );
    }
}
