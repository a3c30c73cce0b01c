/*
 * OK button of the XML schema dialog. After the abort confirmation, it checks that exactly one
 * schema field is filled and then returns the result of applyXmlSchema.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.outputview.RunDialog;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;

/**
 * Action to complete XSD parameters
 *
 */
final class OkXmlAction extends RunButton
{
    private XmlSchemaDialog owner;
    
    OkXmlAction(XmlSchemaDialog owner, DialogPanel parent, String title, String hint) {
        super(parent, title, null);
        this.owner = owner;
    }

    @Override
    protected final boolean shouldRun() {
            
        if (!RunDialog.confirmAbort()) return(false);
            
        int xsdLength = owner.xmlSchemaField.getText().length();
        int jsonLength = owner.jsonSchemaField.getText().length();
            
        // Exactly one of the two fields must be non-empty. Both empty, or both filled (for example
        // an .xsd path plus a JSON schema path), shows the same message and returns false.
        if (xsdLength == 0 && jsonLength == 0 || xsdLength != 0 && jsonLength != 0) {
            
            SlurpUtils.showWrappedMessage("XSD or JSON Schema is required");
            return(false);
        }
            
        return(owner.applyXmlSchema());
    }
}
