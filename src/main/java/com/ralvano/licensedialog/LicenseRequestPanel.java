/*
 * Lays out the license request row: a field for the server reference and a Generate button. The
 * button's GenerateRequestAction reads that field to build and save a request file.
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

final class LicenseRequestPanel extends JPanel {
    
    /* ------------------------------------------------- instance data ------------------------------------------------ */
    
    TextField serverRefField = new TextField(20);
    private ActionButton generateButton = new GenerateRequestAction(this, "Generate", null);
    
    /* ----------------------------------------------------- construct ------------------------------------------------ */
    
    public LicenseRequestPanel(LicenseDialog dialog) {
        super(new GridBagLayout());
        setBorder(new TitledBorder(LineBorder.createBlackLineBorder(), "Make License Request for this Server"));
        add(new JLabel("Server Reference:"),
                new GridBagConstraints(0, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        JPanel fieldPanel = new JPanel();
        fieldPanel.add(serverRefField);
        fieldPanel.add(generateButton);
        add(fieldPanel,
                new GridBagConstraints(1, 0, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
    }
}
