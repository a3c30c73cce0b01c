/*
 * Menu action for one history entry, labelled with the name of the service whose id the entry
 * holds.
 */
package com.ralvano;

import com.ralvano.designer.editor.HistoryEntry;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ServiceItemAction extends javax.swing.AbstractAction {
	private HistoryEntry item;
		
	public ServiceItemAction(final Slurp slurp, final HistoryEntry item) {
		// The name lookup runs at construction, so the entry's id must match a service in the
		// current configuration.
		super(Slurp.instance.getConfig().findServiceById(item.getId().longValue()).getName());
		this.item=item;
	}
		
	public final void actionPerformed(final ActionEvent e) {
		Slurp.instance.history.setCurrentIndex(this.item.getIndex());
		Slurp.instance.selectServiceById(item.getId().longValue(), false);
	}
}
