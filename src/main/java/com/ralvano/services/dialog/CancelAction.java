/*
 * Restores the configuration copy taken when the service list dialog opened, discarding every edit
 * and deletion made through the dialog. It runs after the base class's own action handling,
 * reselects the current service without switching to it, turns auto-load off, reloads the
 * workspace and rechecks integrity.
 */
package com.ralvano.services.dialog;

import com.ralvano.Slurp;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.ui.references.ReferenceColumnListener;

/**
 * Action to cancel changes
 */
final class CancelAction extends DialogCloseButton
{
    private ServiceListDialog owner;

    CancelAction(final ServiceListDialog owner, final JDialog context, final String fieldName,
        final String description)
    {
        super(context, fieldName, null);
        this.owner = owner;
    }

    /**
     * Restore the original config
     */
    @Override
    protected final void onAction(ActionEvent event)
    {
        super.onAction(event);
        // Put back, reset config
        owner.slurp.setConfig(owner.workingConfig = owner.originalConfig);
        owner.slurp.selectServiceById(owner.slurp.getSelectedService() == null
            ? 0 : owner.slurp.getSelectedService().getId(), false);
        owner.slurp.setAutoLoad(false);
        owner.slurp.getWorkspace().reloadAll(false, false);
        Slurp.getInstance().getConfig().checkIntegrity(true, null,true);
        ReferenceColumnListener.refresh();
    }
}
