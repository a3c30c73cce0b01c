/*
 * A modal dialog that offers field types in a combo, with Ok and Cancel buttons. Because it is
 * modal and is shown from the constructor, the constructor returns only after the dialog closes,
 * and getSelectedType can then be read. selectedType is set only by OkButton, so it stays null
 * unless Ok was pressed.
 */
package com.ralvano.flow.editor;

import com.ralvano.Slurp;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class TypeChooserDialog extends JDialog{

	public TypeChooserDialog(Point loc) {
		super(Slurp.getInstance(), "Choose Type for Generic", true);
		setLayout(new GridBagLayout());
		add(new JLabel("Field Type:"), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		add(typeCombo = new JComboBox<>(SlurpUtils.allButLastTwoTypes()), new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		JPanel p;
		(p = new JPanel()).add(okButton);
		p.add(new DialogCloseButton(this, "Cancel", null));
		add(p, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(), 0, 0));
		pack();
		setLocation(loc);
		setResizable(false);
		setVisible(true);
	}

	JComboBox<FieldType> typeCombo;
	/**
	 * Field initializers run before the constructor body, so this button already exists when the
	 * body adds it to the panel.
	 */
	private DialogCloseButton okButton = new OkButton(this, this, "Ok", null);

	FieldType selectedType;

	public final FieldType getSelectedType() {
		return selectedType;
	}

}
