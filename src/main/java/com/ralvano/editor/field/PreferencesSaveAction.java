/*
 * Validates and saves the edits made in PreferencesDialog when its Ok button is used. shouldClose
 * clears old highlights, checks each labeled SettingKey's text field in enum order, marks failures
 * pink and returns false with one message if any fail. Otherwise a second pass gathers the same
 * fields into a Properties set keyed by setting name and hands it to SettingsStore. Both passes
 * rely on the dialog adding one label and one text field per labeled setting, in that order,
 * before its button panel.
 */
package com.ralvano.editor.field;

import com.ralvano.support.Colors;
import com.ralvano.support.LogLevel;
import com.ralvano.support.SettingKey;
import com.ralvano.support.SettingsStore;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.data.SlpElement;

import java.awt.Color;
import java.awt.Component;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JTextField;

final class PreferencesSaveAction extends DialogCloseButton
{
    /**
     * The dialog whose content pane holds the fields read by shouldClose.
     */
    private PreferencesDialog preferencesDialog;

    /*****************************************************************************
    *   Construct an action.                                                     *
    *****************************************************************************/

    PreferencesSaveAction(PreferencesDialog preferencesDialog, JDialog owner, String name, String hint) {
        super(owner, name, null);
        this.preferencesDialog = preferencesDialog;
    }
    
    /*****************************************************************************
    *	Save the preferences if they pass validation.                            *
    *****************************************************************************/

    @Override
    public final boolean shouldClose() {

        // Reset the value boxes background to white.
        
        Component[] cmps = preferencesDialog.getContentPane().getComponents();
        
        // Clearing every field first removes the pink mark left by an earlier failed attempt once
        // the value is corrected.
        for (Component cmp : cmps)
            if (cmp instanceof JTextField)
                ((JTextField) cmp).setBackground(Color.WHITE);
        
        boolean valid = true;
        int index = 0;
        
        for (SettingKey setting : SettingKey.values()) {
            // The form has a label and text field.
            
            if (setting.hasLabel()) {
                // Each field follows its label, so fields sit at odd indexes: the labeled setting
                // at index 0 uses cmps[1], index 2 uses cmps[5].
                JTextField valueText = (JTextField) cmps[(index++ << 1) + 1];
                String value = valueText.getText();
                // An element of the setting's type parses the text, giving the basic type check
                // before the range checks below.
                SlpElement element = SlpElement.newElement(setting.getType());
                // Log and data locations and the service addresses must also be non-empty; any
                // other setting needs only to pass the type check.
                boolean ok;
                
                // Check all the values and highlight the invalid ones.
                
                if (!element.addValueFromString(value))
                    ok = false;
                else if (setting == SettingKey.fontSize) {
                    // Parsed only after addValueFromString accepted the text; the range is 10 to
                    // 30 inclusive, so 9 fails and 30 passes.
                    long size = Long.valueOf(value);
                    
                    ok = !(size < 10 || size > 30);
                }
                else if (setting == SettingKey.logLevel) {
                    long level = Long.valueOf(value);
                    
                    // Valid levels run from the ordinal of LogLevel.OFF through that of FINEST,
                    // inclusive.
                    ok = !(level < LogLevel.OFF.ordinal() || level > LogLevel.FINEST.ordinal());
                }
                else if ((setting == SettingKey.logTo || 
                          setting == SettingKey.warLogTo ||
                          setting == SettingKey.dataDir ||
                          setting == SettingKey.warDataDir ||
                          setting == SettingKey.soapServiceAddressHttp ||
                          setting == SettingKey.warSoapServiceAddressHttp ||
                          setting == SettingKey.soapServiceAddressHttps ||
                          setting == SettingKey.warSoapServiceAddressHttps) &&
                          (value.length() == 0))
                    ok = false;
                else
                    ok = true;
                    
                if (!ok) {
                    valueText.setBackground(Colors.errorPink);
                    // Checking carries on after a failure so that every bad field is highlighted,
                    // not just the first.
                    valid = false;
                }
            }
        }
        
        // If the values didn't pass validation, show a message and return.
        
        if (!valid) {
            SlurpUtils.showWrappedMessage("Invalid settings value(s) entered");
            return false;
        }
    
        // All the values checked out. Collect them all into a properties set.

        index = 0;
        
        Properties properties = new Properties();

        // index was reset to zero, so this pass reads the same fields the first pass validated.
        for (SettingKey setting : SettingKey.values()) {
            // The form has a label and text field.
            
            if (setting.hasLabel())
                properties.put(setting.name(),
                               ((JTextField) cmps[(index++ << 1) + 1]).getText());
        }
        
        // Apply the new properties.

        SettingsStore.applyProperties(properties);
        return true;
    }
}
