/*
 * Adds a permission to the shared permissions table once the user saves a PermissionDialog that
 * was opened with no existing permission. The button keeps the owning PermissionsPanel and reaches
 * the table through that panel's SecurityDialog. The new row follows the column layout that
 * PermissionsPanel.buildTable uses.
 */
package com.ralvano.ui.security;

import com.ralvano.schema.security.SlpPermission;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.table.DefaultTableModel;

final class CreatePermissionAction
    extends DialogCloseButton
{
    private PermissionsPanel parent;

    /**
     * The superclass receives a null third argument, and the fourth parameter is ignored. The
     * dialog passed in is only used by the superclass; the table is reached through
     * permissionsPanel.
     */
    CreatePermissionAction(PermissionsPanel permissionsPanel, JDialog parent, String label, String notUsed) {
        super(parent, label, null);

        this.parent = permissionsPanel;
    }

    @Override
    public final void onAction(ActionEvent actionEvent) {
        PermissionDialog dialog = new PermissionDialog(this.parent.parent, null);
        if (dialog.save()) {
            SlpPermission newWapper = dialog.getPermission();

            // update the table
            DefaultTableModel dtm = (DefaultTableModel)this.parent.parent.accessTokenTable.getModel();
            // The columns must stay in buildTable's order: hidden id, name, description, service
            // reference count. The count of 0 lets PermissionTable enable Delete for this row.
            dtm.addRow(
                new Object[] {
                    newWapper.getId(),
                    newWapper.getName(),
                    newWapper.getDescription(),
                    0 // not yet referenced
                }
            );
            this.parent.parent.accessTokenTable.repaint();
        }
    }
}
