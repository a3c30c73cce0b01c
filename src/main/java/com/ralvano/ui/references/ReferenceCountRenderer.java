/*
 * Cell renderer that shows a double-click hint as a tooltip when the row's reference count is
 * positive. The count is read from the model column of the owning listener, not from the value
 * being rendered.
 */
package com.ralvano.ui.references;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public final class ReferenceCountRenderer extends DefaultTableCellRenderer
{
   public ReferenceCountRenderer(ReferenceColumnListener owner)
   {
      this.owner = owner;
   }


   @Override
   public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
   {
      final JLabel component = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
      final Integer refCount;
      // The tooltip is cleared for other rows because DefaultTableCellRenderer reuses one
      // component for every cell.
      if ((refCount = (Integer) table.getModel().getValueAt(table.convertRowIndexToModel(row), owner.countColumn)) > 0)
         component.setToolTipText("Double-click to list References");
      else
         component.setToolTipText(null);
      return component;
   }


   private ReferenceColumnListener owner;
}
