package com.ralvano.translator.ui;

import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.config.SlpTranslator;

import javax.swing.JDialog;

/** Class for the button to close/accept the Translator Dialog */
final class TranslatorOkButton extends DialogCloseButton {
	private TranslatorDialog translatorDialog;
	/** Button to close dialog (will not close if something wrong) */
	TranslatorOkButton(TranslatorDialog translatorDialog, JDialog dialog, String name, String hint) {
		super(dialog, name, null);
		this.translatorDialog = translatorDialog;
	}

	/** Only allow the dialog to actually close if everything is OK.
	 *  @return true if the button can close the dialog */
	@Override
	public final boolean shouldClose() {
		// Names must be a unique word
		String name = translatorDialog.nameField.getText();
		// An empty name is rejected whatever isWord returns for it.
		if (name.length() == 0 || !SlurpUtils.isWord(name)) {
			SlurpUtils.showWrappedMessage("Invalid name/id (it can only contain " +
					"letters, digits, hyphens and underscores)");
			return false;
		}
		// Looked up in the config given to the dialog, the list dialog's working copy, so
		// translators added in this session count as clashes.
		SlpTranslator existingT = translatorDialog.config.findTranslatorByName(name);
		// A clash is allowed only with the translator being edited itself, matched by id, so
		// keeping or re-entering its own name passes.
		if (existingT != null && (translatorDialog.translator == null ||
				existingT.getId() != translatorDialog.translator.getId())) {
			SlurpUtils.showWrappedMessage("A translator by this name already exists");
			return false;
		}
		return true;
	}
}
