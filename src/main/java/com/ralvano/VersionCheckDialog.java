/*
 * Modal dialog telling the user that the configuration needs a newer Slurp. Its only exit is the
 * close button, which removes the main window listener and exits the application.
 */
package com.ralvano;

import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;

final class VersionCheckDialog extends JDialog
{
	/**
	 * The field is created before the constructor body runs, so the button already exists when it
	 * is added to the layout.
	 */
	private DialogCloseButton closeButton = new CloseButtonAction(this,this,"Close",null);

	/**
	 * Constructor
	 * @param slurp Slurp
	 */
	public VersionCheckDialog(Slurp slurp)
	{
		super(slurp,"Version Check",true);
		setLayout(new GridBagLayout());
		
		// The window's own close control does nothing, so the dialog can only be left through
		// closeButton.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		
		add
		(
			new JLabel("You need to use a more recent version of Slurp to read this configuration")
			,new GridBagConstraints(0,0,1,1,0.001,0.001,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0)
		);
		add
		(
			closeButton
			,new GridBagConstraints(0,1,1,1,1.0,1.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0)
		);
	
		pack();
		setResizable(false);
		slurp.centerDialog(this);
		// Because the dialog is modal, setVisible blocks here until the close button ends the
		// process.
		setVisible(true);
	}
}
