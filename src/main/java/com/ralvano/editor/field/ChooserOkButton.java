/*
 * Ok button for the container field chooser that lets the dialog close only when
 * RunDialog.confirmAbort() returns true.
 */
package com.ralvano.editor.field;

import com.ralvano.outputview.RunDialog;
import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;

final class ChooserOkButton extends DialogCloseButton 
{
	ChooserOkButton(ContainerFieldChooserDialog parent, JDialog dialog, String string, String string2)
	{
		// Only the dialog and label reach the superclass.
		super(dialog, string, null);
	}

	@Override
	protected boolean shouldClose()
	{
		if (RunDialog.confirmAbort()) return true;
		return false;
	}
}
