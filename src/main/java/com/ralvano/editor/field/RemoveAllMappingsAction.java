/*
 * Toolbar button that clears every mapping of the tree host it was built with by calling
 * TreeHost.removeAllMappings.
 */
package com.ralvano.editor.field;

import com.ralvano.a.l.button.MarginButton;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

@SuppressWarnings("serial")
final class RemoveAllMappingsAction extends MarginButton
{

	private final TreeHost host;

	/**
	 * Constructs new RemoveAllMappingsAction that invokes TreeHost.removeAllMappings().
	 */

	RemoveAllMappingsAction(FieldToolbar panel, Icon icon, String tooltip, TreeHost host)
	{
		super(icon, tooltip);
		this.host = host;
	}

	/**
	 * Removes all mappings.
	 */

	@Override
	public final void onAction(ActionEvent event)
	{
		// The toolbar argument is not kept; only the host is used.
		host.removeAllMappings();
	}

} //end RemoveAllMappingsAction
