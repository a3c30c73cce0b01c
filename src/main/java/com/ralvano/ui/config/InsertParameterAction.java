/*
 * Replaces the selected text of the rest path field with the chosen service parameter wrapped in
 * braces.
 */
package com.ralvano.ui.config;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;

import javax.swing.JDialog;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

final class InsertParameterAction extends DialogCloseButton
{
	private EndpointDialog endpointDialog;
	
	InsertParameterAction(EndpointDialog endpointDialog, JDialog parentDialog, String label, String resourcePath)
	{
		super(parentDialog, label, null);
		this.endpointDialog = endpointDialog;
	}
	
	@Override
	public final boolean shouldClose()
	{
		try
		{
			Document doc = endpointDialog.restPathField.getDocument();
			// The selection is removed first, which leaves the caret where it began; for example,
			// with /a/xyz and xyz selected, inserting parameter id gives /a/{id}. With no
			// selection the length is zero and the text is just inserted at the caret.
			doc.remove(endpointDialog.restPathField.getSelectionStart(),
				endpointDialog.restPathField.getSelectionEnd() - endpointDialog.restPathField.getSelectionStart());
			doc.insertString(endpointDialog.restPathField.getCaretPosition(), "{" + (String)endpointDialog.paramCombo.getSelectedItem() + "}", null);
		}
		catch (BadLocationException evt)
		{
			Log.log(LogLevel.WARNING, "Exception inserting into document: " + evt.getMessage(), evt);
		}
		
		return false;
	}
}
