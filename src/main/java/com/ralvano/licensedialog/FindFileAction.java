/*
 * Lets the user browse for a license file and puts the chosen path into the load panel's file
 * field. It enables Load the same way LicenseKeyListener does for typed text.
 */
package com.ralvano.licensedialog;

import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.ActionButton;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;

final class FindFileAction extends ActionButton {
    
    /* ------------------------------------------------- instance data ------------------------------------------------ */
    
    private LicenseLoadPanel panel;
    
    /* ---------------------------------------------------- construct ------------------------------------------------- */
    
    FindFileAction(LicenseLoadPanel panel, String text, String tip) {
        super(text, null);
        this.panel = panel;
    }
    
    @Override
    protected final void onAction(ActionEvent event) {
        // The chooser opens in the last directory used and proposes license.txt.
        JFileChooser chooser = new JFileChooser(SlurpUtils.getLastDirectory());
        chooser.setSelectedFile(new File("license.txt"));
        int option = chooser.showOpenDialog(this);
        // Cancelling leaves the field, the button and the last directory unchanged. On approval
        // the chosen directory is remembered for the next chooser.
        if(option == JFileChooser.APPROVE_OPTION) {
            SlurpUtils.setLastDirectory(chooser.getCurrentDirectory());
            panel.licenseFileField.setText(chooser.getSelectedFile().getPath());
            panel.loadButton.setEnabled(panel.licenseFileField.getText().length() > 0);
        }
    }
}
