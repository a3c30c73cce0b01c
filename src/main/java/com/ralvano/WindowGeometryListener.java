/*
 * Keeps Slurp's screenBounds in step with the main window as it moves or is resized; a resize also
 * refreshes all workspace tabs.
 */
package com.ralvano;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

final class WindowGeometryListener extends ComponentAdapter
{
	private Slurp slurp = null;
	
	/**
	 * Constructor
	 * @param slurp Slurp
	 */
	WindowGeometryListener(Slurp slurp)
	{
		super();
		this.slurp = slurp;
	}
	
	/**
	 * componentMoved
	 * @param evt ComponentEvent
	 */
	@Override
	public final void componentMoved(ComponentEvent evt)
	{
		super.componentMoved(evt);
		slurp.screenBounds = evt.getComponent().getBounds();
		// The stored bounds are adjusted; for example, a 1000x700 window is recorded as 980x740.
		slurp.screenBounds.width -= 20;
		slurp.screenBounds.height += 40;
	}
	
	/**
	 * componentResized
	 * @param evt ComponentEvent
	 */
	@Override
	public final void componentResized(ComponentEvent evt)
	{
		super.componentResized(evt);
		slurp.screenBounds = evt.getComponent().getBounds();
		slurp.screenBounds.width -= 20;
		slurp.screenBounds.height += 40;
		// The refresh is skipped while the workspace is still null.
		if (slurp.workspace != null)
			slurp.workspace.refreshAllTabs();
	}
}
