package com.ralvano.editor.field.value;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Removing shifts later values down by one. The rebuild recreates their listeners with the new
 * indices.
 */
final class RemoveValueAction extends AbstractAction {
    
    private ValueEditorPanel panel;
    private int index;

    public RemoveValueAction(ValueEditorPanel panel, int index) {
        super("Remove");
    	
    	this.panel = panel;
        this.index = index;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        panel.values.remove(index);
    	
        // Runs before buildElement, which reads the rebuilt components.
        panel.rebuildRows(false);
        
        // set element to null if the field isn't a list and there is no
        // change listener, otherwise rebuild the element
        panel.dataNode.setElement(
    		panel.dataNode.getField().isList() || panel.changeListener != null
    			? panel.buildElement() : null);

        panel.notifyTreeChanged();
    }
}
