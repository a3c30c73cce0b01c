/*
 * Popup menu with one item per history entry in the given list, in list order. Each item is driven
 * by a ServiceItemAction built for that entry.
 */
package com.ralvano;

import com.ralvano.designer.editor.HistoryEntry;

import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

final class ServicePopupMenu extends JPopupMenu
{
	/**
	 * Constructor
	 * @param slurp Slurp
	 * @param options List
	 */
	@SuppressWarnings("unchecked")
	public ServicePopupMenu(Slurp slurp, List options)
	{
		Iterator optionIter = options.iterator();
		while(optionIter.hasNext())
		{
			// Every element must be a HistoryEntry; any other type fails the cast and stops the
			// menu from being built.
			HistoryEntry entry = (HistoryEntry)optionIter.next();
			JMenuItem newItem = new JMenuItem(new ServiceItemAction(slurp, entry));
			add(newItem);
		}
	}
}
