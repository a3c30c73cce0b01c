/*
 * Ok button of the new-constant dialog that checks the typed name before allowing a close. An
 * empty name, or one that the configuration already finds as a constant, shows a message and
 * answers false.
 */
package com.ralvano.tree.constants;

import com.ralvano.Slurp;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;

final class ConstantOkAction extends DialogCloseButton {

	private NewConstantDialog newConstantDialog;
	
	ConstantOkAction(NewConstantDialog newConstantDialog, JDialog owner, String title, String image) {
		super(owner, title, null);
		this.newConstantDialog = newConstantDialog;
	}

	@Override
	public final boolean shouldClose() {
		String name = this.newConstantDialog.nameField.getText();
		// An empty name is rejected before the duplicate lookup is made.
		if (name.length() == 0) {
			SlurpUtils.showWrappedMessage("Name cannot be empty");
			return false;
		}
		else if (Slurp.getInstance().getConfig().findConstantByName(name) != null) {
			SlurpUtils.showWrappedMessage("A constant by this name already exists");
			return false;
		}
		return true;
	}

}
