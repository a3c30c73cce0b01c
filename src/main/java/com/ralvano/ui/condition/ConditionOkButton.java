/*
 * The OK button of ConditionTestDialog writes the edited test back into the control. On action it
 * reads both operands, the Not box and the operator, builds a new SlpConditionTest and sets it on
 * the flow at the dialog's flowIndex. It then refreshes the reference columns. buildTest is static
 * and relies only on its arguments and the global config.
 */
package com.ralvano.ui.condition;

import com.ralvano.Slurp;
import com.ralvano.schema.component.SlpConditionTest;
import com.ralvano.schemagen.component.ConditionTestParam;
import com.ralvano.component.meta.ConditionOperator;
import com.ralvano.support.ParamOperand;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.ui.references.ReferenceColumnListener;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;

final class ConditionOkButton extends DialogCloseButton
{
    private ConditionTestDialog owner;

    ConditionOkButton(ConditionTestDialog parent, JDialog dialog, String label, String tip)
    {
        super(dialog, label, null);
        this.owner = parent;
    }

    @Override
    public final void onAction(ActionEvent e)
    {
        super.onAction(e);

        ParamOperand lhs = owner.leftOperand.getSelectedConstant();
        boolean not = owner.negateBox.isSelected();
        ConditionOperator op = (ConditionOperator) owner.operatorCombo.getSelectedItem();
        ParamOperand rhs = owner.rightOperand.getSelectedConstant();
        owner.control.getConditionalFlows().get(owner.flowIndex).setTest(buildTest(lhs, op, rhs, not));
        ReferenceColumnListener.refresh();
    }

    /** The test the selections make; the list operation's filter dialog builds its filters the same way. */
    static SlpConditionTest buildTest(ParamOperand lhs, ConditionOperator op, ParamOperand rhs, boolean not)
    {
        ConditionTestParam param1 = new ConditionTestParam();
        // An operand is stored either by constant id or by path name: a non-null id leaves the
        // path null.
        param1.setPath(lhs.getConstId() != null? null : lhs.getName());
        param1.setConstId(lhs.getConstId());
        ConditionTestParam param2 = null;
        // With an operator that takes no right operand, param2 stays null and rhs is never read,
        // so rhs may be null then.
        if (op.takesRightOperand())
        {
            param2 = new ConditionTestParam();
            param2.setPath(rhs.getConstId() != null? null : rhs.getName());
            param2.setConstId(rhs.getConstId());
        }

        SlpConditionTest test = new SlpConditionTest();
        // The enum constant's name is stored, which ConditionTestDialog turns back with
        // ConditionOperator.valueOf.
        test.setTestName(op.name());
        test.setParam1(param1);
        test.setParam2(param2);
        test.setNegate(not);
        // The description is built last, after both params and the Not flag are set.
        test.buildDescription(Slurp.getInstance().getConfig());
        return test;
    }
}
