/*
 * Deletes the services selected in the dialog's table from the working config. If any selected
 * service is the basic-auth service or the OAuth2 token service, the whole deletion is refused.
 * After removal it recomputes the reference and missing counts of the remaining rows, reloads the
 * workspace and reports any services now left missing. shouldClose returns false on every path, so
 * the dialog stays open and the user still has to save or cancel.
 */
package com.ralvano.services.dialog;

import com.ralvano.support.SlurpUtils;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schemagen.server.ClientAuth;
import com.ralvano.schemagen.server.OAuth2Auth;

import javax.swing.JDialog;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

import com.ralvano.a.l.button.DialogCloseButton;

/**
 * Action to delete the selected rows
 */
final class DeleteServicesAction extends DialogCloseButton
{
    private ServiceListDialog owner;

    DeleteServicesAction(final ServiceListDialog owner, final JDialog context, final String fieldName,
        final String description)
    {
        super(context, fieldName, null);
        this.owner = owner;
    }

    /**
     * Delete the selected services, unless one is used for authentication
     */
    @Override
    protected final boolean shouldClose()
    {
        // Check that no selected service is used for basic or OAuth2 authentication
        ClientAuth clientAuth = owner.workingConfig.getServerConfig().getClientAuth();
        OAuth2Auth oauth2Auth = owner.workingConfig.getServerConfig().getOAuth2Auth();
        // Every selected row is checked before anything is removed, so one blocked service leaves
        // both the config and the table untouched.
        for (int viewRow : owner.table.getSelectedRows())
        {
            int modelRow = owner.table.convertRowIndexToModel(viewRow);
            // Model column 0 holds the service id even though it is hidden from the view, and the
            // sorter can reorder rows, so the view row is converted to a model row first.
            long serviceId = (long)owner.table.getModel().getValueAt(modelRow, 0);
            SlpService service = owner.workingConfig.findServiceById(serviceId);
            if (clientAuth != null && service.getId() == clientAuth.getAuthServiceId())
            {
                SlurpUtils.showWrappedMessage("Service '" + service.getQualifiedName() + "' is used for basic authentication. "
                    + "First, remove the reference using menu Maintain>Security.");
                return false;
            }
            if (oauth2Auth != null && service.getId() == oauth2Auth.getOAuth2TokenServiceId())
            {
                SlurpUtils.showWrappedMessage("Service '" + service.getQualifiedName()
                    + "' is used for OAuth2 authentication. "
                    + "First, remove the reference using menu Maintain>Security.");
                return false;
            }
        }

        DefaultTableModel model = (DefaultTableModel)owner.table.getModel();

        // Remove selected rows one at a time until none is selected
        boolean selectionCheck = false;
        // The selection is read again on each pass because removing a model row also removes it
        // from the table's selection; the loop ends once getSelectedRows comes back empty.
        do
        {
            int[] viewSelectedRows = owner.table.getSelectedRows();
            if (viewSelectedRows.length > 0)
            {
                // Operate on last selected row
                int viewRowToDelete = viewSelectedRows[viewSelectedRows.length -1];
                int modelRowToDelete = owner.table.convertRowIndexToModel(viewRowToDelete);
                long serviceId = (long)model.getValueAt(modelRowToDelete, 0);
                owner.workingConfig.removeService(serviceId);
                model.removeRow(modelRowToDelete);
                // After a deletion, Save becomes available and the window's close button stops
                // working, so the change has to be saved or cancelled explicitly.
                owner.saveAction.setEnabled(true);
                owner.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
                selectionCheck = true;
            }
            else
            {
                selectionCheck = false;
            }
        }
        while (selectionCheck);

        // Update invoker count
        for (int viewRow = 0; viewRow < model.getRowCount(); viewRow++ )
        {
            int modelRow = owner.table.convertRowIndexToModel(viewRow);
            long serviceId = (long)model.getValueAt(modelRow, 0); // convert ID
            model.setValueAt(owner.workingConfig.countServiceInvokers(serviceId), modelRow, ServiceListDialog.refCountColumn);
            // Update missing count
            SlpService deletedService = owner.workingConfig.findServiceById(serviceId);
            model.setValueAt(deletedService.countMissingServices(owner.workingConfig), modelRow, ServiceListDialog.missingColumn);
        }
        owner.table.repaint();

        owner.slurp.getWorkspace().reloadAll(true, false);
        owner.slurp.updateHistory();
        owner.workingConfig.fixServiceInvokerBounds();
        owner.slurp.getWorkspace().reloadTabs(null, true);
        owner.slurp.refreshSelection();
        // The main frame's selection may have changed during the reload, so the dialog's copy of
        // the selected id is synced again; it is 0 when nothing is selected.
        owner.selectedServiceId = owner.slurp.getSelectedService() == null
            ? 0 : owner.slurp.getSelectedService().getId();
        // Report missing services
        String missingServiceMessage = owner.workingConfig.getMissingServiceMessage(true);
        if (missingServiceMessage != null) {
            SlurpUtils.showLater(missingServiceMessage);
        }
        // Returning false keeps the dialog open after the deletion.
        return false;
    }
}
