package com.ralvano.editor.field;

import com.ralvano.a.l.button.MarginButton;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

/**
 * Toolbar button for FieldToolbar.deleteSelectedFields, which skips any non-editable fields in the
 * selection.
 */
@SuppressWarnings("serial")
final class DeleteAction extends MarginButton
{

	//link to panel
	private FieldToolbar panel;

	/**
	 * Constructs new DeleteAction that invokes FieldToolbar.deleteSelectedFields()
	 */

	DeleteAction(FieldToolbar panel, Icon icon, String tooltip)
	{
		super(icon, tooltip);
		this.panel = panel;
	}

	/**
	 * Deletes the selected node, if possible.
	 */

	@Override
	public final void onAction(ActionEvent event)
	{
		panel.deleteSelectedFields();
	}

} //end DeleteAction
