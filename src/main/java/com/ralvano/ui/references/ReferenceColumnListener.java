/*
 * Turns a double-click on a table's reference-count column into a references menu in the menu bar.
 * For a row with a positive count it clears the notices, reads the row's id and calls show, which
 * stores a ReferenceSet in the static current field and makes the menu visible with a descriptive
 * tooltip. A zero count, an id of 0 or a missing entity hides the menu instead.
 * ReferenceMenuListener reads current to build the menu's items, and refresh brings the tooltip up
 * to date or cuts the menu down to a Close item.
 */
package com.ralvano.ui.references;

import com.ralvano.Slurp;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;

public final class ReferenceColumnListener extends MouseAdapter
{
   public ReferenceColumnListener(JTable table, ReferenceKind refKind)
   {
      this.table = table;
      kind       = refKind;
      idColumn   = refKind.getBase();
      countColumn= refKind.getLimit();

      // The renderer goes on the column at view index getReserve, while clicks are matched against
      // getLimit.
      table.getColumnModel().getColumn(refKind.getReserve()).setCellRenderer(new ReferenceCountRenderer(this));
   }


   @Override
   public final void mouseClicked(MouseEvent e)
   {
      super.mouseClicked(e);

      if (e.getClickCount() > 1)
      {
         final Point point = e.getPoint();
         // columnAtPoint gives a view index, which is converted so that the comparison with
         // countColumn still holds after columns are reordered; a point outside every column gives
         // -1 and matches nothing.
         final int   col   = table.convertColumnIndexToModel(table.columnAtPoint(point));
         if (col == countColumn && table.rowAtPoint(point) >= 0)
         {
            final int     r        = table.rowAtPoint(point);
            final int     refCount;

            // The row is converted to model coordinates so sorting or filtering does not read the
            // wrong row.
            if ((refCount = (Integer) table.getModel().getValueAt(table.convertRowIndexToModel(r), countColumn)) > 0)
            {
               final Slurp s = Slurp.getInstance();
               s.getConfig().clearNotices();
               s.getDisplayComponent().repaint();

               final long id = (Long) table.getModel().getValueAt(table.convertRowIndexToModel(r), idColumn);
               show(kind, id);
            }
            else
               show(null, 0L);
         }
      }
   }


   public static void show(ReferenceKind kind, long id)
   {
      final Slurp     s = Slurp.getInstance();
      final JMenuBar  b = s.getJMenuBar();
      final JMenu     menu = b.getMenu(Slurp.DEFAULT_SIZE);

      // An id of 0 means no entity and skips the lookup; an id whose entity no longer exists falls
      // through to the same hiding path.
      if (id != 0L)
         if ((current = new ReferenceSet(kind, id)).exists())
         {
            current.listReferences();

            menu.setVisible(true);
            menu.setToolTipText(current.describe());

            b.repaint();
            return;
         }

      current = null;
      menu.setVisible(false);
      menu.setToolTipText(null);
      b.repaint();
   }


   public static void refresh()
   {
      final JMenu menu = Slurp.getInstance().getJMenuBar().getMenu(Slurp.DEFAULT_SIZE);

      // Unlike show, refresh does not hide the menu; it only leaves the Close item in it.
      if ((current == null) || !current.exists())
      {
         menu.removeAll();
         menu.add(new JMenuItem(new CloseAction()));
         return;
      }

      current.listReferences();
      menu.setToolTipText(current.describe());
   }


   private JTable table;
   private ReferenceKind kind;
   private int idColumn;
   /**
    * Package-visible so ReferenceCountRenderer can read the same model column.
    */
   int countColumn;

   /**
    * Static, so only one reference list is active across all tables; ReferenceMenuListener also
    * reads it.
    */
   static ReferenceSet current;
}
