/*
 * Right operand combo of ConditionTestDialog. Its options and target field follow the current left
 * operand and operator. A change to its own selection only rechecks the OK state.
 */
package com.ralvano.ui.condition;

import com.ralvano.schema.interFace.SlpTargetDataField;
import com.ralvano.component.meta.ConditionOperator;
import com.ralvano.support.ConstantComboBox;
import com.ralvano.support.ParamOperand;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;

final class RightOperandPicker extends ConstantComboBox
{
    private ConditionTestDialog owner;

    RightOperandPicker(ConditionTestDialog parent, JDialog dialog)
    {
        super(dialog);
        this.owner = parent;
        // ConstantComboBox loads its items before owner is set, so they are loaded again here.
        setConstants(loadConstants());
    }

    @Override
    public final List<ParamOperand> loadConstants()
    {
        // Empty while the owner is still null during the superclass constructor.
        return owner == null ? new ArrayList<ParamOperand>() : owner.toParamList(this, owner.leftOperand.getSelectedConstant());
    }

    @Override
    public final SlpTargetDataField getTargetField()
    {
        // No target field while no left operand is selected.
        SlpTargetDataField field = null;

        ParamOperand lhs;
        if ((lhs = owner.leftOperand.getSelectedConstant()) != null)
        {
            boolean isList = lhs.isList();

            ConditionOperator operator;
            if ((operator = (ConditionOperator) owner.operatorCombo.getSelectedItem()) == ConditionOperator.ContainsElement
                    || operator == ConditionOperator.IsInList)
            {
                // A list operator overrides the left operand's list flag: IsInList expects a list
                // and ContainsElement a single element; any other operator keeps the left
                // operand's flag.
                isList = operator == ConditionOperator.IsInList;
            }
            field = new SlpTargetDataField(lhs.getType(), isList, null);
        }
        return field;
    }

    @Override
    public final void onConstantChanged()
    {
        owner.updateOkState();
    }
}
