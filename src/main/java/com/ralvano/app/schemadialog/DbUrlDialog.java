/*
 * Shows a modal dialog that splits a database URL into type, host, port, database and file fields,
 * lets the user edit them, and rebuilds a URL from them. The constructor fills the fields from the
 * given URL through DatabaseType.fromUrl and parseUrl and enables only the fields that suit the
 * selected type. It then blocks in setVisible until the dialog is hidden. After it returns, the
 * caller asks wasCancelled and otherwise reads getUrl and getDriverClass. Changing the type in the
 * combo re-runs the enable logic through actionPerformed.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;
import com.ralvano.support.DatabaseType;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class DbUrlDialog extends JDialog implements ActionListener {
    
    /* ----------------------------------------------- instance data ------------------------------------------------ */
    
    JComboBox<DatabaseType> dbTypeCombo;
    private JTextField hostField;
    JTextField portField;
    private DialogCloseButton okButton = new PortCheckButton(this, this, "Ok", null);
    private DialogCloseButton cancelButton = new DialogCloseButton(this, "Cancel", null);
    private JTextField databaseField;
    private JTextField fileField;
    
    /* ------------------------------------------------ construct --------------------------------------------------- */
    
    public DbUrlDialog(String url) {
        // The third argument makes the dialog modal, owned by Slurp.getInstance(), so
        // setVisible(true) at the end of the constructor does not return until the dialog is
        // hidden.
        super(Slurp.getInstance(), "Compose DB URL", true);
        setLayout(new GridBagLayout());
        dbTypeCombo = new JComboBox<>(DatabaseType.values());
        add(new JLabel("DB Type:"),
                new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        add(dbTypeCombo,
                new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        hostField = new JTextField(30);
        add(new JLabel("Host (name or IP):"),
                new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        add(hostField,
                new GridBagConstraints(1, 1, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0));
        portField = new JTextField(30);
        add(new JLabel("Port (leave empty for default):"),
                new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        add(portField,
                new GridBagConstraints(1, 2, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0));
        databaseField = new JTextField(30);
        add(new JLabel("Database, SID or Service Name:"),
                new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        add(databaseField,
                new GridBagConstraints(1, 3, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0));
        fileField = new JTextField(30);
        // This is only a starting state; updateFieldStates sets the final enabled state of every
        // field once the type is chosen.
        fileField.setEnabled(false);
        add(new JLabel("DB File:"),
                new GridBagConstraints(0, 4, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        add(fileField,
                new GridBagConstraints(1, 4, 1, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0));
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        add(buttonPanel,
                new GridBagConstraints(0, 5, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        // An unrecognised URL, where fromUrl gives null, falls back to the first type in the combo
        // and leaves every text field empty.
        DatabaseType type = DatabaseType.fromUrl(url);
        if(type != null) {
            dbTypeCombo.setSelectedItem(type);
        } else {
            dbTypeCombo.setSelectedIndex(0);
        }
        String[] parts;
        // parseUrl may also return null; the type is then selected but no field is filled.
        if(type != null && (parts = type.parseUrl(url)) != null) {
            switch (type) {
                case SqlServer:
                case Postgres:
                case DB2:
                case MySql:
                case OracleService:
                case OracleSID:
                    // For these types parts[0] holds the host with an optional port and parts[1]
                    // the database. For example {"dbhost:5432", "sales"} gives host "dbhost", port
                    // "5432" and database "sales". A colon at index 0 is not treated as a
                    // separator, and without a colon the port stays empty, which the label says
                    // means the default.
                    if(parts.length == 2) {
                        String host = parts[0];
                        int colonIndex = host.indexOf(':');
                        if(colonIndex > 0) {
                            hostField.setText(host.substring(0, colonIndex));
                            portField.setText(host.substring(colonIndex + 1));
                        } else {
                            hostField.setText(host);
                        }
                        databaseField.setText(parts[1]);
                    }
                    break;
                // A file database yields a single part, the file. An in-memory URL fills nothing,
                // since all its fields end up disabled.
                case HyperSqlFile:
                    if(parts.length == 1) {
                        fileField.setText(parts[0]);
                    }
                    break;
                case HyperSqlMem:
                    break;
            }
        }
        // Called directly because the listener is only added afterwards, so the setSelectedItem
        // and setSelectedIndex calls above trigger no update.
        updateFieldStates();
        dbTypeCombo.addActionListener(this);
        pack();
        Slurp.getInstance().centerDialog(this);
        setVisible(true);
    }
    
    /* ----------------------------------------------- ActionListener ----------------------------------------------- */
    
    @Override
    public final void actionPerformed(ActionEvent event) {
        updateFieldStates();
    }
    
    /* --------------------------------------------------- internal ------------------------------------------------- */
    
    private void updateFieldStates() {
        // File-based types enable only the file field. In-memory types disable all four. Any other
        // type enables host, port and database and disables the file field.
        boolean isFileBased = ((DatabaseType) dbTypeCombo.getSelectedItem()).isFileBased();
        boolean inMemory = ((DatabaseType) dbTypeCombo.getSelectedItem()).isInMemory();
        hostField.setEnabled(!isFileBased && !inMemory);
        portField.setEnabled(!isFileBased && !inMemory);
        databaseField.setEnabled(!isFileBased && !inMemory);
        fileField.setEnabled(isFileBased);
    }
    
    /* -------------------------------------------------- external -------------------------------------------------- */
    
    public final boolean wasCancelled() {
        // Reports the Cancel button's isClosed state; closing through the Ok button is not counted
        // here.
        return cancelButton.isClosed();
    }
    
    public final String getUrl() {
        DatabaseType type = (DatabaseType) dbTypeCombo.getSelectedItem();
        // All four texts are passed whatever their enabled state, so a disabled field can still
        // hold text parsed from the original URL. Which texts end up in the URL is decided by
        // buildUrl.
        return type.buildUrl(hostField.getText(), portField.getText(), databaseField.getText(), fileField.getText());
    }
    
    /**
     * Depends only on the selected type, not on any field text.
     */
    public final String getDriverClass() {
        DatabaseType type = (DatabaseType) dbTypeCombo.getSelectedItem();
        return type.getDriverClassName();
    }
}
