/*
 * Asks whether a text operation parses or generates text, with the choice preselected from the
 * operation's current type in a three-row radio panel. The constructor builds and shows the
 * dialog. All changes to the operation are made by ParseOrGenerateOkButton, which reads the
 * package-private operation and typeSelector. isConfirmed reports whether that Ok button closed
 * the dialog. The Cancel button is created inline with no field, so leaving through it yields
 * false.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;
import com.ralvano.editor.field.EnumRadioPanel;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.database.support.ui.SizedDialog;
import com.ralvano.schema.operations.SlpParseGenerateTextOperation;
import com.ralvano.schemagen.operations.ParseOrGenTextType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JPanel;

public final class ParseOrGenerateDialog
extends SizedDialog
{
	SlpParseGenerateTextOperation operation;
	EnumRadioPanel<ParseOrGenTextType> typeSelector;
	
	/**
	 * Created in the field initializer, before typeSelector is assigned; the button reads the
	 * selector only when clicked.
	 */
	private DialogCloseButton okButton = new ParseOrGenerateOkButton(this, this, "Ok", null);
	
	public ParseOrGenerateDialog(SlpParseGenerateTextOperation operation)
	{
		super(Slurp.getInstance(), "Text Parser or Generator?", true);
		this.setLayout(new GridBagLayout());
		
		this.operation = operation;
		
		this.typeSelector = new EnumRadioPanel<ParseOrGenTextType>(
			null,
			ParseOrGenTextType.class,
			operation.getOperationType(),
			new GridLayout(3, 1));
		
		this.add(
			this.typeSelector,
			new GridBagConstraints(
				0, 0,
				1, 1,
				1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(),
				0, 0)); 
		
		/*
		 * Add the buttons.
		 */
		
		JPanel buttonPanel = new JPanel();
		
		buttonPanel.add(this.okButton);
		buttonPanel.add(new DialogCloseButton(this, "Cancel", null));
		
		this.add(
			buttonPanel,
			new GridBagConstraints(
				0, 1,
				1, 1,
				1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(),
				0, 0));
		
		
		
		this.pack();
		this.setLocation(operation.getLocationAbsolute(this));
		this.setResizable(false);
		this.setVisible(true);
	}
	
	public final boolean isConfirmed() {
		return this.okButton.isClosed();
	}
	
}
