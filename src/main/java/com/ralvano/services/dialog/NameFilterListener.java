package com.ralvano.services.dialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JTable;

/**
 * The name filter listener
 */
final class NameFilterListener extends KeyAdapter
{
    private ServiceListDialog owner;

    NameFilterListener(final ServiceListDialog owner)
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
        // Renderers go to the recreated view columns.
        owner.configureRenderers();
    }
}
