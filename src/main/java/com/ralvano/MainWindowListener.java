package com.ralvano;

import com.ralvano.support.SettingsStore;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class MainWindowListener extends WindowAdapter
{
	private Slurp slurp = null;
	
	/**
	 * Constructor
	 * @param slurp Slurp
	 */
	MainWindowListener(Slurp slurp)
	{
		super();
		this.slurp = slurp;
	}
	
	@Override
	public final void windowClosing(WindowEvent evt)
	{
		// Closing the window goes through Slurp.quit.
		Slurp.quit(Slurp.instance);
	}

	/**
	 * windowClosed
	 * @param evt WindowEvent
	 */
	@Override
	public final void windowClosed(WindowEvent evt)
	{
		// The open tabs are stored for the next start; System.exit ends the process once the
		// window has closed.
		SettingsStore.setOpenServiceIds(slurp.workspace.getServiceIds());
		super.windowClosed(evt);
		System.exit(0);
	}
}
