/*
 * Handles keys while a component panel has focus, but only after RunDialog.confirmAbort returns
 * true. Delete removes the canvas's selection if it has one, and otherwise removes this panel when
 * it is selected and is not an input or output. Ctrl+A selects all and Ctrl+C copies.
 */
package com.ralvano.diagram.editor;

import com.ralvano.Slurp;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.outputview.RunDialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class ComponentKeyListener extends KeyAdapter {
	
	private ComponentPanel panel;
	private final DesignCanvas editor;
	
	ComponentKeyListener(ComponentPanel panel, DesignCanvas editor) {
		this.panel = panel;
		this.editor = editor;
	}
	
	@Override
	public final void keyPressed(KeyEvent e) {
		if (!RunDialog.confirmAbort())
			return;
		int code = e.getKeyCode();
		if (code==KeyEvent.VK_DELETE){
			if (editor.countSelected()>0) {
				editor.deleteSelected(); 
			} else if (panel.isSelected()&&!panel.getComponent().isInputOrOutput()) {
				editor.removeComponent(panel);
				editor.restoreOriginal();
			}
		} else if ((e.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK)!=0) {
			if (code==KeyEvent.VK_A) {
				editor.selectAll();
			} else if (code==KeyEvent.VK_C) {
				editor.copySelected();
			} else if (code==KeyEvent.VK_S) {
				// Ctrl+S acts only when the canvas reports isInConfig, and then the workspace tab
				// for this canvas is updated.
				if (editor.isInConfig()) {
					editor.discardChanges();
					Slurp.getInstance().getWorkspace().updateTabComponent(editor);
				}
			}
		}		
	}
}
