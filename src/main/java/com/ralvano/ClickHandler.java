package com.ralvano;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Timer;

final class ClickHandler extends MouseAdapter 
{
	private boolean singleClick = false;
	private Slurp slurp = null;

	/**
	 * Constructor
	 * @param slurp Slurp
	 * @param singleClick boolean
	 */
	public ClickHandler(Slurp slurp, boolean singleClick) 
	{
		super();
		this.slurp = slurp;
		this.singleClick = singleClick;
	}

	/**
	 * onEvent - Mouse has been pressed
	 * @param evt MouseEvent
	 */
	@Override
	public final void mousePressed(MouseEvent evt) 
	{
		// Test and set of busy run under its lock, so a second press while busy arms no timer.
		synchronized (slurp.busy) 
		{
			if (!slurp.busy.get()) 
			{
				slurp.busy.set(true);
				// A 300 ms one-shot timer hands the press to MenuPopupListener unless a release
				// stops it first.
				slurp.refreshTimer = new Timer(300, new MenuPopupListener(slurp, singleClick, evt));
				slurp.refreshTimer.setRepeats(false);
				slurp.refreshTimer.start();
			}
		}
	}

	/**
	 * onEvent - Mouse has been released
	 * @param evt MouseEvent
	 */
	@Override
	public final void mouseReleased(MouseEvent evt) 
	{
		synchronized (slurp.busy) 
		{
			slurp.refreshTimer.stop();
			// While busy, a release clears the flag and steps back when singleClick, otherwise
			// forward.
			if (slurp.busy.get()) 
			{
				slurp.busy.set(false);
				if (singleClick)
					slurp.selectPreviousService(false);
				else
					slurp.selectNextService();
			}
		}
	}
}
