/*
 * Modal dialog asking for a constant's name and whether it is a list. The constructor lays out the
 * inputs and shows the dialog, blocking until a button closes it. The caller then reads
 * isConfirmed, getName and isListChecked. Checking the name is left to the Ok button's
 * shouldClose.
 */
package com.ralvano.tree.constants;

import com.ralvano.Slurp;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.database.support.ui.RequiredLabel;
import com.ralvano.database.support.ui.TextField;
import com.ralvano.schemagen.interFace.FieldType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public final class NewConstantDialog extends JDialog {

	/**
	 * Package-private so the Ok button can read the typed name.
	 */
	JTextField nameField;
	private JCheckBox listCheckBox;
	/**
	 * Built in the field initializer, before the constructor body creates nameField; the button
	 * reads that field only when pressed.
	 */
	private DialogCloseButton okButton = new ConstantOkAction(this, this, "Ok", null);
	private DialogCloseButton cancelButton = new DialogCloseButton(this, "Cancel", null);

	public NewConstantDialog(JDialog owner, FieldType type) {
		super(owner, "New "+type.value()+" Constant", true);
		this.setLayout(new GridBagLayout());
		// Labels get tiny weights so extra width goes to the input column.
		this.add(new RequiredLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0.001d, 0.001d, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		this.add(nameField = new TextField(30), new GridBagConstraints(1, 0, 1, 1, 1.0d, 1.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0)); // fill:hor
		this.add(new JLabel("List:"), new GridBagConstraints(0, 1, 1, 1, 0.001d, 0.001d, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		this.add(listCheckBox = new JCheckBox(), new GridBagConstraints(1, 1, 1, 1, 1.0d, 1.0d, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0)); // fill:hor
		JPanel panel = new JPanel();
		panel.add(okButton);
		panel.add(cancelButton);
		this.add(panel, new GridBagConstraints(0, 2, 2, 1, 0.001d, 0.001d, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		this.pack();
		Slurp.getInstance().centerDialog(this);
		this.setVisible(true);
	}
	
	public final boolean isConfirmed() {
		// True only when the Ok button reports that it closed the dialog.
		return this.okButton.isClosed();
	}

	@Override
	public final String getName() {
		return this.nameField.getText();
	}

	public final boolean isListChecked() {
		return this.listCheckBox.isSelected();
	}
	
}
