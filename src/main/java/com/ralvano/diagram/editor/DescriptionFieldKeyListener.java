/*
 * After every key release, copies the field's text into the operation's description, first calling
 * the editor's restoreOriginal when the text differs from what is stored.
 */
package com.ralvano.diagram.editor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class DescriptionFieldKeyListener extends KeyAdapter
{
    private DescriptionField editor;

    DescriptionFieldKeyListener(DescriptionField field) {
        super();
        editor = field;
    }

    @Override
    public final void keyReleased(KeyEvent event) {
        // Comparing before writing means keys that change nothing, such as arrows, never trigger
        // restoreOriginal.
        if (!editor.getText().equals(editor.owner.operation.getDescription()))
            editor.owner.getEditor().restoreOriginal();
        editor.owner.operation.setDescription(editor.getText());
    }
}
