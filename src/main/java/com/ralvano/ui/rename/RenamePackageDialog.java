/*
 * Modal dialog that asks for a package's new name. The field is prefilled with the package's last
 * dot-separated segment and fully selected, so typing replaces it. It centres itself on the main
 * window and blocks in setVisible until closed, and RenamePackageOkAction reads packageName and
 * packageField from here to perform the rename.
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

public final class RenamePackageDialog extends JDialog {
	String packageName;
	TextField packageField;

	/**
	 * This is created before the constructor body runs, so the action can only store this dialog;
	 * the fields are read at click time.
	 */
	private DialogCloseButton okButton = new RenamePackageOkAction(this, this, "Ok", null);

	public RenamePackageDialog(String packageName) {
		super(Slurp.getInstance(), "Rename Package", true);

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

		// For "com.acme.orders" the field shows "orders"; a name without dots is shown whole.
		String defaultName = pos < 0 ? packageName : packageName.substring(pos + 1);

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
