package com.ralvano.editor.field;

import com.ralvano.a.l.button.MarginButton;
import com.ralvano.schemagen.interFace.FieldType;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Toolbar button that adds a date/time field through FieldToolbar.addField, which picks the
 * position from the tree selection.
 */
@SuppressWarnings("serial")
final class AddDateTimeAction extends MarginButton
{

	//link to panel
	private FieldToolbar panel;

	/**
	 * Constructs new AddDateTimeAction that invokes FieldToolbar.addField()
	 */

	AddDateTimeAction(FieldToolbar panel, Icon icon, String tooltip)
	{
		super(icon, tooltip);
		this.panel = panel;
	}

	/**
	 * Adds a field of type dateTime.
	 */

	@Override
	public final void onAction(ActionEvent event)
	{
		panel.addField(FieldType.DATE_TIME);
	}

} //end AddDateTimeAction
