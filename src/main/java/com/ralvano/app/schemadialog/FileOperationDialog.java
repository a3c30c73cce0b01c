/*
 * A panel for configuring a file operation: a file path with a Find button, a radio panel of
 * operation types and Ok/Cancel buttons. Its package-private fields are read by the Browse and
 * FileOk buttons, which hold a reference back to this panel. Browse writes the path field, and Ok
 * reads the path and type and writes them into the operation.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.database.support.ui.TextField;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.editor.field.EnumRadioPanel;
import com.ralvano.schema.operations.SlpFileOperation;
import com.ralvano.schemagen.operations.FileOperationType;
import com.ralvano.support.SlurpUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

public final class FileOperationDialog extends DialogPanel
{
	/**
	 * Fields without a modifier are shared state that the buttons in this package read and write.
	 */
	SlpFileOperation operation;
	DesignCanvas listener;
	boolean confirmed;
	TextField pathField;
	EnumRadioPanel<FileOperationType> operationType;
	/**
	 * Field initializers run before the constructor body, so these buttons are created while
	 * pathField is still null; that is harmless because the field is only read when a button is
	 * clicked.
	 */
	private RunButton findButton = new BrowseButton(this, this, "Find", null);
	private RunButton okButton = new FileOkButton(this, this, "Ok", null);

	public FileOperationDialog(SlpFileOperation p_operation, DesignCanvas p_listener,
		boolean p_confirmed)
	{
		operation = p_operation;
		listener = p_listener;
		confirmed = p_confirmed;

		setLayout(new GridBagLayout());
		add(new JLabel("File Path:"), new GridBagConstraints(0,0,1,1,1.0,1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(),0,0));
		JPanel buttons = new JPanel();
		// The field is prefilled from the operation's current FilePath default, so reopening the
		// dialog shows the last saved path.
		pathField = new TextField(p_operation.getInputContainer().getDefaultTextValue("FilePath"), 20);
		buttons.add(pathField);
		buttons.add(findButton);
		add(buttons, new GridBagConstraints(1,0,1,1,1.0,1.0,GridBagConstraints.WEST,
			GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));

		add(new JLabel("Select Operation:"), new GridBagConstraints(0,1,1,1,1.0,1.0,
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(),0,0));
		// The radios are laid out on a two-row, three-column grid, and the operation's current
		// type starts selected.
		operationType = new EnumRadioPanel<FileOperationType>(null,
			FileOperationType.class,p_operation.getOperationType(),new GridLayout(2,3));
		add(operationType, new GridBagConstraints(1,1,1,1,1.0,1.0,GridBagConstraints.WEST,
			GridBagConstraints.NONE, SlurpUtils.defaultInsets(),0,0));

		buttons = new JPanel();
		buttons.add(okButton);
		buttons.add(new RunButton(this, "Cancel", null));
		add(buttons, new GridBagConstraints(0,2,2,1,1.0,1.0,GridBagConstraints.CENTER,
				GridBagConstraints.NONE, SlurpUtils.defaultInsets(),0,0));

		// The finished panel is handed to Slurp together with the operation it edits.
		Slurp.placeComponentFor(this, p_operation);
	}

	@Override
	public final String getTitle()
	{
		return "Configure File Operation";
	}
}
