/*
 * Shows the modal server configuration dialog over a copy of the application config, so endpoint
 * edits made here touch only that copy until ServerOkAction applies them. The endpoint panel is
 * built first, and it stores the endpoint table on this dialog.
 */
package com.ralvano.ui.config;

import com.ralvano.Slurp;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.support.SlurpUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import com.ralvano.a.l.button.DialogCloseButton;

public final class ServerConfigDialog extends JDialog
{
	SlpConfig config;

	JTable endpointTable;
	JCheckBox enableHttpBox;
	JTextField httpPortField;
	JCheckBox enableHttpsBox;
	JTextField httpsPortField;
	JPanel endpointsPanel;
	JTextField certPathField;
	JPasswordField certPasswordField;
	JCheckBox autoStartBox;
	
	/**
	 * The label is chosen from whether the server is running at the moment the dialog is created.
	 */
	private DialogCloseButton okAction = new ServerOkAction(this, this, Slurp.getInstance().getServer().isUp() ? "Ok (and restart)" : "Ok", null);
	
	public ServerConfigDialog(Slurp parentFrame)
	{
		super(parentFrame, "Server Configuration", true);	
		this.setLayout(new GridBagLayout());

		this.config = parentFrame.getConfig().copy();
		
		// endpoints
		this.add(new EndpointPanel(this, this.config),
			new GridBagConstraints(0, 0, 1, 1, 1, 1,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				SlurpUtils.defaultInsets(), 0, 0));
		
		// settings
		this.add(new ServerConfigPanel(this, this.config),
			new GridBagConstraints(0, 1, 1, 1, 0, 0,
				GridBagConstraints.CENTER,
				GridBagConstraints.BOTH,
				SlurpUtils.defaultInsets(), 0, 0));
		
		// buttons
		JPanel buttonPanel = new JPanel();
		buttonPanel.add(this.okAction);
		buttonPanel.add(new DialogCloseButton(this, "Cancel", null));
		
		this.add(buttonPanel,
			new GridBagConstraints(0, 2, 1, 1, 0, 0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));
		
		// The window's close control does nothing, which leaves Ok and Cancel as the ways out.
		super.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		
		pack();
		parentFrame.centerDialog(this);
		// The dialog is modal, so this call blocks until the dialog is hidden.
		setVisible(true);
	}
}
