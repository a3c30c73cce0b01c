/*
 * Edits the selected permission in a PermissionDialog and, after a save, refreshes both security
 * tables. It finds the permission by the hidden id in model column 0 and writes its name and
 * description into columns 1 and 2 of the same row. It then rebuilds the token table's model from
 * the dialog's token rows and columns.
 */
package com.ralvano.ui.security;

import com.ralvano.support.SlurpUtils;
import com.ralvano.schema.security.SlpPermission;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableModel;

final class UpdatePermissionAction
    extends DialogCloseButton
{
    private PermissionsPanel parent;

    UpdatePermissionAction(PermissionsPanel permissionsPanel, JDialog parent, String label, String notUsed) {
        super(parent, label, null);

        this.parent = permissionsPanel;
    }

    @Override
    public final void onAction(ActionEvent actionEvent) {
        TableModel accessTokenModel = this.parent.parent.accessTokenTable.getModel();

        long id = (long)accessTokenModel.getValueAt(this.parent.parent.accessTokenTable.getSelectedRow(), 0);

        SlpPermission permission = this.parent.parent.config.findPermissionById(id);

        // The dialog receives the existing permission object. After a save, the new values are
        // read back from that same object.
        PermissionDialog dialog = new PermissionDialog(this.parent.parent, permission);
        if (dialog.save()) {

            // update the table
            int selectedRow = this.parent.parent.accessTokenTable.getSelectedRow();
            accessTokenModel.setValueAt(permission.getName(), selectedRow, 1);
            accessTokenModel.setValueAt(permission.getDescription(), selectedRow, 2);
            this.parent.parent.accessTokenTable.repaint();

            // update the secondary table
            TableModel secondaryModel = new JTable(this.parent.parent.getTokenRows(), this.parent.parent.getTokenColumns()).getModel();
            this.parent.parent.secondaryTable.setModel(secondaryModel);
            this.parent.parent.secondaryTable.removeColumn(this.parent.parent.secondaryTable.getColumn("Id"));
            SlurpUtils.fitColumns(this.parent.parent.secondaryTable);
            this.parent.parent.secondaryTable.repaint();
        }
    }
}
