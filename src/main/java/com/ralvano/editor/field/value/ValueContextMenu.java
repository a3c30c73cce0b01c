/*
 * Popup that always offers Remove, plus either Set value for a null row or Set null for a row that
 * holds a value.
 */
package com.ralvano.editor.field.value;

import javax.swing.JPopupMenu;

final class ValueContextMenu extends JPopupMenu {
    public ValueContextMenu(ValueEditorPanel panel, int index, boolean includeSetValue) {
        add(new RemoveValueAction(panel, index));
        if (includeSetValue)
        	add(new SetValueAction(panel, index));
        else
        	add(new SetNullAction(panel, index));
    }
}
