/*
 * Modal yes/no prompt over the main Slurp window, asking whether to look at the usage description.
 * The constructor builds, packs, centres and shows the dialog. Because the dialog is modal,
 * setVisible blocks until it closes. Callers can therefore read the answer from the two query
 * methods as soon as construction returns.
 */
package com.ralvano;

import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

final class HowToUseDialog extends JDialog {
	private DialogCloseButton yesButton=new DialogCloseButton(this, "Yes, please", null);
	private DialogCloseButton noButton=new DialogCloseButton(this, "No, let's get going", null);
	
	public HowToUseDialog() {
		super(Slurp.getInstance(), "How to use Slurp?", true);
		this.setLayout(new GridBagLayout());
		this.add(new JLabel("Look at a brief description of how to use Slurp (menu File>Help)?"), new GridBagConstraints(0,0,1,1,1,1,GridBagConstraints.WEST ,GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		JPanel buttons=new JPanel();
		buttons.add(yesButton);
		buttons.add(noButton);
		this.add(buttons, new GridBagConstraints(0,1,1,1,1,1,GridBagConstraints.CENTER ,GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		this.pack();
		Slurp.instance.centerDialog(this);
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setVisible(true);
	}
	
	/**
	 * Reports whether the Yes button is the one that closed the dialog, as tracked by that button
	 * itself.
	 */
	public final boolean isYesSelected() {
		return yesButton.isClosed();
	}
	
	public final boolean isNoSelected() {
		return noButton.isClosed();
	}
}
