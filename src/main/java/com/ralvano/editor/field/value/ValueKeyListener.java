/*
 * After each key release, reads the full text of the row's editor and passes it, with the row
 * index, to ValueEditorPanel.updateValue, which stores it, recolours the editor and rebuilds the
 * node's element.
 */
package com.ralvano.editor.field.value;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

final class ValueKeyListener extends KeyAdapter {
    
    private ValueEditorPanel panel;
    private int index;

    public ValueKeyListener(ValueEditorPanel panel, int index) {
        this.panel = panel;
        this.index = index;
    }

    @Override
	public final void keyReleased(KeyEvent e) {
        // The source is the editor that rebuildRows attached this listener to: a text area, text
        // field or password field.
        JComponent tc = (JComponent) e.getSource();
        final String newText;
        if (tc instanceof JTextArea)
        	newText = ((JTextArea) tc).getText();
        else if (tc instanceof JTextField)
        	newText = ((JTextField) tc).getText();
        else {
            newText = new String(((JPasswordField) tc).getPassword());
        }
        
        panel.updateValue(index, newText, tc);
    }
}
