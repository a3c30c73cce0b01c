/*
 * Browse button of the WSDL panel: it lets the user pick a file starting in the last used
 * directory, writes the chosen path into the wizard's WSDL field, remembers the directory and
 * answers false from shouldRun in every case.
 */
package com.ralvano.app.schemadialog;

import javax.swing.JFileChooser;

import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.support.SlurpUtils;

final class WsdlBrowseAction extends RunButton {

	private WsdlPanel panel;
	
	WsdlBrowseAction(WsdlPanel panel,DialogPanel parent,String label,String sqlStatementHint) {
		super(parent,label,null);
		this.panel = panel;
	}
	
	@Override
	protected final boolean shouldRun() {
		JFileChooser fc;
		int option;
		
		fc = new JFileChooser(SlurpUtils.getLastDirectory());
		option = fc.showOpenDialog(this);
		if (option == JFileChooser.APPROVE_OPTION) {
			SlurpUtils.setLastDirectory(fc.getCurrentDirectory());
			panel.wizard.wsdlUrlField.setText(fc.getSelectedFile().getPath());
		}
		// Runs on cancel too, so the load button follows whatever the field holds; an empty field
		// disables it.
		panel.wizard.loadButton.setEnabled(panel.wizard.wsdlUrlField.getText().length() > 0);
		return false;
	}

}
