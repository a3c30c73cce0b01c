/*
 * Keeps the edits made in the dialog, which were already applied to the main frame's live config.
 * It records the copy taken before the dialog opened as a history snapshot labelled "Prior to
 * List/Delete Services". It then reselects the current service without switching to it, turns
 * auto-load off and rechecks integrity.
 */
package com.ralvano.services.dialog;

import com.ralvano.Slurp;
import com.ralvano.support.ConfigHistory;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.ui.references.ReferenceColumnListener;

/**
 * Action to save changes
 */
final class SaveChangesAction extends DialogCloseButton
{
    private ServiceListDialog owner;

    SaveChangesAction(final ServiceListDialog owner, final JDialog context, final String fieldName,
        final String description)
    {
        super(context, fieldName, description);
        this.owner = owner;
    }

    /**
     * Save the updates and history
     */
    @Override
    protected final void onAction(ActionEvent event)
    {
        super.onAction(event);
        // The snapshot holds the pre-dialog copy, not the edited config; the edited config stays
        // in place as the current one.
        ConfigHistory.recordSnapshot(owner.originalConfig, owner.slurp.getSelectedService(),
            "Prior to List/Delete Services");
        owner.slurp.selectServiceById(owner.slurp.getSelectedService() == null
            ? 0 : owner.slurp.getSelectedService().getId(), false);
        owner.slurp.setAutoLoad(false);
        Slurp.getInstance().getConfig().checkIntegrity(true, null, false);
        ReferenceColumnListener.refresh();
    }
}
