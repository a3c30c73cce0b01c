/*
 * Shows constants in a table that cannot be edited, and uses the selection to drive the buttons
 * and search panel of the owning ConstantsPanel. On each selection change it stores the selected
 * row in the panel (or -1 unless exactly one row is selected) and looks up that row's constant by
 * the Long id in column 0. It then enables rename, delete and use, and hands the constant's value
 * to the search panel. Rendering uses the same id lookup to paint column 1 pink for a
 * single-valued constant that holds no value.
 */
package com.ralvano.tree.constants;

import com.ralvano.schema.config.SlpConstant;
import com.ralvano.schema.data.SlpData.DataNode;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.support.Colors;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableCellRenderer;

final class ConstantTable extends JTable
{
    private ConstantsPanel editor;

    ConstantTable(ConstantsPanel dialog, Vector data, Vector columns)
    {
        super(data, columns);
        this.editor = dialog;
    }

    @Override
    public final boolean isCellEditable(final int nRow, final int nCol)
    {
        return false;
    }

    @Override
    public final void valueChanged(ListSelectionEvent e)
    {
        super.valueChanged(e);

        int[] selected = editor.table.getSelectedRows();
        // Only an exact single-row selection counts, so with zero or several rows selected rename
        // is disabled and the search panel gets no node.
        editor.selectedRow = selected.length == 1? selected[0] : -1;
        SlpConstant constant = null;
        if (editor.selectedRow >= 0)
        {
            Long l = (Long) editor.table.getModel().getValueAt(editor.selectedRow, 0);
            constant = editor.owner.config.findConstantById(l);
        }

        editor.renameButton.setEnabled(editor.selectedRow >= 0);


        // Delete is allowed only when every selected row holds 0 in column 3; for rows holding 0
        // and 2 it is disabled, and with nothing selected it stays disabled.
        boolean isDel = false;
        if (selected.length > 0)
        {
            isDel = true;
            for (int row : selected)
            {
                if ((Integer) editor.table.getModel().getValueAt(row, 3) != 0)
                {
                    isDel = false;
                    break;
                }
            }
        }
        editor.deleteButton.setEnabled(isDel);

        //if we have a target, then we should only be able to select a compatible constant for 'use'
        if (editor.owner.target != null)
        {
            // Only a list constant, or a single-valued one holding exactly one value, that also
            // matches the target field can be used.
            editor.useButton.setEnabled(constant != null &&
                    (constant.isList() || constant.getValue().getNoOfValues() == 1)
                    && constant.matchesField(editor.owner.target));
        }

        if (constant != null)
        {
            // The value is wrapped in a DataNode with a new field of the panel's type whose list
            // flag is copied from the constant, so the search panel can edit it.
            editor.dataNode = new DataNode(SlpField.newInstance(null, editor.type, true, constant.isList()),
                            constant.getValue());

            editor.searchPanel.setNodeWithListener(editor, editor.dataNode);
        }
        else editor.searchPanel.setNodeWithListener(editor, null);
    }

    @Override
    public final Component prepareRenderer(TableCellRenderer renderer, int row, int col)
    {
        Component c = super.prepareRenderer(renderer, row, col);

        // Both colours are reset on every call because Swing reuses one renderer component for
        // many cells; otherwise pink set for one cell would carry over to others.
        if (!isRowSelected(row))
        {
            c.setBackground(getBackground());
        }
        else
        {
            c.setBackground(getSelectionBackground());
        }
        c.setForeground(getForeground());

        // flag single-valued constants that have no value
        if (col == 1)
        {
            Long l = (Long) editor.table.getModel().getValueAt(row, 0);
            SlpConstant constant = editor.owner.config.findConstantById(l);

            if (!constant.isList() && constant.getValue().getNoOfValues() == 0)
            {
                c.setBackground(Colors.errorPink);
            }
        }

        return c;
    }
}
