package com.ralvano.editor.field.value;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Replaces the value at index with null, shown as a "null" label.
 */
final class SetNullAction extends AbstractAction {
    
    private ValueEditorPanel panel;
    private int index;

    public SetNullAction(ValueEditorPanel panel, int index) {
        super("Set null");
    	
    	this.panel = panel;
        this.index = index;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.values.set(index, null);
    	
        // Runs before buildElement, which reads the rebuilt components. Focus is not forced onto
        // the last row.
        panel.rebuildRows(false);
        
        // set element to null if the field isn't a list and there is no
        // change listener, otherwise rebuild the element
        panel.dataNode.setElement(
    		panel.dataNode.getField().isList() || panel.changeListener != null
    			? panel.buildElement() : null);

        panel.notifyTreeChanged();
    }
}
