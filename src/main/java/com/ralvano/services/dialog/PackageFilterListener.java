package com.ralvano.services.dialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;

/**
 * The package filter listener
 */
final class PackageFilterListener extends KeyAdapter
{
    private ServiceListDialog owner;

    PackageFilterListener(final ServiceListDialog owner)
    {
        super();
        this.owner = owner;
    }

    @Override
    public final void keyReleased(KeyEvent event)
    {
        // Create row(s) from filtered rows
        JTable filteredTable = new JTable(owner.buildRows(), ServiceListDialog.columnNames());
        // Set the model so that save/delete will use it
        owner.table.setModel(filteredTable.getModel());
        owner.table.removeColumn(owner.table.getColumn("Id"));
        owner.table.removeColumn(owner.table.getColumn("Missing"));
        // Renderers are re-applied to the recreated view columns.
        owner.configureRenderers();
    }
}
