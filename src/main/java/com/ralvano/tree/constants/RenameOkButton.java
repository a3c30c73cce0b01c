/*
 * The OK button of RenameConstantDialog refuses to close on an invalid name. shouldClose rejects
 * empty text and any changed name that the global config already finds, showing a message and
 * keeping the dialog open.
 */
package com.ralvano.tree.constants;

import com.ralvano.Slurp;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;

final class RenameOkButton extends DialogCloseButton
{
    private RenameConstantDialog owner;

    RenameOkButton(RenameConstantDialog parent, JDialog dialog, String label, String tip)
    {
        super(dialog, label, null);
        this.owner = parent;
    }

    @Override
    public final boolean shouldClose()
    {
        String name = owner.nameField.getText();
        if (name.length() == 0)
        {
            SlurpUtils.showWrappedMessage("Name cannot be empty");
            return false;
        }
        // Keeping the original name is accepted even though the config finds it.
        if (!name.equals(owner.originalName) && Slurp.getInstance().getConfig().findConstantByName(name) != null)
        {
            SlurpUtils.showWrappedMessage("A constant by this name already exists");
            return false;
        }
        return true;
    }
}
