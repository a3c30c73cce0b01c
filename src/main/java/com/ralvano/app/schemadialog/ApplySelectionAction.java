/*
 * Button action that takes the operand currently selected in the owning calculator panel's columns
 * selector and inserts its expression text into the panel's expression area.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.support.ParamOperand;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.ActionButton;

import java.awt.event.ActionEvent;

/**
 * Action to apply the selected operand to the target area.
 */
final class ApplySelectionAction extends ActionButton
{
    private CalculatorPanel owner;
    
    ApplySelectionAction(CalculatorPanel owner, String title, String hint) {
            
        super(title, null);
            
        this.owner = owner;
    }

    @Override
    public final void onAction(ActionEvent event) {
            
        ParamOperand paramOperand = owner.columnsButton.getSelectedConstant();
            
        // With no selection the click does nothing, and the expression area is left unchanged.
        if (paramOperand != null) {
            SlurpUtils.insertText(owner.expressionArea, paramOperand.toExpressionText());
        }
    }
}
