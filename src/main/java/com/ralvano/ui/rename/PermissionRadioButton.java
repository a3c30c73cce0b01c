/*
 * Radio button labelled with a permission's name that keeps the permission itself, so
 * PermissionsOkAction can tell which permissions are selected.
 */
package com.ralvano.ui.rename;

import com.ralvano.schema.security.SlpPermission;

import javax.swing.JRadioButton;

final class PermissionRadioButton extends JRadioButton {
    private SlpPermission permission;

    public PermissionRadioButton(SlpPermission permission, boolean selected) {
        super(permission.getName(), selected);

        this.permission = permission;
    }

    public final SlpPermission getPermission() {
        return this.permission;
    }
}
