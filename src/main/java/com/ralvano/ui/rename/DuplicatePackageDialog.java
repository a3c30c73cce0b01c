/*
 * Modal dialog that asks what to name a copy of a package. The field is prefilled with the
 * package's last segment plus "_copy" and fully selected, so typing replaces it. The constructor
 * lays out the field and the buttons, centres the dialog on the main window and shows it. Because
 * the dialog is modal, setVisible blocks until it closes, and DuplicatePackageOkAction reads
 * packageName and packageField from here to make the copy.
 */
package com.ralvano.ui.rename;

import com.ralvano.Slurp;
import com.ralvano.database.support.ui.TextField;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class DuplicatePackageDialog extends JDialog {
	String packageName;
	TextField packageField;

	/**
	 * This is built in a field initialiser, which runs before the constructor body, so packageName
	 * and packageField are still null at this point; the action only stores this dialog and reads
	 * the fields when Ok is pressed.
	 */
	private DialogCloseButton okButton = new DuplicatePackageOkAction(this, this, "Ok", null);

	public DuplicatePackageDialog(String packageName) {
		super(Slurp.getInstance(), "Duplicate Package", true);

		setLayout(new GridBagLayout());

		this.packageName = packageName;

		add(new JLabel("New Package:"),
			new GridBagConstraints(0, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));

		add(packageField = new TextField(30),
			new GridBagConstraints(1, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				SlurpUtils.defaultInsets(), 0, 0));

		int pos = packageName.lastIndexOf('.');

		// Only the last dot-separated segment is offered for editing: "com.acme.orders" gives
		// "orders", then "orders_copy"; a name without dots is used whole.
		String defaultName = pos < 0 ? packageName : packageName.substring(pos + 1);

		defaultName += "_copy";

		packageField.setText(defaultName);
		packageField.setSelectionStart(0);
		packageField.setSelectionEnd(defaultName.length());

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton, BorderLayout.WEST);
		buttonPanel.add(new DialogCloseButton(this, "Cancel", null), BorderLayout.EAST);

		add(buttonPanel,
			new GridBagConstraints(0, 2, 2, 1, .001, .001,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));

		pack();

		Slurp.getInstance().centerDialog(this);

		setVisible(true);
	}
}
