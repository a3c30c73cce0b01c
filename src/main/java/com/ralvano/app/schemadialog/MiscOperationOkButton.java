/*
 * Ok button for MiscOperationDialog. For a component property override it first asks for the
 * property, and it refuses to close if none is picked. Otherwise, and after a successful pick, it
 * applies the chosen operation layout to the owner and lets the dialog close.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schemagen.operations.MiscOperationType;

import javax.swing.JDialog;

final class MiscOperationOkButton
extends DialogCloseButton
{
	private MiscOperationDialog owner;

	MiscOperationOkButton(MiscOperationDialog owner, JDialog dlg, String txt, String cmd) {
		super(dlg, txt, null);
		this.owner = owner;
	}
	
	@Override
	protected final boolean shouldClose() {
		if (MiscOperationType.OVERRIDE_COMPONENT_PROPERTY == this.owner.operationTypeSelector.getSelection()) {
			/*
			 * Ask which component property is overridden;
			 * keep the dialog open if none was chosen.
			 */
			ComponentPropertyDialog dlg = new ComponentPropertyDialog(this.owner);
			this.owner.componentProperty = dlg.getSelectedProperty();
			
			if (null == this.owner.componentProperty) {
				return false;
			}
			
			// Set on the operation before applyOperation runs, so the override case only has to
			// build its Value input.
			this.owner.operation.setComponentProperty(this.owner.componentProperty);
		}
		
		this.owner.applyOperation();
		return true;
	}

}
