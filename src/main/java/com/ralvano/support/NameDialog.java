/*
 * Modal dialog that asks for a name, starting with the given text fully selected, and optionally
 * shows a description under the field. Because the dialog is modal, setVisible at the end of the
 * constructor blocks until it closes, so getEnteredName can be read right after construction.
 * NameDialogOkAction checks the text before the OK button may close it.
 */
package com.ralvano.support;

import com.ralvano.Slurp;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.database.support.ui.RequiredLabel;
import com.ralvano.database.support.ui.TextField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class NameDialog extends JDialog {
	JTextField nameField;
	private DialogCloseButton okButton = new NameDialogOkAction(this, this, "Ok", null);
	
	public NameDialog(Slurp slurp, String title, String text, String description) {
		super(slurp, title, true);
		setLayout(new GridBagLayout());
		
		add(new RequiredLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		add(nameField = new TextField(text, 20), new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0));
		nameField.setSelectionStart(0);
		// text must not be null, since its length sets the selection.
		nameField.setSelectionEnd(text.length());
		
		if (description != null)
			add(new JLabel(description), new GridBagConstraints(0, 1, 2, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0));
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton, BorderLayout.WEST);
		buttonPanel.add(new DialogCloseButton(this, "Cancel", null), BorderLayout.EAST);
		add(buttonPanel, new GridBagConstraints(0, 2, 2, 1, 0.001, 0.001, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		
		pack();
		slurp.centerDialog(this);
		setVisible(true);
	}
	
	public final String getEnteredName() {
		// Null unless the OK button reports that it closed the dialog, so Cancel yields null.
		return (okButton.isClosed()? nameField.getText(): null);
	}
}
