package com.ralvano.app.schemadialog;

import com.ralvano.outputview.RunDialog;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.schemagen.interFace.FieldType;

/**
 * Stores the calculator's expression and output type on the operation.
 */
final class ExpressionOkAction extends RunButton
{
    private CalculatorPanel owner;

    ExpressionOkAction(CalculatorPanel owner, DialogPanel parent, String title, String hint) {
        super(parent, title, null);
        this.owner = owner;
    }

    @Override
    protected final boolean shouldRun() {

        // Declining the abort confirmation leaves the operation untouched.
        if (!RunDialog.confirmAbort()) return(false);

        owner.operation.getInputContainer().setDefaultTextValue("Expression", owner.expressionArea.getText());

        // The runtime stores a DECIMAL Result as is and truncates it for any other type.
        owner.operation.getOutputContainer().getField("Result").setType(
            owner.decimalRadio.isSelected() ? FieldType.DECIMAL : FieldType.INTEGER);

        owner.context.placeComponent(owner.operation, owner.dirty);

        return(true);
    }
}
