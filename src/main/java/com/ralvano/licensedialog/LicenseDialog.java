/*
 * Builds the modal license dialog. It shows who the license is for, a trial end date when no valid
 * license is loaded, a panel to generate a license request, a panel to load a license file, and a
 * Close button. The constructor shows the dialog and returns only once it is hidden. Its
 * package-private fields are read and changed by CloseButton and LoadLicenseAction. slurp and
 * mandatory decide how closing behaves, and the labels are updated after a new license loads.
 */
package com.ralvano.licensedialog;

import com.ralvano.Slurp;
import com.ralvano.support.License;
import com.ralvano.support.LicenseInfo;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;

public final class LicenseDialog extends JDialog {
    
    /* ------------------------------------------------- instance data ------------------------------------------------ */
    
    Slurp slurp;
    private DialogCloseButton closeButton = new CloseButton(this, this, "Close", null);
    JLabel licensedToLabel;
    JLabel trialUntilLabel;
    JLabel trialUntilValue;
    boolean mandatory;
    
    /* ----------------------------------------------------- construct ------------------------------------------------ */
    
    /**
     * when mandatory, closing the dialog with an expired license exits the application
     */
    public LicenseDialog(Slurp slurp, boolean mandatory) {
        super(slurp, mandatory ? License.hiddenString : "Maintain License", true);
        setLayout(new GridBagLayout());
        this.slurp = slurp;
        this.mandatory = mandatory;
        if(mandatory) {
            // With the window's close control doing nothing, the Close button and its
            // CloseButton.shouldClose check are how a mandatory dialog is left.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        }
        setIconImage(SlurpUtils.loadIcon("com/ralvano/ui/icons/misc", "Slurp").getImage());
        LicenseInfo info = License.parseLicense(Slurp.getInstance().getConfig().getLicense());
        add(new JLabel("Licensed To:"),
                new GridBagConstraints(0, 0, 1, 1, .001, .001, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        // The label column has weight .001 against 1 for the value column, so almost all extra
        // width goes to the values.
        add(
                licensedToLabel = new JLabel(LicenseInfo.describe(info)),
                new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        // The trial rows exist only when parseLicense gives null or the license is expired.
        // Otherwise trialUntilLabel and trialUntilValue stay null, which LoadLicenseAction checks
        // before hiding them.
        if(info == null || info.isExpired()) {
            add(trialUntilLabel = new JLabel("Trial License Until:"),
                    new GridBagConstraints(0, 1, 1, 1, .001, .001, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
            add(
                    trialUntilValue = new JLabel(License.getExpiryDate()),
                    new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        }
        add(new LicenseRequestPanel(this),
                new GridBagConstraints(0, 2, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
        add(new LicenseLoadPanel(this),
                new GridBagConstraints(0, 3, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
        add(
                closeButton,
                new GridBagConstraints(0, 4, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        pack();
        // The size is fixed after this pack, so later label changes need another pack, as
        // LoadLicenseAction does.
        setResizable(false);
        slurp.centerDialog(this);
        setVisible(true);
    }
}
