/*
 * A modal dialog that lists the services of the current config in a table, narrowed by package and
 * name filter text. From it the user can switch to a service, edit a service's properties, delete
 * services or export the list as CSV. The dialog edits the live config directly (workingConfig)
 * and keeps a copy taken at open time (originalConfig); CancelAction restores that copy and
 * SaveChangesAction records it as history. The action and listener classes share this dialog's
 * package-private fields. Each filter keystroke replaces the table model with one built by
 * buildRows, so the hidden columns have to be removed and configureRenderers called again each
 * time.
 */
package com.ralvano.services.dialog;

import com.ralvano.Slurp;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.support.SlurpUtils;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schemagen.component.DbTransaction;
import com.ralvano.ui.references.ReferenceColumnListener;
import com.ralvano.ui.references.ReferenceKind;
import com.ralvano.ui.rename.ServicePropertiesDialog;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * A component for listing the services in the configuration
 * Allows switching to a service
 * 	or mass deletion of services
 *
 */
public final class ServiceListDialog extends JDialog implements MouseListener
{
    Slurp slurp; // main frame
    SlpConfig originalConfig; // potentially restored if cancel
    SlpConfig workingConfig; // potentially saved with save
    /**
     * Zero means no service is selected; buildRows relies on this to skip the selected-row match.
     */
    long selectedServiceId; // Id of service that is currently selected in Slurp main component
    /**
     * buildRows sets this to the model row of the selected service, or to -1 when that service is
     * filtered out or nothing is selected. A right-click later overwrites it with a view row.
     */
    private int selectedRow; // model row of selected service

    // Columns
    private static int idColumn = 0;
    /**
     * These are model column indexes. Id and Missing are removed from the view, so at creation
     * each view column index is two less than its model index.
     */
    static int missingColumn = 1; // hidden
    /**
     * The #Refs column, which is the last of the fifteen columns returned by columnNames.
     */
    static int refCountColumn = 14;
    /**
     * Renderers go on view columns 0 to 11, Package through Logging; #Refs, at view column 12,
     * does not get ServiceTableCellRenderer.
     */
    private static int rendererColumnCount = 12;

    JTable table;
    private JTextField packageFilter = new JTextField(10);
    private JTextField nameFilter = new JTextField(10);

    // Buttons
    DialogCloseButton saveAction = new SaveChangesAction(this, this, "Save Changes", null);
    private DialogCloseButton cancelAction = new CancelAction(this, this, "Cancel", null);
    DialogCloseButton deleteAction = new DeleteServicesAction(this, this, "Delete", null);
    private DialogCloseButton exportAction = new ExportCsvAction(this, this,
        "Export as CSV", null);

    public ServiceListDialog(Slurp slurp)
    {
        super(slurp, "List/Delete Services", true /* modal */);
        this.slurp = slurp;
        // The copy is the restore point for Cancel. From here on the dialog edits the frame's live
        // config object in place.
        this.originalConfig = slurp.getConfig().copy();
        this.workingConfig = slurp.getConfig();
        // Auto-load is switched on while the dialog is open; both Save and Cancel switch it off
        // again.
        slurp.setAutoLoad(true);
        if (slurp.getSelectedService() != null) {
            this.selectedServiceId = slurp.getSelectedService().getId();
        }

        // Set the layout
        setLayout(new GridBagLayout());

        // Setup the table
        table = new ServiceTable(this, buildRows(), columnNames());
        table.setRowHeight(new JLabel("I").getPreferredSize().height);
        // Id and Missing stay in the model, where the actions and the renderer look them up, but
        // they are removed from the view.
        table.removeColumn(table.getColumn("Id"));
        table.removeColumn(table.getColumn("Missing"));
        table.setFillsViewportHeight(true);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);
        // The reference listener handles clicks on the #Refs column, and mousePressed in this
        // class skips that column.
        table.addMouseListener(new ReferenceColumnListener(table, ReferenceKind.Service));
        table.addMouseListener(this);
        // Once the sorter is active, view and model row order can differ, which is why row indexes
        // are converted before every model lookup.
        table.setAutoCreateRowSorter(true);

        // This must come after the column removals, because configureRenderers addresses view
        // column indexes.
        configureRenderers();

        SlurpUtils.fitColumns(table);

        JScrollPane scrollPane = new JScrollPane(table);
        add(scrollPane,new GridBagConstraints(0,0,3,1, 1.0,1.0,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0,0));

        // Add save/cancel button panel
        JPanel buttonPanel = new JPanel();
        // Save stays disabled until a deletion or a properties edit enables it.
        saveAction.setEnabled(false); // only enable if field change
        buttonPanel.add(saveAction);
        buttonPanel.add(cancelAction);
        buttonPanel.add(deleteAction);
        deleteAction.setEnabled(false); // only enable if selection
        add(buttonPanel, new GridBagConstraints(0,1,1,1, 1.0, 0.001,
            GridBagConstraints.EAST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0,0));

