package com.ralvano.editor.field;

import com.ralvano.a.l.button.MarginButton;
import com.ralvano.schemagen.interFace.FieldType;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Toolbar button that adds a container through FieldToolbar.addField, which picks the position
 * from the tree selection.
 */
@SuppressWarnings("serial")
final class AddContainerAction extends MarginButton
{

	//link to panel
	private FieldToolbar panel;

	/**
	 * Constructs new AddContainerAction that invokes FieldToolbar.addField()
	 */

	AddContainerAction(FieldToolbar panel, Icon icon, String tooltip)
	{
		super(icon, tooltip);
		this.panel = panel;
	}

	/**
	 * Adds a container.
	 */

	@Override
	public final void onAction(ActionEvent event)
	{
		panel.addField(FieldType.CONTAINER);
	}

} //end AddContainerAction
