package com.ralvano.designer.editor;

import com.ralvano.outputview.RunDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action to save modified services in the current configuration
 */
public final class SaveAction extends AbstractAction {
	
	private DesignCanvas editor;

    /**
     * Default constructor taking the design canvas as the owner
     * @param editor the canvas owning this action
     */
    public SaveAction(final DesignCanvas editor) {
        super("Save Changes");
        this.editor = editor;
        //Disabled while a run is active
        this.setEnabled(!RunDialog.isRunActive());
    }
    
	/**
	 * Saving goes through discardChanges. The tab header is then rebuilt to show the new state.
	 */
	@Override
	public final void actionPerformed(final ActionEvent event) {
		editor.discardChanges();
		editor.app.getWorkspace().updateTabComponent(editor);
	}
}
