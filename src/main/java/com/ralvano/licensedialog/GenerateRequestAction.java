/*
 * Turns the server reference typed into the request panel into a license request checksum and
 * offers to save it as licenseRequest.txt.
 */
package com.ralvano.licensedialog;

import com.ralvano.support.License;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.ActionButton;

import java.awt.event.ActionEvent;

final class GenerateRequestAction extends ActionButton {
    
    /* ------------------------------------------------- instance data ------------------------------------------------ */
    
    private LicenseRequestPanel panel;
    
    /* ---------------------------------------------------- construct ------------------------------------------------- */
    
    GenerateRequestAction(LicenseRequestPanel panel, String text, String tip) {
        super(text, null);
        this.panel = panel;
    }
    
    @Override
    protected final void onAction(ActionEvent event) {
        String checkSum = License.computeChecksum(panel.serverRefField.getText());
        // A null checksum ends the action after showing License.hardwareWarningMessage, so no save
        // dialog appears.
        if(checkSum == null) {
            SlurpUtils.showWrappedMessage(License.hardwareWarningMessage);
            return;
        }
        SlurpUtils.saveTextWithDialog(checkSum, "licenseRequest.txt");
    }
}
