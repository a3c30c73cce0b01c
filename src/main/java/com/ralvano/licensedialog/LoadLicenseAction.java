/*
 * Reads the license file named in the load panel and accepts it only if it parses. It then stores
 * the license in the application config and refreshes the license dialog to describe the new
 * license.
 */
package com.ralvano.licensedialog;

import com.ralvano.Slurp;
import com.ralvano.support.License;
import com.ralvano.support.LicenseInfo;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.ActionButton;

import java.awt.event.ActionEvent;

final class LoadLicenseAction extends ActionButton {
    
    /* ------------------------------------------------- instance data ------------------------------------------------ */
    
    private LicenseLoadPanel panel;
    
    /* ----------------------------------------------------- construct ------------------------------------------------ */
    
    LoadLicenseAction(LicenseLoadPanel panel, String text, String tip) {
        super(text, null);
        this.panel = panel;
    }
    
    @Override
    protected final void onAction(ActionEvent event) {
        String text = SlurpUtils.readFileText(panel.licenseFileField.getText());
        // A null read ends the action here without any message of its own.
        if(text == null) {
            return;
        }
        /* parse this to check validity */
        LicenseInfo info = License.parseLicense(text);
        if(info == null) {
            SlurpUtils.showWrappedMessage("Invalid license");
            return;
        }
        /* write it - it's good */
        Slurp.getInstance().getConfig().setLicense(text);
        // The check is reset only after the new text is stored. An invalid license never reaches
        // this point, so on failure the stored license stays as it was.
        License.resetCheck();
        /* update display */
        panel.dialog.licensedToLabel.setText(LicenseInfo.describe(info));
        panel.licenseFileField.setText("");
        panel.loadButton.setEnabled(false);
        // The trial rows exist only if the dialog opened without a valid license. They are hidden
        // when the new license reports isExtended and stay visible otherwise.
        if(panel.dialog.trialUntilLabel != null) {
            if(info.isExtended()) {
                panel.dialog.trialUntilLabel.setVisible(false);
                panel.dialog.trialUntilValue.setVisible(false);
            }
        }
        // The dialog is not resizable, so this pack is what refits it to the new label text and
        // hidden rows.
        panel.dialog.pack();
        SlurpUtils.showTimedMessage("License", "Loaded Ok", 2000);
    }
}
