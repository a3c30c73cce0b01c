/*
 * Modal form for a translator's name, description, from and to types, and its converts-null and
 * has-default flags. The constructor builds and shows the dialog, and because it is modal
 * setVisible blocks until it closes, so callers read getTranslator afterwards. TranslatorOkButton
 * checks the name before letting Ok close the dialog. When given a translator, the form is
 * prefilled, the types are locked, and getTranslator writes the edits back into that object. When
 * given null, getTranslator builds a new SlpTranslator from the form.
 */
package com.ralvano.translator.ui;

import com.ralvano.Slurp;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.database.support.ui.RequiredLabel;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.config.SlpTranslator;
import com.ralvano.schemagen.interFace.FieldType;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/** Dialog to edit translator properties (not the actual values) */
public final class TranslatorDialog extends JDialog {
	/**
	 * config is read by TranslatorOkButton for the unique-name check. translator is null in new
	 * mode and otherwise is the object getTranslator edits.
	 */
	SlpConfig config;
	SlpTranslator translator;
	/**
	 * Package-private because TranslatorOkButton validates its text.
	 */
	JTextField nameField = new JTextField();
	private JTextArea descriptionArea = new JTextArea();
	private JComboBox<FieldType> fromTypeBox;
	private JComboBox<FieldType> toTypeBox;
	private JCheckBox convertsNullBox;
	private JCheckBox hasDefaultBox;

	private DialogCloseButton okButton;
	private DialogCloseButton cancelButton;

	public TranslatorDialog(TranslatorListDialog parent, SlpConfig config, SlpTranslator translator) {
		super(parent, translator == null ? "New Translator" : "Translator Properties", true);
		// Created before the layout; getTranslator later asks it whether Ok closed the dialog.
		this.okButton = new TranslatorOkButton(this, this, "Ok", null);
		this.cancelButton = new DialogCloseButton(this, "Cancel", null);
		this.config = config;
		this.translator = translator;

		setLayout(new GridBagLayout());
		add(new RequiredLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		if (translator != null) nameField.setText(translator.getName());
		add(nameField, new GridBagConstraints(1, 0, 2, 1, 1.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
						SlurpUtils.defaultInsets(), 0, 0));
		add(new JLabel("Description:"), new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		if (translator != null) descriptionArea.setText(translator.getDescription());
		JScrollPane sp0 = new JScrollPane(descriptionArea);
		// The description pane is the only cell with a vertical weight, so it is the one that
		// grows in height.
		sp0.setPreferredSize(new Dimension(500, 80));
		add(sp0, new GridBagConstraints(1, 1, 2, 1, 1.0D, 1.0D,
				GridBagConstraints.WEST, GridBagConstraints.BOTH,
				SlurpUtils.defaultInsets(), 0, 0));
		add(new JLabel("From Type:"), new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		// Both type boxes are filled from the same SlurpUtils list.
		fromTypeBox = new JComboBox<>(SlurpUtils.allButLastTwoTypes());
		convertsNullBox = new JCheckBox("Converts Null Value:");
		convertsNullBox.setHorizontalTextPosition(JCheckBox.LEFT);
		if (translator != null) {
			fromTypeBox.setSelectedItem(translator.getFromType());
			fromTypeBox.setEnabled(false); // Type is fixed for an existing translator
			convertsNullBox.setSelected(translator.isConvertsNull());
		}
		add(fromTypeBox, new GridBagConstraints(1, 2, 1, 1, 1.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		add(convertsNullBox, new GridBagConstraints(2, 2, 1, 1, 1.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		add(new JLabel("To Type:"), new GridBagConstraints(0, 3, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		toTypeBox = new JComboBox<>(SlurpUtils.allButLastTwoTypes());
		hasDefaultBox = new JCheckBox("Has Default Value:");
		hasDefaultBox.setHorizontalTextPosition(JCheckBox.LEFT);
		if (translator != null) {
			toTypeBox.setSelectedItem(translator.getToType());
			toTypeBox.setEnabled(false); // Type is fixed for an existing translator
			hasDefaultBox.setSelected(translator.isDefaultOutput());
		}
		add(toTypeBox, new GridBagConstraints(1, 3, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		add(hasDefaultBox, new GridBagConstraints(2, 3, 1, 1, 0.0D, 0.0D,
				GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		
		JPanel buttonBar = new JPanel();
		buttonBar.add(okButton);
		buttonBar.add(cancelButton);
		add(buttonBar, new GridBagConstraints(0, 5, 3, 1, 0.0D, 0.0D,
				GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		pack();
		Slurp.getInstance().centerDialog(this);
		// Modal, so this blocks until the dialog closes; getTranslator is meant to be called after
		// that.
		setVisible(true);
	}

	/** @return the updated SlpTranslator object or null if cancelled */
	public final SlpTranslator getTranslator() {
		// Returns null unless the Ok button closed the dialog.
		if (!okButton.isClosed()) return null;

		if (translator != null) { // Editing properties
			translator.setName(nameField.getText());
			translator.setDescription(descriptionArea.getText());
			boolean keepNull, keepDefault; // true if the matching box is ticked
			// convertsNull is stored as TRUE or null, never FALSE.
			translator.setConvertsNull((keepNull = convertsNullBox.isSelected())
					? true : null);
			// Unticking a box drops the stored value. Ticking one keeps whatever value exists, and
			// if there is none the list dialog's Ok refuses to close until Edit Values sets one.
			if (!keepNull) translator.setNullValue(null);
			translator.setDefaultOutput(keepDefault = hasDefaultBox.isSelected());
			if (!keepDefault) translator.setDefaultValue(null);
			return translator;
		}
		// Build and return a new translator
		SlpTranslator custom = new SlpTranslator();
		// The id, not the name, keys the translator in the table's hidden column and in
		// findTranslatorById, so a rename keeps the link.
		custom.setId(SlurpUtils.uniqueTimeMillis());
		custom.setName(nameField.getText());
		custom.setDescription(descriptionArea.getText());
		custom.setFromType((FieldType) fromTypeBox.getSelectedItem());
		custom.setConvertsNull(convertsNullBox.isSelected() ? true : null);
		custom.setToType((FieldType) toTypeBox.getSelectedItem());
		custom.setDefaultOutput(hasDefaultBox.isSelected());
		// Text translators start with empty null and default values
		if (custom.isConvertsNull() && custom.getToType() == FieldType.TEXT) {
			custom.setNullValue("");
		}
		if (custom.isDefaultOutput() &&
				custom.getToType() == FieldType.TEXT) {
			custom.setDefaultValue("");
		}
		return custom;
	}
}
