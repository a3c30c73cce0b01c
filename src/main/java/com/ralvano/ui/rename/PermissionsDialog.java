/*
 * Modal dialog that lists every configured permission as a toggle, preselected when its id is in
 * the caller's list. The caller's permissionIds list and summaryLabel are stored, not copied, and
 * PermissionsOkAction rewrites both when Ok is pressed. The constructor blocks in setVisible until
 * the dialog closes.
 */
package com.ralvano.ui.rename;

import com.ralvano.Slurp;
import com.ralvano.schema.security.SlpPermission;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class PermissionsDialog extends JDialog {
	List<PermissionRadioButton> permissionButtons = new ArrayList<>();

	List<Long> permissionIds;

	JLabel summaryLabel;

	private DialogCloseButton okButton = new PermissionsOkAction(this, this, "Ok", null);

	public PermissionsDialog(List<Long> permissionIds, JLabel summaryLabel) {
		super(Slurp.getInstance(), "Permissions", true);

		this.permissionIds = permissionIds;
		this.summaryLabel = summaryLabel;

		setLayout(new GridBagLayout());

		JPanel panel = new JPanel(new GridBagLayout());
		int rowCount = 0;

		List<SlpPermission> permissionList = Slurp.getInstance().getConfig().getPermissions();

		for (SlpPermission permission : permissionList) {
			// The buttons share no ButtonGroup, so each one toggles on its own and several
			// permissions can be chosen at once.
			PermissionRadioButton button =
				new PermissionRadioButton(permission, permissionIds.contains(permission.getId()));

			panel.add(button,
				new GridBagConstraints(0, rowCount++, 1, 1, 1.0, 0,
					GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
					SlurpUtils.zeroInsets(), 0, 0));

			permissionButtons.add(button);
		}

		// Glue in the row after the last button takes all the spare height, which keeps the
		// buttons packed at the top.
		panel.add(Box.createVerticalGlue(),
			new GridBagConstraints(0, rowCount, 1, 1, 1.0, 1.0,
				GridBagConstraints.PAGE_END, GridBagConstraints.BOTH,
				SlurpUtils.zeroInsets(), 0, 0));

		JScrollPane sc = new JScrollPane(panel);

		Dimension dim = sc.getPreferredSize();

		// The height is fixed at 200 pixels so that a long list scrolls; the width stays at the
		// content's preferred width.
		sc.setPreferredSize(new Dimension(dim.width, 200));

		add(sc,
			new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.BOTH,
			SlurpUtils.zeroInsets(), 0, 0));

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(new DialogCloseButton(this, "Cancel", null));

		add(buttonPanel,
			new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));

		pack();

		Slurp.getInstance().centerDialog(this);

		setVisible(true);
	}
}
