/*
 * Menu action labelled List/Delete Services that opens the service list dialog, owned by the
 * shared Slurp instance, each time it fires.
 */
package com.ralvano;

import com.ralvano.services.dialog.ServiceListDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ListServicesAction extends AbstractAction {
	public ListServicesAction(Slurp slurp) {
		super("List/Delete Services");
	}
		
	public final void actionPerformed(final ActionEvent e) {
		new ServiceListDialog(Slurp.instance);
	}
}
