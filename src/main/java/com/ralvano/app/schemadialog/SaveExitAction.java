/*
 * Save/Exit button: once RunDialog.confirmAbort agrees, it writes the connection settings back
 * into the input container, stores the combo's schema on the operation and places the operation on
 * the canvas, returning true; otherwise it returns false and changes nothing.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.outputview.RunDialog;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;

final class SaveExitAction extends RunButton {
    private DbOperationPanel panel;

    SaveExitAction(DbOperationPanel panel, DialogPanel owner, String label, String description) {
        super(owner, label, null);
        this.panel = panel;
    }

    @Override
    protected final boolean shouldRun() {
        if (!RunDialog.confirmAbort()) {
            return false;
        } else {
            this.panel.dbConnInfo.writeTo(this.panel.inputContainer);
            this.panel.operation.setSchema((String)this.panel.schemaCombo.getSelectedItem());
            this.panel.source.placeComponent(this.panel.operation, this.panel.newOperation);
            return true;
        }
    }
}
