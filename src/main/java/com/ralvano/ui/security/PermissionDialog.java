/*
 * Builds a modal form to create or edit a permission's name and description. The constructor lays
 * out the fields, packs, centres and shows the dialog. setVisible blocks until it closes, so once
 * the constructor returns the caller can ask save() whether Ok closed it and read getPermission().
 * PermissionSaveAction validates the input and stores it through the package-private fields.
 */
package com.ralvano.ui.security;

import com.ralvano.Slurp;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.database.support.ui.RequiredLabel;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.security.SlpPermission;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class PermissionDialog extends JDialog {

    SlpConfig config;

    /**
     * Null when creating; a successful Ok replaces it with the new permission.
     */
    SlpPermission permission;
    JTextField nameField;
    JTextArea descriptionArea;

    /**
     * Its shouldClose runs validation and saving; save() reads its isClosed().
     */
    private DialogCloseButton okButton = new PermissionSaveAction(this, this, "Ok", null);

    private DialogCloseButton cancelButton = new DialogCloseButton(this, "Cancel", null);

    public PermissionDialog(SecurityDialog owner, SlpPermission permission) {
        // The title depends on whether a permission was passed in, e.g. "Update Permission" when
        // one was.
        super(owner, (permission == null ? "Create" : "Update") + " Permission", true);

        this.setLayout(new GridBagLayout());

        config = owner.getConfig();

        this.permission = permission;

        this.add(new RequiredLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0d, 0d,
                GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        nameField = new JTextField(permission == null ? "" : permission.getName());
        this.add(nameField, new GridBagConstraints(1, 0, 1, 1, 1d, 0d,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0));

        this.add(new JLabel("Description:"), new GridBagConstraints(0, 1, 1, 1, 0d, 0d,
                GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        descriptionArea = new JTextArea(permission == null ? "" : permission.getDescription());
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);

        JScrollPane sp = new JScrollPane(descriptionArea);
        // The text area is built without row or column counts, so this fixed 400x100 size sets the
        // dialog's starting size.
        sp.setPreferredSize(new Dimension(400, 100));

        // Only the description row has weighty 1, so vertical resizing goes to the text area.
        this.add(sp, new GridBagConstraints(1, 1, 1, 1, 1d, 1d,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        // The button row spans both label and input columns and gets no extra space.
        add(buttonPanel, new GridBagConstraints(0, 2, 2, 1, 0d, 0d,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        pack();

        Slurp.getInstance().centerDialog(this);
        this.setVisible(true);
    }

    /**
     * Asks only the Ok button whether it closed the dialog; Cancel is not consulted.
     */
    public final boolean save() {
        return okButton.isClosed();
    }

    public final SlpPermission getPermission() {
        return permission;
    }
}
