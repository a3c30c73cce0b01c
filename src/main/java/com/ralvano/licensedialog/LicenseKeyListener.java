/*
 * Enables the Load button when the license file field holds text and disables it when the field is
 * empty. The check runs after each key release, when the field already shows the typed change.
 */
package com.ralvano.licensedialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class LicenseKeyListener extends KeyAdapter {
    
    /* ------------------------------------------------- instance data ------------------------------------------------ */
    
    private LicenseLoadPanel panel;
    
    /* ---------------------------------------------------- construct ------------------------------------------------- */
    
    LicenseKeyListener(LicenseLoadPanel panel) {
        this.panel = panel;
    }
    
    @Override
    public final void keyReleased(KeyEvent event) {
        panel.loadButton.setEnabled(panel.licenseFileField.getText().length() > 0);
    }
}
