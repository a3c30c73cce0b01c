/*
 * Builds the permissions tab: a table of the configuration's permissions above a row of Create,
 * Update and Delete buttons. The constructor creates the three action buttons first, then calls
 * buildTable. buildTable stores the table in the SecurityDialog's accessTokenTable field, the one
 * table that the action classes and PermissionTable all work on. Update and Delete start disabled
 * until PermissionTable's selection handler enables them.
 */
package com.ralvano.ui.security;

import com.ralvano.ui.references.ReferenceKind;
import com.ralvano.support.SlurpUtils;
import com.ralvano.schemagen.security.Permission;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.ui.references.ReferenceColumnListener;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

final class PermissionsPanel
    extends JPanel
{
    private DialogCloseButton createButton;
    /**
     * Package-visible together with deleteButton because PermissionTable toggles both from its
     * selection handler.
     */
    DialogCloseButton updateButton;
    DialogCloseButton deleteButton;

    /**
     * The dialog through which the actions reach config, accessTokenTable and secondaryTable.
     */
    SecurityDialog parent;

    public PermissionsPanel(SecurityDialog parent, SlpConfig config) {
        super(new GridBagLayout());

        // Must be assigned before buildTable runs, since buildTable writes the table into this
        // dialog.
        this.parent = parent;

        this.createButton = new CreatePermissionAction(this, parent, "Create", null);
        this.updateButton = new UpdatePermissionAction(this, parent, "Update", null);
        this.deleteButton = new DeletePermissionAction(this, parent, "Delete", null);

        JScrollPane scrollPane = buildTable(config);

        // Row 0 with weights 1.0 and BOTH fill, so the table takes all extra space while the
        // button row below keeps its preferred size.
        add(
            scrollPane,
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
                0)
        );
    }

    /**
     * Each row holds id, name, description and service reference count, as model columns 0 to 3.
     * The action classes and PermissionTable index into these columns by number.
     */
    private JScrollPane buildTable(SlpConfig config) {
        Vector<String> columnNames = new Vector<>();
        columnNames.add("Id");
        columnNames.add("Name");
        columnNames.add("Description");
        columnNames.add("#Service Refs (dbl-clk to find)");

        Vector<Vector<Object>> rowData = new Vector<>();

        for (Permission permission : config.getPermissions()) {
            Vector<Object> rowEntry = new Vector<>();
            rowEntry.add(permission.getId());
            rowEntry.add(permission.getName());
            rowEntry.add(permission.getDescription());
            // This count drives the Delete rule: only a row with 0 here can be deleted.
            rowEntry.add(config.countServicesWithPermission(permission.getId()));
            rowData.add(rowEntry);
        }

        this.parent.accessTokenTable = new PermissionTable(this, rowData, columnNames);
        // Row height is taken from a label's preferred height, so rows follow the current font.
        this.parent.accessTokenTable.setRowHeight(new JLabel("I").getPreferredSize().height);

        // hide the id column
        this.parent.accessTokenTable.removeColumn(this.parent.accessTokenTable.getColumn("Id"));

        this.parent.accessTokenTable.setPreferredScrollableViewportSize(new Dimension(800, 100));
        this.parent.accessTokenTable.setFillsViewportHeight(true);
        this.parent.accessTokenTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.parent.accessTokenTable.setRowSelectionAllowed(true);
        this.parent.accessTokenTable.setColumnSelectionAllowed(false);

        // The header of the count column offers double-click lookup; ReferenceColumnListener
        // handles this with the Permission kind.
        this.parent.accessTokenTable.addMouseListener(
            new ReferenceColumnListener(this.parent.accessTokenTable, ReferenceKind.Permission)
        );

        SlurpUtils.fitColumns(this.parent.accessTokenTable);

        return new JScrollPane(this.parent.accessTokenTable);
    }

}
