package com.ralvano.designer.editor;

import com.ralvano.support.SlurpUtils;
import com.ralvano.outputview.RunDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to undo design editing actions. Reverts to the current saved configuration
 */
public final class UndoAction extends AbstractAction {
	
	private DesignCanvas editor;

    /**
     * Default constructor taking the design canvas as the owner
     * @param editor the canvas owning this action
     */
    public UndoAction(final DesignCanvas editor) {
        super("Undo Changes");
        this.editor = editor;
        //Disabled while a run is active
        this.setEnabled(!RunDialog.isRunActive());
    }
    
	@Override
	public final void actionPerformed(final ActionEvent event) {
	    //Dispose of the old components
	    editor.disposeEditors();
	    //Keep a copy of the current service for a later redo
	    editor.pendingService = SlurpUtils.deepCopy(editor.service);
	    // The copy must be taken before applyChanges replaces the contents, so Redo can restore
	    // them. A non-null pendingService also makes Redo appear in the popup.
	    editor.applyChanges();
		editor.rebuild();
		editor.app.getWorkspace().updateTabComponent(editor);
	}
}