        // Add package filter panel
        JPanel filterPanel = new JPanel();
        filterPanel.add(new JLabel("Filter by package:"));
        filterPanel.add(packageFilter);
        packageFilter.addKeyListener(new PackageFilterListener(this));
        // Add name filter panel
        filterPanel.add(new JLabel("Filter by name:"));
        filterPanel.add(nameFilter);
        nameFilter.addKeyListener(new NameFilterListener(this));

        add(filterPanel, new GridBagConstraints(1,1,1,1, 0.5, 0.001, GridBagConstraints.EAST, GridBagConstraints.NONE,
            SlurpUtils.defaultInsets(), 0,0));

        // Add export button
        add(exportAction, new GridBagConstraints(2,1,1,1, 0.5, 0.001, GridBagConstraints.EAST, GridBagConstraints.NONE,
            SlurpUtils.defaultInsets(), 0,0));


        // Is there a selected row
        if (selectedRow >= 0)
        {
            // selectedRow is a model row used here as a view row. The two match at this point
            // because no sort has been applied yet.
            table.setRowSelectionInterval(selectedRow, selectedRow);
            table.scrollRectToVisible(table.getCellRect(selectedRow, 0, true));
        }

        // Compute dialog dimensions and display
        setPreferredSize(new Dimension(1300,600));
        pack();
        slurp.centerDialog(this);
        // Because the dialog is modal, this call blocks until it is closed.
        setVisible(true);
    }

    /**
     * columnNames used when creating table
     * @return the column names
     */
    static Vector<String> columnNames()
    {
        // The order must match the values buildRows adds to each row. Indexes 0, 1 and 14 are also
        // used through idColumn, missingColumn and refCountColumn.
        Vector<String>  columnNames = new Vector<String>();
        columnNames.add("Id");
        columnNames.add("Missing");
        columnNames.add("Package");
        columnNames.add("Name");
        columnNames.add("Perms");
        columnNames.add("Timeout");
        columnNames.add("Endpoint Name");
        columnNames.add("Endpoint Path");
        columnNames.add("Enabled");
        columnNames.add("Auto-run");
        columnNames.add("Trans");
        columnNames.add("Cached");
        columnNames.add("Background");
        columnNames.add("Logging");
        columnNames.add("#Refs");

        return columnNames;
    }

    /**
     * Prepare rows for table by filtering services that match filter
     * @return Vector containing all the rows
     */
    final Vector<Vector<Object>> buildRows()
    {
        // Filtering is a trimmed, case-insensitive substring match, and an empty filter matches
        // everything. For example, a package filter of " Ord " matches the package "com.orders".
        // Once a package filter is entered, services with a null package never match.
        String packageFilterValue = packageFilter.getText().trim().toLowerCase();
        String nameFilterValue = nameFilter.getText().trim().toLowerCase();
        Vector<Vector<Object>> rowData = new Vector<Vector<Object>>();
        // Reset so that -1 remains if the selected service is filtered out.
        selectedRow = -1;
        int modelRow = 0;

        List<SlpService> services = workingConfig.getServices();
        for (int r = 0; r < services.size(); r++)
        {
            SlpService service = services.get(r);

            // Determine if service matches filter, if specified
            if ((nameFilterValue.length() == 0 || service.getName().toLowerCase().contains(nameFilterValue))
                && (packageFilterValue.length() == 0 || (service.getPackage() != null
                && service.getPackage().toLowerCase().contains(packageFilterValue))))
            {
                Vector<Object> currentRow = new Vector<Object>();

                currentRow.add(service.getId()); // ID
                currentRow.add(service.countMissingServices(workingConfig)); // Missing
                currentRow.add(service.getPackage()); // Package
                currentRow.add(service.getName()); // Name
                // The flag columns hold Booleans, which ServiceTableCellRenderer draws as check
                // boxes.
                currentRow.add(service.getNonEmptyPermissionIds().size() != 0); // Perms
                currentRow.add(service.getTimeout() != 0); // Timeout
                // End Point
                currentRow.add(service.getWebEndPoint() != null);
                currentRow.add(service.getRestPath() != null);
                currentRow.add(service.isEndpointsEnabled());
                currentRow.add(service.describeSchedule(false).length() > 0);
                currentRow.add(service.getDbTransaction() != DbTransaction.AUTO_COMMIT); // Tran Level
                currentRow.add(service.getOutputCacheTime() != 0); // Cached
                currentRow.add(service.isBackground()); // Background
                currentRow.add(service.hasLogging()); // IO Logged
                currentRow.add(workingConfig.countServiceInvokers(service.getId())); // Ref Count

                rowData.add(currentRow);

                // modelRow counts only the services that match the filter, so selectedRow is an
                // index into the filtered model.
                if (selectedServiceId != 0 && service.getId() == selectedServiceId) {
                    selectedRow = modelRow;
                }
                modelRow++;
            }
        }

        return rowData;
    }

    /**
     * (Re)Configure the column renderers
     */
    final void configureRenderers()
    {
        TableColumnModel columnModel = table.getColumnModel();
        // Each of the twelve view columns gets its own new renderer instance.
        for (int r = 0; r < rendererColumnCount; r++)
        {
            TableColumn column = columnModel.getColumn(r);
            column.setCellRenderer(new ServiceTableCellRenderer(this));
        }
    }

    /**
     * Implement double-click to switch / right-click for details
     * @param mouseEvent the mouseEvent
     */
    @Override
    public final void mousePressed(final MouseEvent mouseEvent)
    {
        // Check for double-click
        if (mouseEvent.getButton() == MouseEvent.BUTTON1 && mouseEvent.getClickCount() > 1)
        {
            Point point = mouseEvent.getPoint();
            // The column is converted to its model index before it is compared with
            // refCountColumn, because view indexes are shifted by the hidden columns.
            int column = table.convertColumnIndexToModel(table.columnAtPoint(point));
            if (column != refCountColumn)
            {
                int row = table.rowAtPoint(point);
                if (row < 0)
                {
                    return;
                }
                TableModel model = table.getModel();
                row = table.convertRowIndexToModel(row);
                long serviceId = (long)model.getValueAt(row, idColumn); // convert ID
                selectedServiceId = serviceId;
                // The main frame switches to the service while this dialog stays open.
                slurp.selectServiceById(selectedServiceId, true);
                return;
            }
        }
        else if (mouseEvent.getButton() == MouseEvent.BUTTON3)
        {
            // Get column and row that was clicked
            Point point = mouseEvent.getPoint();
            int viewColumn = table.columnAtPoint(point);
            int viewRow = table.rowAtPoint(point);
            if (viewRow < 0)
            {
                return;
            }
            TableModel model = table.getModel();
            // Select the row that was right-clicked
            table.setRowSelectionInterval(viewRow, viewRow);

            // Unlike buildRows, which stores a model row here, this stores a view row.
            selectedRow = viewRow; // keep selected row so we can select it again when dialog returns

            // Do service properties dialog
            int modelColumn = table.convertColumnIndexToModel(viewColumn);
            if (modelColumn != refCountColumn)
            {
                int modelRow = table.convertRowIndexToModel(viewRow);
                long serviceId = (long)model.getValueAt(modelRow, idColumn); // convert ID
                SlpService service = workingConfig.findServiceById(serviceId); // convert
                // The outcome is read right after construction, so this code depends on the
                // properties dialog having closed by the time its constructor returns.
                ServicePropertiesDialog servicePropertiesDialog = new ServicePropertiesDialog(slurp, workingConfig, service);
                // Update View
                if (!servicePropertiesDialog.isCancelled())
                {
                    // Model columns 2 to 12 are refreshed from the edited service. Logging, #Refs
                    // and the hidden Missing column keep their previous values.
                    model.setValueAt(service.getPackage(), modelRow, 2);
                    model.setValueAt(service.getName(), modelRow, 3);
                    model.setValueAt(service.getNonEmptyPermissionIds().size() != 0, modelRow, 4);
                    model.setValueAt(service.getTimeout() != 0, modelRow, 5);
                    // End Point
                    model.setValueAt(service.getWebEndPoint() != null, modelRow, 6);
                    model.setValueAt(service.getRestPath() != null, modelRow, 7);
                    model.setValueAt(service.isEndpointsEnabled(), modelRow, 8);
                    model.setValueAt(service.describeSchedule(false).length() > 0, modelRow, 9);
                    model.setValueAt(service.getDbTransaction() != DbTransaction.AUTO_COMMIT, modelRow, 10); // Tran Level
                    model.setValueAt(service.getOutputCacheTime() != 0, modelRow, 11); // Cached
                    model.setValueAt(service.isBackground(), modelRow, 12);
                    // As with a deletion, an edit enables Save and disables the window's close
                    // button.
                    saveAction.setEnabled(true);
                    this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                }

                // Reload master list of services
                if (servicePropertiesDialog.isNameChanged() || servicePropertiesDialog.isPackageChanged())
                {
                    slurp.getWorkspace().reloadAll(false, false);
                    SlpService selectedService = slurp.getSelectedService();
                    if (selectedService != null && selectedService.getId() == service.getId()) {
                        slurp.setTitle(service.getQualifiedName());
                    }
                }

                if (servicePropertiesDialog.isNameChanged())
                {
                    // Refresh the services that depend on the renamed one
                    List<SlpService> impactedServices = workingConfig.getDependentServices(service.getId(), true);
                    slurp.getWorkspace().reloadTabs(impactedServices, true);
                }

                if (servicePropertiesDialog.isBackgroundChanged())
                {
                    workingConfig.checkService();
                    slurp.getWorkspace().refreshAllTabs();
                }
            }
        }
    }

    @Override
    public final void mouseClicked(final MouseEvent e) {/*unused*/}
    @Override
    public final void mouseEntered(final MouseEvent e) {/*unused*/}
    @Override
    public final void mouseExited(final MouseEvent e) {/*unused*/}
    @Override
    public final void mouseReleased(final MouseEvent e) {/*unused*/}
}
