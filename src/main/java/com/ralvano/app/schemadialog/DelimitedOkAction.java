/*
 * OK action of the text generation dialog. After the abort confirmation, it stores the edited
 * format, and the separator when that field exists, as default values on the operation's input
 * container, then hands the operation back to the dialog's listener.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.outputview.RunDialog;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.schema.data.SlpText;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;

/**
 * Action to complete the text generation parameters.
 * 
 */
final class DelimitedOkAction extends RunButton
{
    private TextGenerationDialog owner;
    
    DelimitedOkAction(TextGenerationDialog owner, DialogPanel parent, String title, String hint) {
        super(parent, title, hint);
        this.owner = owner;
    }

    @Override
    public final boolean shouldRun() {
            
        // If the confirmation is declined, false is returned before any default is changed.
        if (!RunDialog.confirmAbort()) return(false);
            
        SlpFieldContainer input = owner.operation.getInputContainer();
            
        input.setDefaultTextValue("Format", owner.formatArea.getText());
            
        // When the dialog has no separator field, the Separator default keeps its earlier value.
        if (owner.separatorField != null) {
            SlpDataField sepField = input.findDataField("Separator", FieldType.TEXT, Boolean.FALSE);
            sepField.setDefaultValue(new SlpText(owner.separatorField.getText()));
        }
            
        owner.listener.placeComponent(owner.operation, owner.formatted);
            
        return(true);
    }
}
