/*
 * Modal dialog that asks for one package name to apply to a set of services. It keeps the two
 * ServiceNode lists passed by its caller and an editable package combo that starts empty. Its Ok
 * button is an ApplyPackageRenameAction given this dialog. Like the other dialogs here, it centres
 * itself and blocks in setVisible until closed.
 */
package com.ralvano.ui.rename;

import com.ralvano.Slurp;
import com.ralvano.support.ServiceNode;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class SetPackageDialog extends JDialog {
    List<ServiceNode> services;
    List<ServiceNode> otherServices;

    PackageComboBox packageField;

    private DialogCloseButton okButton = new ApplyPackageRenameAction(this, this, "Ok", null);

    public SetPackageDialog(List<ServiceNode> services, List<ServiceNode> otherServices) {
        super(Slurp.getInstance(), "Set Package for Services", true);

        setLayout(new GridBagLayout());

        this.services = services;
        this.otherServices = otherServices;

        add(new JLabel("Package:"),
            new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                SlurpUtils.defaultInsets(), 0, 0));

        // Passing null selects the empty entry, which getPackageName reports as null.
        add(this.packageField = new PackageComboBox(null),
            new GridBagConstraints(1, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SlurpUtils.defaultInsets(), 0, 0));

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(this.okButton, BorderLayout.WEST);
        buttonPanel.add(new DialogCloseButton(this, "Cancel", null), BorderLayout.EAST);

        add(buttonPanel,
            new GridBagConstraints(0, 2, 2, 1, .001, .001,
                GridBagConstraints.CENTER, GridBagConstraints.NONE,
                SlurpUtils.defaultInsets(), 0, 0));

        pack();

        Dimension dim = getPreferredSize();

        // The first pack measures the layout; the width is then raised by 100 pixels and packed
        // again, leaving extra room beside the combo.
        setPreferredSize(new Dimension(dim.width + 100, dim.height));

        pack();

        Slurp.getInstance().centerDialog(this);

        setVisible(true);
    }
}
