/*
 * Closes the license dialog. With a mandatory dialog and an expired license it ends the
 * application; otherwise it disposes the dialog and reselects the last used service.
 */
package com.ralvano.licensedialog;

import com.ralvano.support.License;
import com.ralvano.support.SettingsStore;
import com.ralvano.a.l.button.DialogCloseButton;

import javax.swing.JDialog;

final class CloseButton extends DialogCloseButton {
    
    /* ------------------------------------------------- instance data ------------------------------------------------ */
    
    private LicenseDialog dialog;
    
    /* ----------------------------------------------------- construct ------------------------------------------------ */
    
    CloseButton(LicenseDialog dialog, JDialog parent, String text, String tip) {
        super(parent, text, null);
        this.dialog = dialog;
    }
    
    @Override
    protected final boolean shouldClose() {
        // System.exit does not return, so dispose and service selection run only when this check
        // fails. The main window's listener is removed before exiting.
        if(dialog.mandatory && License.isExpired()) {
            dialog.slurp.removeWindowListener(dialog.slurp.getWindowListener());
            System.exit(0);
        }
        dialog.dispose();
        dialog.slurp.selectServiceById(SettingsStore.getLastServiceId(), true);
        return true;
    }
}
