/*
 * A modal yes/no dialog that shows two labelled radio buttons in one group, preselects one from a
 * boolean and waits for Ok or Cancel. The constructor blocks until the dialog closes, so callers
 * read the result with validateChoice and isTrueSelected as soon as it returns.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.support.SlurpUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

final class ChoiceDialog extends JDialog
{
	private DialogCloseButton okButton = new DialogCloseButton(this, "Ok", null);
	private DialogCloseButton cancelButton = new DialogCloseButton(this, "Cancel", null);
	private ButtonGroup group = new ButtonGroup();
	private JRadioButton trueRadio = new JRadioButton();
	private JRadioButton falseRadio = new JRadioButton();

	public ChoiceDialog(String p_title, String p_text, String p_falseText,
		boolean p_initialValue, boolean p_includeDataNote)
	{
		super(Slurp.getInstance(), p_title, true);
		setLayout(new GridBagLayout());

		// The line break only renders because the text is prefixed with html; without the note the
		// caller's text is used unchanged, so it is not wrapped in html.
		String fullText = p_includeDataNote ?
			("<html>"+p_text+"<br/>[note: may take a long time if complex]") :
			p_text;
		add(new JLabel(fullText), new GridBagConstraints(0,0,1,1,0.0,0.0,GridBagConstraints.WEST,
			GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		// A gridwidth of 0 equals GridBagConstraints.REMAINDER, so this radio takes the rest of
		// row 0.
		add(trueRadio, new GridBagConstraints(1,0,0,1,1.0,1.0,GridBagConstraints.WEST,
				GridBagConstraints.NONE, SlurpUtils.defaultInsets(),0,0));
		// Putting both radios in one ButtonGroup makes them mutually exclusive, so isTrueSelected
		// alone tells the choice.
		group.add(trueRadio);

		add(new JLabel(p_falseText), new GridBagConstraints(0,1,1,1,1.0,1.0,GridBagConstraints.WEST,
				GridBagConstraints.NONE, SlurpUtils.defaultInsets(),0,0));
		add(falseRadio, new GridBagConstraints(1,1,1,1,1.0,1.0,GridBagConstraints.WEST,
				GridBagConstraints.NONE, SlurpUtils.defaultInsets(),0,0));
		group.add(falseRadio);

		// Exactly one radio starts selected, so the group never begins with no choice.
		if (p_initialValue)
		{
			trueRadio.setSelected(true);
		}
		else
		{
			falseRadio.setSelected(true);
		}

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		add(buttonPanel, new GridBagConstraints(0,2,2,1,0.0,0.0,GridBagConstraints.CENTER,
				GridBagConstraints.NONE, SlurpUtils.defaultInsets(),0,0));

		pack();
		Slurp.getInstance().centerDialog(this);
		// The dialog is modal, so this call blocks until one of the close buttons or the window
		// closes it.
		setVisible(true);
	}

	public final boolean validateChoice()
	{
		// Yields false only when Ok closed the dialog and Cancel did not; every other combination
		// gives true, including closing from the window frame with neither button.
		return !(!cancelButton.isClosed() && okButton.isClosed());
	}

	public final boolean isTrueSelected() { return trueRadio.isSelected(); }
}
