package com.ralvano;

import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;

final class CloseButtonAction extends DialogCloseButton
{
	/**
	 * Constructor
	 * @param versionDialog VersionCheckDialog
	 * @param dialog JDialog
	 * @param label String
	 * @param iconPath String
	 */
	CloseButtonAction(VersionCheckDialog versionDialog, JDialog dialog, String label, String iconPath)
	{
		super(dialog,label,null);
	}

	/**
	 * shouldClose
	 * @return boolean
	 */
	@Override
	protected final boolean shouldClose()
	{
		// Detaches the main window's listener, then ends the process, so the dialog never simply
		// closes.
		Slurp.instance.removeWindowListener(Slurp.instance.getWindowListener());
		System.exit(0);
		return true;
	} 
}
