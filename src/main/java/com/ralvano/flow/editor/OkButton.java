/*
 * A dialog close button that, when pressed, copies the owner's combo selection into selectedType
 * and always lets the dialog close.
 */
package com.ralvano.flow.editor;

import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;

final class OkButton extends DialogCloseButton {

	private TypeChooserDialog owner;

	OkButton(TypeChooserDialog owner, JDialog dlg, String text, String iconName) {
		super(dlg, text, null);
		this.owner = owner;
	}

	@Override
	protected final boolean shouldClose() {
		owner.selectedType = (FieldType) owner.typeCombo.getSelectedItem();
		return true;
	}

}
