/*
 * Shows a pick list of three component property types, placed relative to the operation being
 * edited, and reports the choice. The constructor builds the dialog and shows it. Because this
 * JDialog is created modal, setVisible blocks until a button closes it, so getSelectedProperty is
 * read only after the constructor returns. The result is the combo's selection when the Ok button
 * reports itself closed, and null otherwise.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schemagen.operations.ComponentPropertyType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Lets the user choose the component property to be
 * overridden by an operation.
 */
final class ComponentPropertyDialog
extends JDialog
{
	/**
	 * Holds exactly the three types added in the constructor, in that order; the default combo
	 * model selects the first item added.
	 */
	private JComboBox<ComponentPropertyType> propertyCombo;
	
	private DialogCloseButton okButton = new DialogCloseButton(this, "Ok", null);
	private DialogCloseButton cancelButton = new DialogCloseButton(this, "Cancel", null);
	
	public ComponentPropertyDialog(MiscOperationDialog owner) {
		super(Slurp.getInstance(), "Override Property", true);
		this.setLayout(new GridBagLayout());
		
		this.propertyCombo = new JComboBox<ComponentPropertyType>();
		this.propertyCombo.addItem(ComponentPropertyType.CONNECTION_TIMEOUT);
		this.propertyCombo.addItem(ComponentPropertyType.SELECT_FETCH_SIZE);
		this.propertyCombo.addItem(ComponentPropertyType.COMMIT_BATCH_SIZE);
		this.add(
			this.propertyCombo,
			new GridBagConstraints(
				0, 0,
				1, 1,
				1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(),
				0, 0));
		
		/*
		 * Add the buttons.
		 */
		
		JPanel buttonPanel = new JPanel();
		
		buttonPanel.add(this.okButton);
		buttonPanel.add(this.cancelButton);
		
		this.add(
			buttonPanel,
			new GridBagConstraints(
				0, 1,
				1, 1,
				1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(),
				0, 0));
		
		this.pack();
		
		// Reaches the operation through the owner's package-private field. pack has already sized
		// the dialog before it is handed to getLocationAbsolute.
		this.setLocation(owner.operation.getLocationAbsolute(this));
		this.setResizable(false);
		this.setVisible(true);
	}
	
	public final ComponentPropertyType getSelectedProperty() {
		/*
		 * If the "Ok" button is clicked, get the selected item,
		 * otherwise return null since we don't want a property
		 * override.
		 */
		
		return (this.okButton.isClosed())
			? (ComponentPropertyType)this.propertyCombo.getSelectedItem()
			: null; 
	}
}
