/*
 * Rebuilds the references menu every time it is opened. The menu is emptied, then one item is
 * added for each reference of the current set, all sharing the set's description as tooltip,
 * followed by a separator. Close is always the last item, and it is the only item when there is no
 * current set or its entity is gone.
 */
package com.ralvano.ui.references;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public final class ReferenceMenuListener implements MenuListener
{
   @Override
   public final void menuDeselected(MenuEvent e)
   {
   }


   @Override
   public final void menuSelected(MenuEvent e)
   {
      final JMenu m;
      (m = (JMenu) e.getSource()).removeAll();

      if ((ReferenceColumnListener.current != null) && ReferenceColumnListener.current.exists())
      {
         // Computed once and shared by every item, since all items refer to the same entity.
         final String description = ReferenceColumnListener.current.describe();
         for (ServiceReference r: ReferenceColumnListener.current.listReferences())
         {
            final JMenuItem item;
            (item = new JMenuItem(new ReferenceItemAction(r))).setToolTipText(description);
            m.add(item);
         }

         m.addSeparator();
      }

      m.add(new JMenuItem(new CloseAction()));
   }


   @Override
   public final void menuCanceled(MenuEvent e)
   {
   }
}
