package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpListOperation;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.SlurpUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

final class DirectionDialog extends JDialog {
	private JRadioButton firstButton, secondButton;
	private ButtonGroup buttonGroup = new ButtonGroup();
	private JComboBox<FieldType> fieldTypeCombo;
	
	/**
	 * Package-visible so callers can use its isClosed() after the constructor returns to tell an
	 * Ok close apart from Cancel.
	 */
	DialogCloseButton okButton = new DirectionOkAction(this, this, "Ok", null);
	
	public DirectionDialog(SlpListOperation operation, boolean enlist) {
		super(Slurp.getInstance(), enlist ? "Enlist/Delist Fields?" :
				"Compile/Decompile Basic List", true);
		setLayout(new GridBagLayout());
		
		// Direction
		add(new JLabel("Direction:"), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, 
				GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		JPanel panel = new JPanel(new GridLayout(1, 2));
		// Only the labels differ between the two modes; in both, the first button stands for the
		// operation's enlist flag being true.
		if (enlist) {
			firstButton =  new JRadioButton("Enlist");
			secondButton =  new JRadioButton("Delist");
		} else {
			firstButton =  new JRadioButton("Compile");
			secondButton =  new JRadioButton("Decompile");
		}
		// Both buttons share one group, so only one direction can be selected at a time.
		buttonGroup.add(firstButton);
		panel.add(firstButton);
		buttonGroup.add(secondButton);
		panel.add(secondButton);
		firstButton.setSelected(operation.isEnlist());
		secondButton.setSelected(!operation.isEnlist());
		add(panel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
			GridBagConstraints.WEST, 
			GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		
		// Enlisting field type
		add(new JLabel("Field Type:"), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
			GridBagConstraints.WEST, 
			GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		fieldTypeCombo = new JComboBox<>(SlurpUtils.allButLastTwoTypes());
		fieldTypeCombo.setSelectedItem(operation.getEnlistType());
		SlpFieldContainer container = operation.isEnlist() ? operation.getInput() : operation.getOutput();
		// The type can only be chosen while the side being set up has no fields yet
		fieldTypeCombo.setEnabled(container == null || container.getFields().size() == 0);
		add(fieldTypeCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0,
			GridBagConstraints.WEST, 
			GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		
		// Buttons
		panel = new JPanel();
		panel.add(okButton);
		panel.add(new DialogCloseButton(this, "Cancel", null));
		add(panel, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
				GridBagConstraints.CENTER,
				GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		
		// pack runs before getLocationAbsolute(this) so the dialog already has its size when it is
		// placed; setVisible comes last because on this modal dialog it blocks until closing.
		pack();
		setLocation(operation.getLocationAbsolute(this));
		setResizable(false);
		setVisible(true);
	}
	
	public final boolean isFirstSelected() {
		return firstButton.isSelected();
	}
	
	public final FieldType getFieldType() {
		return (FieldType) fieldTypeCombo.getSelectedItem();
	}
}
