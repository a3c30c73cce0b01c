/*
 * Left operand combo of ConditionTestDialog, offering the options the dialog collects with no
 * operand to match, for a target of any type. When its selection changes, it rebuilds the operator
 * list, reloads the right-operand options for the new left operand, enables the right picker if
 * the operator takes one, and rechecks OK.
 */
package com.ralvano.ui.condition;

import com.ralvano.schema.interFace.SlpTargetDataField;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.component.meta.ConditionOperator;
import com.ralvano.support.ConstantComboBox;
import com.ralvano.support.ParamOperand;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

final class LeftOperandPicker extends ConstantComboBox
{
    private ConditionTestDialog owner;

    LeftOperandPicker(ConditionTestDialog parent, JDialog dialog)
    {
        super(dialog);
        this.owner = parent;
        // ConstantComboBox loads its items before owner is set, so they are loaded again here.
        setConstants(loadConstants());
    }

    @Override
    public final List<ParamOperand> loadConstants()
    {
        // The owner is still null while the superclass constructor loads items, so an empty list
        // is given then.
        return owner == null ? new ArrayList<ParamOperand>() : owner.toParamList(this, null);
    }

    @Override
    public final SlpTargetDataField getTargetField()
    {
        return new SlpTargetDataField(FieldType.ANY, null, null);
    }

    @Override
    public final void onConstantChanged()
    {
        // left hand side changed - update implications on the right
        owner.populateOperators();
        // Unlike actionPerformed, the right options are always reloaded here, since a new left
        // operand can change both type and list flag.
        owner.rightOperand.setConstants(owner.toParamList(owner.rightOperand, owner.leftOperand.getSelectedConstant()));

        ConditionOperator operator = (ConditionOperator) owner.operatorCombo.getSelectedItem();
        owner.rightOperand.setEnabled(operator.takesRightOperand());

        owner.updateOkState();
    }
}
