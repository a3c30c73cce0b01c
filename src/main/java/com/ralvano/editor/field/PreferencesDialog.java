package com.ralvano.editor.field;

import com.ralvano.Slurp;
import com.ralvano.database.support.ui.RequiredLabel;
import com.ralvano.support.SettingKey;
import com.ralvano.support.SettingsStore;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

// The preferences dialog for maintaining Slurp preferences. Each preference
// with a label is shown as a label and a text field, keyed by its name.

@SuppressWarnings({"serial", "StringParameterIsNumber"})
public final class PreferencesDialog extends JDialog
{
    private DialogCloseButton okButton = new PreferencesSaveAction(this, this, "Ok", null);
    
    /**************************************************************************
    *   Creates a dialog to display and update Slurp preferences.             *
    **************************************************************************/

    public PreferencesDialog(Slurp slurp) {
        super(slurp, "Preferences", true);

        setLayout(new GridBagLayout());

        // Each labelled setting takes one row, with its label in column 0 and its text field in
        // column 1. PreferencesSaveAction depends on this order, so the field of the k-th labelled
        // setting is content-pane child 2k+1.
        int row = 0;
        Properties preferences = SettingsStore.getProperties();
        
        for (SettingKey setting : SettingKey.values())
            if (setting.hasLabel()) {
                JLabel label;
            
                if (setting.isVisible())
                    label = new RequiredLabel(setting.getLabel() + ":");
                else
                    label = new JLabel(setting.getLabel() + ":");

                add(label, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                        GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

                // The field is filled from the property named by setting.name(). The same key is
                // used when the values are saved.
                add(new JTextField(preferences.getProperty(setting.name()), 30), 
                    new GridBagConstraints(1, row++, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
                            GridBagConstraints.HORIZONTAL, SlurpUtils.defaultInsets(), 0, 0));
            }

        // The action buttons.
        
        JPanel bottomPanel = new JPanel();
        
        bottomPanel.add(okButton, BorderLayout.CENTER);
        bottomPanel.add(new DialogCloseButton(this, "Cancel", null), BorderLayout.CENTER);

        // Finally, lay out the button panel below the settings. 

        add(bottomPanel, new GridBagConstraints(0, row, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                 GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        // Center the dialog on the main Slurp form and display it as a modal dialog.

        pack();
        slurp.centerDialog(this);
        // The dialog is modal, so this blocks until Ok or Cancel closes it.
        setVisible(true);
    }
}
