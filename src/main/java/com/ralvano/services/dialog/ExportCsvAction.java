/*
 * Builds CSV text from every row currently in the dialog's table, in view order, and passes it to
 * a save dialog with services.csv as the suggested name. Each row's service is looked up by the id
 * in hidden model column 0, and its settings are written out in full rather than as the table's
 * yes/no flags. Any exception while building shows a message and nothing is offered for saving.
 * The action never closes the dialog.
 */
package com.ralvano.services.dialog;

import com.ralvano.support.SlurpUtils;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.security.SlpPermission;
import com.ralvano.schemagen.component.DbTransaction;

import java.io.IOException;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.table.TableModel;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVPrinter;

import com.ralvano.a.l.button.DialogCloseButton;

/**
 * Action to export the listed services as CSV
 */
final class ExportCsvAction extends DialogCloseButton
{
    private ServiceListDialog owner;

    ExportCsvAction(final ServiceListDialog owner, final JDialog context, final String fieldName,
        final String description)
    {
        super(context, fieldName, null);
        this.owner = owner;
    }

    /**
     * Write the listed services as CSV and offer to save it
     */
    @Override
    protected final boolean shouldClose()
    {
        StringBuilder output = new StringBuilder();
        // Declared outside the try so that the finally block can close it whether building
        // succeeds or fails.
        CSVPrinter printer = null;

        try
        {
            // Print headings
            printer = new CSVPrinter(output, CSVFormat.DEFAULT);
            printer.print("Id");
            printer.print("Package");
            printer.print("Name");
            printer.print("Description");
            printer.print("Permissions");
            printer.print("Timeout(ms)");
            printer.print("Endpoint Name");
            printer.print("Endpoint Path");
            printer.print("Endpoint Enabled");
            printer.print("Auto-run");
            printer.print("Transaction Level");
            printer.print("Cached Output(ms)");
            printer.print("Run in Background");
            printer.print("Logs Component I/O");
            printer.print("Reference Count");
            printer.print("Missing Service Count");
            // There are sixteen headings, and they must stay in the same order as the sixteen
            // values printed for each row below.
            printer.println();

            // Output rows
            TableModel model = owner.table.getModel();

            // Iterating view rows and converting each one keeps the sort order the user has chosen
            // in the table.
            for (int viewRow = 0; viewRow < model.getRowCount(); viewRow++)
            {
                int modelRow = owner.table.convertRowIndexToModel(viewRow);
                long serviceId = (Long) model.getValueAt(modelRow, 0);
                SlpService service = owner.workingConfig.findServiceById(serviceId);
                printer.print(service.getId());
                printer.print(service.getPackage());
                printer.print(service.getName());
                printer.print(service.getDescription());

                // Join the permission names with commas
                StringBuilder permissionNamesBuilder = new StringBuilder();
                // The names are joined into one field, so [read, write] becomes "read,write".
                // CSVFormat.DEFAULT quotes that field because it contains the delimiter.
                List<String> permissionNames = SlpPermission.resolvePermissionNames(owner.workingConfig, service.getNonEmptyPermissionIds());
                for (int r = 0; r < permissionNames.size(); r++) {
                    permissionNamesBuilder.append((r == 0 ? "" : ",") + permissionNames.get(r));
                }
                printer.print(permissionNamesBuilder.toString());

                // Default settings (zero timeout, no endpoint, auto-commit, zero cache time, false
                // flags) are written as empty cells, so only the non-default values show.
                if (service.getTimeout() == 0) {
                    printer.print("");
                }
                else {
                    printer.print(service.getTimeout());
                }

                if (service.getWebEndPoint() == null) {
                    printer.print("");
                }
                else {
                    printer.print(service.getWebEndPoint());
                }

                if (service.getRestPath() == null) {
                    printer.print("");
                }
                else {
                    printer.print(service.getRestPath());
                }

                printer.print(service.isEndpointsEnabled() ? "yes" : "");
                printer.print(service.describeSchedule(true));

                if (service.getDbTransaction() == DbTransaction.AUTO_COMMIT) {
                    printer.print("");
                }
                else {
                    printer.print(service.getDbTransaction().value());
                }

                if (service.getOutputCacheTime() == 0) {
                    printer.print("");
                }
                else {
                    printer.print(service.getOutputCacheTime());
                }
                printer.print(service.isBackground() ? "yes" : "");
                printer.print(service.hasLogging() ? "yes" : "");
                printer.print(owner.workingConfig.countServiceInvokers(service.getId()));

                int missingCount = service.countMissingServices(owner.workingConfig);
                // A missing count of zero is left blank, in the same way as the other defaults.
                printer.print(missingCount == 0 ? "" : missingCount);
                printer.println();
            }
        }
        catch (Exception ex)
        {
            SlurpUtils.showWrappedMessage("Error generating CSV: " + ex.getMessage());
            return false;
        }
        finally {
            // Closing also flushes the printer into the builder. An IOException at this point is
            // ignored, and the text built so far is still used.
            if (printer != null) {
                try {
                    printer.close();
                }
                catch (IOException ex) {
                    // oh well...
                }
            }
        }

        // This is reached only if building finished without an exception.
        SlurpUtils.saveTextWithDialog(output.toString(), "services.csv");

        return false;
    }
}
