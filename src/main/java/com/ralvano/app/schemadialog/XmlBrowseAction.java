/*
 * Browse button of the XML dialog: it shows a save-style file chooser from the last used
 * directory, which also accepts the name of a file that does not exist yet, copies the chosen path
 * into the dialog's schema field, remembers the directory and answers false from shouldRun in
 * every case.
 */
package com.ralvano.app.schemadialog;

import javax.swing.JFileChooser;

import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.support.SlurpUtils;

final class XmlBrowseAction extends RunButton {

	private XmlOperationDialog dialog;
	
	XmlBrowseAction(XmlOperationDialog dialog,DialogPanel parent,String label,String sqlStatementHint) {
		super(parent,label,null);
		this.dialog = dialog;
	}
	
	@Override
	protected final boolean shouldRun() {
		JFileChooser fc;
		int option;
		
		fc = new JFileChooser(SlurpUtils.getLastDirectory());
		option = fc.showSaveDialog(this);
		if (option == JFileChooser.APPROVE_OPTION) {
			SlurpUtils.setLastDirectory(fc.getCurrentDirectory());
			this.dialog.urlField.setText(fc.getSelectedFile().getPath());
		}
		return false;
	}

}
