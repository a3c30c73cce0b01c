package com.ralvano.translator.ui;

import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;

// Ok button specialisation for translator
final class TranslatorOkAction extends DialogCloseButton {
    private TranslatorValuesDialog owner;

    TranslatorOkAction(TranslatorValuesDialog parent, JDialog dialog, String text, String tooltip) {
        super(dialog, text, null);

        // this extended form allows the dialog validation
        owner = parent;
    }

    /**
     * Keeps the dialog open on invalid input so the user can correct it; validateValues has
     * already shown the message.
     */
    @Override
    public final boolean shouldClose() {
        return owner.validateValues();
    }
}
