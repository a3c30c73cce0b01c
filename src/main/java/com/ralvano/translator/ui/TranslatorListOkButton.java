package com.ralvano.translator.ui;

import com.ralvano.Slurp;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.config.SlpTranslator;

import javax.swing.JDialog;

/** Class for dialog Ok-button */
final class TranslatorListOkButton extends DialogCloseButton{
	private TranslatorListDialog listDialog;
	TranslatorListOkButton(TranslatorListDialog listDialog, JDialog dialog, String name, String hint) {
		super(dialog, name, null);
		this.listDialog = listDialog;
	}
	/** Validates all translators
	 *  @return true if the dialog can close */
	@Override
	protected final boolean shouldClose() {
		// Check all translators have the required 'value for null' if
		// convertsNull is set, and 'default value' if defaultOutput is set
		for (SlpTranslator t: listDialog.config.getTranslators()) {
			// The first translator missing a required value is reported and the dialog stays open,
			// since creation can leave these values null.
			if (t.isConvertsNull() && t.getNullValue() == null) {
				SlurpUtils.showWrappedMessage("Translator '" + t.getName() +
						"' needs 'Value for Null' set, see Edit Values");
				return false;
			}
			if (t.isDefaultOutput() && t.getDefaultValue() == null) {
				SlurpUtils.showWrappedMessage("Translator '" + t.getName() +
						"' needs 'Default Value' set, see Edit Values");
				return false;
			}
		}

		// Copy the modified translators back to Slurp
		Slurp.getInstance().getConfig().setTranslators(
				listDialog.config.getTranslators());
		return true;
	}
}
