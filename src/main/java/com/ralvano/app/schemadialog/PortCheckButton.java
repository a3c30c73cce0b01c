/*
 * The close button of the database URL dialog. It refuses to close when a port is required and
 * typed but not numeric, and shows a message instead.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.support.DatabaseType;
import com.ralvano.support.SlurpUtils;

import javax.swing.JDialog;

final class PortCheckButton extends DialogCloseButton
{
	private DbUrlDialog owner;

	PortCheckButton(DbUrlDialog owner, JDialog p_owner, String p_label, String p_helpFile)
	{
		super(p_owner, p_label, null);
		this.owner = owner;
	}

	@Override
	protected final boolean shouldClose()
	{
		DatabaseType dt = (DatabaseType)owner.dbTypeCombo.getSelectedItem();
		// File-based and in-memory database types have no port, so no check is made for them.
		if (dt.isFileBased() || dt.isInMemory())
		{
			return true;
		}

		String portNr = owner.portField.getText();
		// An empty port is accepted.
		if (portNr.length() == 0)
		{
			return true;
		}

		try
		{
			// The parsed value is discarded and only used as a format check: 5432 and -1 pass,
			// 54a2 throws and blocks closing.
			Long.parseLong(portNr);
			return true;
		}
		catch (NumberFormatException nfe)
		{
			SlurpUtils.showWrappedMessage("Port must be numeric");
			return false;
		}
	}
}
