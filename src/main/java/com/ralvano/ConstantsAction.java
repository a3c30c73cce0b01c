/*
 * Menu action labelled Constants that opens the constants maintenance dialog, with no owner
 * window, each time it fires.
 */
package com.ralvano;

import com.ralvano.tree.constants.MaintainConstantsDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ConstantsAction extends AbstractAction {
	public ConstantsAction() {
		super("Constants");
	}
		
	public final void actionPerformed(final ActionEvent e) {
		new MaintainConstantsDialog(null);
	}
}
