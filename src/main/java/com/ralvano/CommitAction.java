/*
 * Discards the pending changes of the current design canvas when that canvas is in the
 * configuration. It then updates the canvas's workspace tab so the tab shows the reverted state.
 */
package com.ralvano;

import com.ralvano.designer.editor.DesignCanvas;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CommitAction extends AbstractAction
{
	private Slurp slurp = null;
	
	/**
	 * Constructor
	 * @param slurp Slurp
	 */
	CommitAction(Slurp slurp)
	{
		super();
		this.slurp = slurp;
	}
	
	/**
	 * on Action
	 * @param actionEvent ActionEvent
	 */
	@Override
	public final void actionPerformed(ActionEvent actionEvent)
	{
		DesignCanvas displayComponent = slurp.getCurrentView();
		// There may be no current view, or it may not be in the configuration; in either case the
		// action does nothing.
		if (displayComponent != null && displayComponent.isInConfig())
		{
			displayComponent.discardChanges();
			Slurp.instance.getWorkspace().updateTabComponent(displayComponent);
		}
	}
}
