/*
 * Find button for the JSON schema dialog: it opens a file chooser in the last directory used and
 * puts the chosen file's path into the dialog's schema URL field.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;

import javax.swing.JFileChooser;

/**
 * Action to find a JSON schema by searching the file system.
 * 
 */
final class BrowseJsonFileAction extends RunButton
{
    private JsonSchemaDialog owner;
    
    BrowseJsonFileAction(JsonSchemaDialog owner, DialogPanel parent, String title, String hint) {
        super(parent, title, null);
        this.owner = owner;
    }

    @Override
    protected final boolean shouldRun() {
            
        JFileChooser chooser = new JFileChooser(SlurpUtils.getLastDirectory());
            
        int result = chooser.showSaveDialog(this);
            
        // Only an approved choice updates the shared last directory and the field; cancelling
        // leaves both as they were.
        if (result == JFileChooser.APPROVE_OPTION) {
            SlurpUtils.setLastDirectory(chooser.getCurrentDirectory());
                
            owner.schemaUrlField.setText(chooser.getSelectedFile().getPath());
        }
            
        // False is returned whether or not a file was chosen.
        return(false);
    }
}
