/*
 * A button that opens a save-style file chooser in the shared last directory; on approval it
 * stores the chosen directory back and writes the selected path into the dialog's file field.
 */
package com.ralvano.app.schemadialog;

import javax.swing.JFileChooser;

import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.support.SlurpUtils;

final class BrowseFileAction extends RunButton {
	private CsvOperationDialog dialog;
	
	BrowseFileAction(CsvOperationDialog d, DialogPanel b, String s, String s1) {
		super(b, s, null);
		dialog = d;
	}
	
	@Override
	protected final boolean shouldRun() {
		JFileChooser fc;
		if((fc = new JFileChooser(SlurpUtils.getLastDirectory())).showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
			SlurpUtils.setLastDirectory(fc.getCurrentDirectory());
			dialog.fileField.setText(fc.getSelectedFile().getPath());
		};
		// Returns false on every path, so a chosen file only fills the text field.
		return false;
	}

}
