/*
 * Lays out the license loading row: a file path field, a Find button that fills it from a file
 * chooser, and a Load button that reads and installs the file. The field, the Load button and the
 * dialog are package-private because FindFileAction, LicenseKeyListener and LoadLicenseAction read
 * and change them.
 */
package com.ralvano.licensedialog;

import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.ActionButton;
import com.ralvano.database.support.ui.TextField;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

final class LicenseLoadPanel extends JPanel {
    
    /* ------------------------------------------------- instance data ------------------------------------------------ */
    
    LicenseDialog dialog;
    TextField licenseFileField;
    private ActionButton findButton = new FindFileAction(this, "Find", null);
    ActionButton loadButton = new LoadLicenseAction(this, "Load", null);
    
    /* ----------------------------------------------------- construct ------------------------------------------------ */
    
    public LicenseLoadPanel(LicenseDialog dialog) {
        super(new GridBagLayout());
        this.dialog = dialog;
        setBorder(new TitledBorder(LineBorder.createBlackLineBorder(), "Load New License for this Server"));
        add(new JLabel("License File:"),
                new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        JPanel fieldPanel = new JPanel();
        fieldPanel.add(licenseFileField = new TextField(20));
        licenseFileField.addKeyListener(new LicenseKeyListener(this));
        fieldPanel.add(findButton);
        // Load starts disabled while the field is empty. The key listener and FindFileAction
        // enable it once the field has text, and LoadLicenseAction disables it again after a
        // successful load.
        loadButton.setEnabled(false);
        fieldPanel.add(loadButton);
        add(fieldPanel,
                new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
    }
}
