/*
 * Shows the Remove and Set null context menu for one non-null value row of a ValueEditorPanel when
 * the right button is pressed or released over it. The index fixed at construction picks the
 * values entry those actions change. rebuildRows replaces every row listener, so the index always
 * refers to the current layout.
 */
package com.ralvano.editor.field.value;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

final class SetNullMenuListener extends MouseAdapter {
	
    private ValueEditorPanel panel;
    private final int index;
    
    SetNullMenuListener(ValueEditorPanel panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    @Override
	public final void mousePressed(MouseEvent e) {
        super.mousePressed(e);
        
        if (e.getButton() == MouseEvent.BUTTON3) {
            // don't show menu if data node hasn't been set yet
            if (panel.dataNode != null) {
                // Passing false offers Set null rather than Set value, because this row holds a
                // value.
                JPopupMenu popup = new ValueContextMenu(panel, index, false);
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }
    
    @Override
	public final void mouseReleased(MouseEvent e) {
        super.mouseReleased(e);
        
        if (e.getButton() == MouseEvent.BUTTON3) {
            // don't show menu if data node hasn't been set yet
            if (panel.dataNode != null) {
                JPopupMenu popup = new ValueContextMenu(panel, index, false);
                popup.show(e.getComponent(), e.getX(), e.getY());
            }
        }
    }
}
