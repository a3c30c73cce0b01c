/*
 * OK button of the JSON schema dialog. After the abort confirmation, it returns the result of
 * applyJsonSchema, so a rejected or failed schema gives false; a declined confirmation gives false
 * without touching the operation.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.outputview.RunDialog;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;

/**
 * Action to complete JSON schema parameters
 * 
 */
final class OkJsonAction extends RunButton
{
    private JsonSchemaDialog owner;
    
    OkJsonAction(JsonSchemaDialog owner, DialogPanel parent, String title, String hint) {
        super(parent, title, null);
        this.owner = owner;
    }

    @Override
    protected final boolean shouldRun() {
        if (!RunDialog.confirmAbort()) return(false);
        return(owner.applyJsonSchema());
    }
}
