/*
 * Collects the settings of a new service in a modal dialog and turns them into an SlpService. The
 * constructor lays out the inputs and then calls setVisible(true), which blocks because the dialog
 * is modal, so it returns only after the dialog closes. OkButton validates the inputs through the
 * package-private fields before allowing the close, and PermissionsButton fills permissionIds and
 * permissionsLabel through a PermissionsDialog. After construction, the caller calls buildService,
 * which returns a service only when the Ok button reports it closed the dialog.
 */
package com.ralvano.ui.service;

import com.ralvano.Slurp;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schemagen.component.DbTransaction;
import com.ralvano.ui.rename.PackageComboBox;
import com.ralvano.support.Colors;
import com.ralvano.support.JdbcHelper;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.a.l.button.MarginButton;
import com.ralvano.database.support.ui.RequiredLabel;
import com.ralvano.database.support.ui.TextField;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Modal dialog for entering the settings of a new service.
 */
public final class NewServiceDialog extends JDialog {

    /**
     * Initial text for the timeout and cache-time fields. The values are static, so all dialogs
     * share them, and "0" means no timeout and no caching, as the labels state.
     */
    private static String defaultTimeout = "0";
    private static String defaultCacheTime = "0";
    /**
     * Package-private fields are read by OkButton for validation and by PermissionsButton, which
     * writes the permission selection.
     */
    JTextField nameField;
    PackageComboBox packageField;
    private JTextArea descriptionArea;
    JTextField timeoutField;
    /**
     * The same list object is given to the PermissionsDialog through PermissionsButton and later
     * to the SlpService constructor.
     */
    List<Long> permissionIds = new ArrayList<Long>();
    JLabel permissionsLabel;
    JTextField scheduleField;
    private JCheckBox startupCheck;
    private JCheckBox shutdownCheck;
    private JComboBox<String> transactionCombo;
    private JCheckBox backgroundCheck;
    JTextField cacheTimeField;
    /**
     * Created in a field initializer, before the constructor body runs. OkButton only stores the
     * dialog reference, and it reads the fields later when Ok is pressed.
     */
    private DialogCloseButton okButton = new OkButton(this, this, "Ok", null);

    public NewServiceDialog(Slurp parent, String startPackage) {
        // The true flag makes the dialog modal, which is what lets setVisible at the end block
        // until the user closes it.
        super(parent, "New Service", true);
        setLayout(new GridBagLayout());

        this.add(new RequiredLabel("Name:"), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        this.nameField = new JTextField();
        this.add(nameField, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0));

        this.add(new JLabel("Package:"), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        this.packageField = new PackageComboBox(startPackage);
        this.add(packageField, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        this.add(new JLabel("Description:"), new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        this.descriptionArea = new JTextArea();
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        JScrollPane scrollPane = new JScrollPane(descriptionArea);
        scrollPane.setPreferredSize(new Dimension(500, 100));
        // The description scroll pane is the only component with weights 1.0/1.0, so it takes all
        // the extra space when the dialog is resized.
        this.add(scrollPane, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));

        this.add(new RequiredLabel("Timeout (ms, 0=" + Colors.infinitySymbol + "):"), new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        // The width of 8 columns is enough for timeouts of up to eight digits.
        this.timeoutField = new TextField(defaultTimeout, 8);
        this.add(timeoutField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        this.add(new JLabel("Required Permissions:"), new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        permissionIds = new ArrayList<Long>();
        JPanel labelButtonPanel = new JPanel();
        this.permissionsLabel = new JLabel();
        labelButtonPanel.add(permissionsLabel);
        MarginButton permissionsButton = new PermissionsButton(this, "...", null);
        // The tooltip is chosen once, at construction: an empty permission list gives "No
        // permissions to choose from", and anything else gives "Select permissions".
        permissionsButton.setToolTipText(parent.getConfig().getPermissions().size() == 0 ? "No permissions to choose from" : "Select permissions");
        labelButtonPanel.add(permissionsButton);
        this.add(labelButtonPanel, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0, 0));

        this.add(new JLabel("Schedule Expression (cron):"), new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        JPanel scheduleLabelPanel = new JPanel();
        // An empty schedule is allowed. buildService turns it into null, and OkButton only runs
        // the cron check when text is present.
        this.scheduleField = new TextField(8);
        scheduleLabelPanel.add(scheduleField);
        scheduleLabelPanel.add(new JLabel(" (while web serving)"));
        this.add(scheduleLabelPanel, new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        this.add(new JLabel("Autorun:"), new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        JPanel autoStartPanel = new JPanel(new GridBagLayout());
        startupCheck = new JCheckBox("At web startup");
        autoStartPanel.add(startupCheck, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        shutdownCheck = new JCheckBox("At web shutdown");
        autoStartPanel.add(shutdownCheck, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        // Glue in column 2 with weight 1.0 takes the spare width, so both checkboxes stay packed
        // on the left.
        autoStartPanel.add(Box.createHorizontalGlue(), new GridBagConstraints(2, 0, 1, 1, 1.0, 1.0, GridBagConstraints.PAGE_END, GridBagConstraints.BOTH, SlurpUtils.zeroInsets(), 0, 0));
        this.add(autoStartPanel, new GridBagConstraints(1, 6, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SlurpUtils.zeroInsets(), 0, 0));

        this.add(new JLabel("DB Transactions:"), new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        // The item strings are later given to DbTransaction.fromValue, so each entry from
        // transactionNames must be a value that fromValue accepts.
        transactionCombo = new JComboBox<>(JdbcHelper.transactionNames());
        this.add(transactionCombo, new GridBagConstraints(1, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        this.add(new RequiredLabel("Output Cache Time (ms, 0=no cache):"), new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        this.cacheTimeField = new TextField(defaultCacheTime, 8);
        this.add(cacheTimeField, new GridBagConstraints(1, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        this.add(new JLabel("Execute in Background:"), new GridBagConstraints(0, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        backgroundCheck = new JCheckBox();
        this.add(backgroundCheck, new GridBagConstraints(1, 9, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        JPanel buttonPanel = new JPanel();
        // The panel uses its default flow layout, so the order of add calls places Ok before
        // Cancel.
        buttonPanel.add(this.okButton, BorderLayout.WEST);
        buttonPanel.add(new DialogCloseButton(this, "Cancel", null), BorderLayout.EAST);
        add(buttonPanel, new GridBagConstraints(0, 10, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        // The layout is packed and centred before it is shown. setVisible must come last, because
        // it blocks until the dialog is closed.
        this.pack();
        parent.centerDialog(this);
        setVisible(true);
    }

    /**
     * Returns the entered service, or null if the dialog was not confirmed.
     */
    public final SlpService buildService() {
        // A close through Cancel or the window leaves isClosed false on okButton, which gives
        // null.
        if (okButton.isClosed()) {
            String schedule = scheduleField.getText();
            // Only text that passed OkButton gets here, so both parsed durations are non-negative.
            return new SlpService(nameField.getText(), packageField.getPackageName(), descriptionArea.getText(),
                    SlurpUtils.parseLongOrNegative(timeoutField.getText()), permissionIds,
                    schedule.length() == 0 ? null : schedule, startupCheck.isSelected(), shutdownCheck.isSelected(),
                    DbTransaction.fromValue((String) transactionCombo.getSelectedItem()),
                    SlurpUtils.parseLongOrNegative(cacheTimeField.getText()), backgroundCheck.isSelected());
        }
        return null;
    }
}
