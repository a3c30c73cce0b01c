/*
 * Asks for a new name for a constant in a modal dialog that is filled in with the current name.
 * The constructor builds, packs, centres and shows the dialog. Because the dialog is modal,
 * setVisible blocks until it closes, so getNewName can be read right after construction.
 * getNewName gives the edited text only when the dialog closed through OK, which checks the name
 * first using originalName and nameField, and null otherwise.
 */
package com.ralvano.tree.constants;

import com.ralvano.Slurp;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.database.support.ui.RequiredLabel;
import com.ralvano.database.support.ui.TextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class RenameConstantDialog extends JDialog
{
    String originalName;
    JTextField nameField;
    /**
     * Created in a field initializer before the constructor body runs; the button reads nameField
     * only when clicked, by which time the field exists.
     */
    private DialogCloseButton okButton = new RenameOkButton(this, this, "Ok", null);
    private DialogCloseButton cancelButton = new DialogCloseButton(this, "Cancel", null);

    public RenameConstantDialog(JDialog parent, String name)
    {
        super(parent, "Rename Constant '" + name + "'", true);
        this.originalName = name;
        setLayout(new GridBagLayout());

        // name:
        add(new RequiredLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0.001, 0.001,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SlurpUtils.defaultInsets(), 0, 0));

        add(nameField = new TextField(30), new GridBagConstraints(1, 0, 1, 1, 1, 1,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SlurpUtils.defaultInsets(), 0, 0));
        nameField.setText(name);
        // Selecting the whole name lets the first keystroke replace it.
        nameField.setSelectionStart(0);
        nameField.setSelectionEnd(name.length());

        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);

        add(buttons, new GridBagConstraints(0, 2, 2, 1, 0.001, 0.001,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                SlurpUtils.defaultInsets(), 0, 0));

        pack();

        Slurp.getInstance().centerDialog(this);

        setVisible(true);
    }

    /**
     * Returns null after cancel or any close that did not pass through OK.
     */
    public final String getNewName()
    {
        if (okButton.isClosed())
        {
            return nameField.getText();
        }
        return null;
    }
}
