package com.ralvano.editor.field;

import com.ralvano.a.l.button.MarginButton;
import com.ralvano.schemagen.interFace.FieldType;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Toolbar button that adds a text field through FieldToolbar.addField, which picks the position
 * from the tree selection.
 */
@SuppressWarnings("serial")
final class AddTextAction extends MarginButton
{

	//link to panel
	private FieldToolbar panel;

	/**
	 * Constructs new AddTextAction that invokes FieldToolbar.addField()
	 */

	AddTextAction(FieldToolbar panel, Icon icon, String tooltip)
	{
		super(icon, tooltip);
		this.panel = panel;
	}

	/**
	 * Adds a field of type text.
	 */

	@Override
	public final void onAction(ActionEvent event)
	{
		panel.addField(FieldType.TEXT);
	}

} //end AddTextAction
