/*
 * Opens a save-style file chooser at the last remembered directory. When the user approves a file,
 * it stores the chooser's current directory as the new last directory and copies the chosen path
 * into the owning dialog's path field.
 */
package com.ralvano.app.schemadialog;

import javax.swing.JFileChooser;

import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.support.SlurpUtils;

final class BrowseButton extends RunButton
{
	private FileOperationDialog owner;

	BrowseButton(FileOperationDialog owner, DialogPanel p_owner, String p_label, String p_helpFile)
	{
		super(p_owner, p_label, null);
		this.owner = owner;
	}

	@Override
	protected final boolean shouldRun()
	{
		JFileChooser jfc = new JFileChooser(SlurpUtils.getLastDirectory());
		int res = jfc.showSaveDialog(this);
		if (res == JFileChooser.APPROVE_OPTION)
		{
			SlurpUtils.setLastDirectory(jfc.getCurrentDirectory());
			owner.pathField.setText(jfc.getSelectedFile().getPath());
		}

		// Always returns false, so the run step of RunButton is never taken here; picking a file
		// only fills the field.
		return false;
	}
}
