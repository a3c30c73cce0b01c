/*
 * The Ok button of the file operation dialog. It turns the dialog's path and chosen operation type
 * into input and output field containers on the operation, then hands the operation to the design
 * canvas.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.outputview.RunDialog;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;

final class FileOkButton extends RunButton
{
	private FileOperationDialog owner;

	FileOkButton(FileOperationDialog owner, DialogPanel p_owner, String p_label, String p_helpFile)
	{
		super(p_owner, p_label, null);
		this.owner = owner;
	}

	@Override
	protected final boolean shouldRun()
	{
		// If the user declines the abort confirmation, nothing on the operation is changed.
		if (!RunDialog.confirmAbort())
		{
			return false;
		}

		owner.operation.setOperationType(owner.operationType.getSelection());
		SlpFieldContainer input = SlpFieldContainer.newInstanceRO();
		owner.operation.setInput(input);
		// FilePath is always the first input field, whatever the operation type.
		input.getFields().add(SlpField.newInstanceRO("FilePath", FieldType.TEXT, true,false));
		// Backslashes are replaced with forward slashes; the regex matches a single backslash, so
		// C:\data\in.txt is stored as C:/data/in.txt.
		input.setDefaultTextValue("FilePath", owner.pathField.getText().replaceAll("\\\\", "/"));
		// A read operation gets the file contents as a streamable output field. A write operation
		// takes them as a second input field and gets no output container.
		if (owner.operation.isReadOperation())
		{
			SlpFieldContainer output = SlpFieldContainer.newInstanceRO();
			owner.operation.setOutput(output);
			if (owner.operation.isTextOperation())
			{
				output.getFields().add(SlpField.newInstanceROstreamable("Text", FieldType.TEXT,	true, false));
			}
			else
			{
				output.getFields().add(SlpField.newInstanceROstreamable("Binary", FieldType.BINARY,	true, false));
			}
		}
		else
		{
			if (owner.operation.isTextOperation())
			{
				input.getFields().add(SlpField.newInstanceROstreamable("Text", FieldType.TEXT, true, false));
			}
			else
			{
				input.getFields().add(SlpField.newInstanceROstreamable("Binary", FieldType.BINARY, true, false));
			}
			owner.operation.setOutput(null);
		}

		// The canvas receives the operation together with the confirmed flag the dialog was built
		// with; returning true lets the button run.
		owner.listener.placeComponent(owner.operation, owner.confirmed);
		return true;
	}
}
