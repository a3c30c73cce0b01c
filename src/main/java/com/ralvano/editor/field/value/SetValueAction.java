/*
 * Context menu action that turns a null value back into an empty string, then rebuilds the rows,
 * stores the rebuilt element on the node and notifies listeners.
 */
package com.ralvano.editor.field.value;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SetValueAction extends AbstractAction {
    
    private ValueEditorPanel panel;
    private int index;

    public SetValueAction(ValueEditorPanel panel, int index) {
        super("Set value");
        this.panel = panel;
        this.index = index;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.values.set(index, "");
        panel.rebuildRows(false);
        panel.dataNode.setElement(panel.buildElement());
        panel.notifyTreeChanged();
    }
}
