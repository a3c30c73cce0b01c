/*
 * Modal list of the configured data stores, with buttons to add, edit and delete them and to
 * commit the list. The constructor loads the sorted stores from the configuration, shows them in a
 * read-only table and blocks in setVisible. The button classes and DataStoreTable reach back into
 * the package-private fields. Changes go to the in-memory dataStores list and the table model
 * together, and only the Ok action hands the list to the configuration.
 */
package com.ralvano.datastores.gui;

import com.ralvano.Slurp;
import com.ralvano.schema.dataStore.SlpDataStore;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.ui.references.ReferenceColumnListener;
import com.ralvano.ui.references.ReferenceKind;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

public final class DataStoreListDialog extends JDialog
{
    /**
     * Stores shown in the table; lookups go by the id held in model column 0, not by list
     * position.
     */
    List<SlpDataStore> dataStores;
    JTable table;
    /**
     * Selected row index, or -1 with none; DataStoreTable keeps it current, and the delete and
     * properties actions read it.
     */
    int selectedRow;
    
    private DialogCloseButton okButton;
    private DialogCloseButton newButton;
    DialogCloseButton propertiesButton;
    DialogCloseButton deleteButton;
    
    public DataStoreListDialog(final Slurp s)
    {
        super(s, "Maintain Data Stores", true);
        super.setLayout(new GridBagLayout());
        
        this.okButton = new ListOkAction(this, this, "Ok", null);
        this.newButton = new NewDataStoreAction(this, this, "New", null);
        this.propertiesButton = new EditPropertiesAction(this, this, "Properties", null);
        this.deleteButton = new DeleteDataStoreAction(this, this, "Delete", null);
        
        dataStores = Slurp.getInstance().getConfig().getSortedDataStores();
        
        super.add(buildTable(), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
        
        final JPanel buttonPanel2;
        (buttonPanel2 = new JPanel()).add(okButton);
        buttonPanel2.add(new DialogCloseButton(this, "Cancel", null));
        buttonPanel2.add(newButton);
        buttonPanel2.add(propertiesButton);
        // Properties and Delete stay disabled until DataStoreTable sees a selection.
        propertiesButton.setEnabled(false);
        buttonPanel2.add(deleteButton);
        deleteButton.setEnabled(false);
        
        // The tiny weights leave almost all extra space to the table.
        super.add(buttonPanel2, new GridBagConstraints(0, 1, 1, 1, 0.001, 0.001,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        
        // With DO_NOTHING_ON_CLOSE, the frame's close control does not hide the dialog by itself.
        super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        
        super.pack();
        s.centerDialog(this);
        super.setVisible(true); // This will block while the modal dialog runs
    }
    
    private JScrollPane buildTable()
    {
        final Vector<String> columnNames;
        (columnNames = new Vector<>()).add("Id");
        columnNames.add("Name");
        columnNames.add("Description");
        columnNames.add("Persistent");
        columnNames.add("#Refs (dbl-clk to find)");
        
        final Vector<Vector<Object>> data;
        data = new Vector<>();
        
        for (final SlpDataStore ds: dataStores)
        {
            final Vector<Object> row;
            (row = new Vector<>()).add(ds.getId());
            row.add(ds.getName());
            row.add(ds.getDescription());
            row.add(ds.isPersistent());
            row.add(ds.getReferenceCount());
            
            data.add(row);
        }
        
        table = new DataStoreTable(this, data, columnNames);
        // Rows are as tall as a one-line label in the current font.
        table.setRowHeight(new JLabel("I").getPreferredSize().height);
        // Removing the Id column only hides it from the view. The model keeps it at index 0, which
        // storeAt and the delete action read, and model indexes 1 to 4 still mean Name,
        // Description, Persistent and the reference count.
        table.removeColumn(table.getColumn("Id"));
        table.setPreferredScrollableViewportSize(new Dimension(700, 300));
        table.setFillsViewportHeight(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setRowSelectionAllowed(true);
        table.setColumnSelectionAllowed(false);
        table.addMouseListener(new ReferenceColumnListener(table, ReferenceKind.Datastore));
        
        SlurpUtils.fitColumns(table);
        
        return new JScrollPane(table);
    }
    
    SlpDataStore storeAt(final int rowIx)
    {
        final TableModel model;
        // The index is used directly as a model row, and column 0 must hold the store id as a
        // Long.
        final Long id = (Long) (model = table.getModel()).getValueAt(rowIx, 0);
        return SlpDataStore.findById(dataStores, id.longValue());
    }
    
    /**
     * @return the store found by name, or {@code null} if there is none.
     */
    public final SlpDataStore findByName(final String name)
    {
        // Builds the candidates from every current table row, so stores added or deleted in this
        // dialog count before the configuration is updated.
        final List<SlpDataStore> allSubElements = new ArrayList<>();
        final TableModel tableModel = table.getModel();
        for (int rowIndex = tableModel.getRowCount(), ix = 0; ix < rowIndex; ix++)
            allSubElements.add(storeAt(ix));
        
        Collections.sort(allSubElements, new DataStoreNameComparator(this));
        
        // The match is exact and case-sensitive, unlike the case-insensitive sort, so Orders and
        // orders do not match each other.
        for (final SlpDataStore store: allSubElements)
            if (store.getName().equals(name))
                return store;
        
        return null;
    }
}
