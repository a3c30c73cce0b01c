/*
 * A close button for a service tab. If the tab's editor is in config, it first asks a three-way
 * question about saving. A choice other than Yes or No stops the close. Otherwise, or once the
 * answer is handled, it asks the tab's main window to close the tab's service.
 */
package com.ralvano.designer.editor;

import com.ralvano.support.DialogChoice;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.MarginButton;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

final class CloseServiceAction extends MarginButton {

    /**
     * Package-visible fields of the tab supply the editor, the main window and the service.
     */
    private ServiceTab tab;

    CloseServiceAction(ServiceTab tab, Icon icon, String desc) {
        super(icon, desc);
        this.tab = tab;
    }

    @Override
    public final void onAction(ActionEvent ev) {
        if (this.tab.editor.isInConfig()) {
            DialogChoice response = SlurpUtils.confirm(this.tab.mainWindow.slurp, "Save service before closing?", true);
            switch (response) {
                case Yes:
                    this.tab.editor.discardChanges();
                    break;
                case No:
                    this.tab.editor.applyChanges();
                    break;
                // Any other answer leaves the service open and unchanged.
                default:
                    return;
            }
        }
        this.tab.mainWindow.closeService(this.tab.service);
    }
}
