/*
 * Edits the test of one conditional flow of a control in a modal dialog with a left operand, a Not
 * box, an operator and a right operand. The constructor loads these from the flow's existing test.
 * Afterwards the pickers, the operator combo and this listener keep each other consistent. The
 * left operand decides which operators are offered, and the left operand together with the
 * operator decides which right operands are offered and whether a list is expected. updateOkState
 * enables OK only for a complete test, and ConditionOkButton reads the package fields to store the
 * result.
 */
package com.ralvano.ui.condition;

import com.ralvano.Slurp;
import com.ralvano.schema.component.SlpControl;
import com.ralvano.schemagen.component.ConditionTest;
import com.ralvano.schemagen.component.ConditionTestParam;
import com.ralvano.schemagen.component.ConditionalFlow;
import com.ralvano.component.meta.ConditionOperator;
import com.ralvano.support.ConstantComboBox;
import com.ralvano.support.ParamOperand;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

public final class ConditionTestDialog extends JDialog implements ActionListener
{
    /**
     * Together with flowIndex, identifies the flow whose test is edited and later replaced by
     * ConditionOkButton.
     */
    SlpControl control;
    int flowIndex;
    private ConditionTest test;
    ConstantComboBox leftOperand;
    JCheckBox negateBox;
    JComboBox<ConditionOperator> operatorCombo;
    ConstantComboBox rightOperand;
    /**
     * Field initializers run before the constructor body, so both buttons exist before the
     * pickers, which may call updateOkState.
     */
    private DialogCloseButton okButton = new ConditionOkButton(this, this, "Ok", null);
    private DialogCloseButton cancelButton = new DialogCloseButton(this, "Cancel", null);

    public ConditionTestDialog(SlpControl control, int flowIndex, boolean isAdd)
    {
        super(Slurp.getInstance(), (isAdd? "Add" : "Edit") + " Control Test", true);

        this.control = control;
        this.flowIndex = flowIndex;
        ConditionalFlow flow = control.getConditionalFlows().get(flowIndex);
        this.test = flow.getTest();

        setLayout(new GridBagLayout());

        // left operand
        leftOperand = new LeftOperandPicker(this, this);
        // A null param1 leaves the left picker without a selection, as for a newly added test.
        ConditionTestParam param = test.getParam1();
        if (param != null)
        {
            leftOperand.setSelectedConstant(ParamOperand.fromCondition(param, control.getInputContainer()));
        }

        // negate
        negateBox = new JCheckBox("Not");
        negateBox.setSelected(test.isNegate());

        // operator
        operatorCombo = new JComboBox<>();
        // Operators depend on the left operand, so this must follow the left picker's setup.
        populateOperators();
        if (SlurpUtils.isNotEmpty(test.getTestName()))
        {
            // The listener is detached while the stored operator is selected because
            // actionPerformed reads rightOperand, which does not exist yet; valueOf throws if the
            // stored name is not an operator.
            operatorCombo.removeActionListener(this);
            operatorCombo.setSelectedItem(ConditionOperator.valueOf(test.getTestName()));
            operatorCombo.addActionListener(this);
        }

        // right operand
        rightOperand = new RightOperandPicker(this, this);
        param = test.getParam2();
        if (param != null)
        {
            rightOperand.setSelectedConstant(ParamOperand.fromCondition(param, control.getInputContainer()));
        }
        // disabled when the operator takes no right operand, or when none is offered because
        // there is no left operand yet
        ConditionOperator opTesT = (ConditionOperator) operatorCombo.getSelectedItem();
        rightOperand.setEnabled(opTesT != null && opTesT.takesRightOperand());

        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);

        // Placed after both pickers exist because it reads both.
        updateOkState();

        add(leftOperand, new GridBagConstraints(0, 0, 1, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                SlurpUtils.defaultInsets(), 0, 0));
        add(negateBox, new GridBagConstraints(1, 0, 1, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                SlurpUtils.defaultInsets(), 0, 0));
        add(operatorCombo, new GridBagConstraints(2, 0, 1, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                SlurpUtils.defaultInsets(), 0, 0));
        add(rightOperand, new GridBagConstraints(3, 0, 1, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                SlurpUtils.defaultInsets(), 0, 0));

        add(buttons, new GridBagConstraints(0, 1, 4, 1, 1, 1,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                SlurpUtils.defaultInsets(), 0, 0));

        pack();

        // The dialog opens offset from the control's absolute position instead of being centred.
        setLocation(SlurpUtils.offsetPoint(control.getLocationAbsolute(this)));

        setResizable(false);

        // Modal, so this blocks until the dialog closes and isConfirmed is meaningful right after
        // construction.
        setVisible(true);
    }

    /**
     * Collects operand options for a picker. For the right picker, when an operand is selected and
     * the operator is a list operator, a deep copy of that operand gets its list flag set, true
     * for IsInList and false for ContainsElement, so the left picker's own operand is not changed.
     * The left picker, and any other operator, pass the operand unchanged.
     */
    final List<ParamOperand> toParamList(ConstantComboBox which, ParamOperand selected)
    {
        ConditionOperator operator;

        // for the right operand, list operators decide whether a list is expected
        if (which != leftOperand && selected != null &&
                ((operator = (ConditionOperator) operatorCombo.getSelectedItem()) == ConditionOperator.ContainsElement
                        || operator == ConditionOperator.IsInList))
        {
            selected = SlurpUtils.deepCopy(selected);
            selected.setList(operator == ConditionOperator.IsInList);
        }

        return ParamOperand.collectOptions(control, selected);
    }

    final void populateOperators()
    {
        // Detached so clearing and refilling the combo does not trigger actionPerformed; a refill
        // selects the first item.
        operatorCombo.removeActionListener(this);
        operatorCombo.removeAllItems();
        for (ConditionOperator op : ConditionOperator.forOperand(leftOperand.getSelectedConstant()))
        {
            operatorCombo.addItem(op);
        }
        operatorCombo.addActionListener(this);
        // Packed again because the operator names may change the combo's width.
        pack();
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        ConditionOperator operator = (ConditionOperator) operatorCombo.getSelectedItem();

        // operator combo changed - little update to do on the rhs...
        ParamOperand lhs;
        if ((lhs = leftOperand.getSelectedConstant()) != null)
        {
            // Same list adjustment as toParamList, applied so the comparison below uses the list
            // flag the operator expects.
            if (operator == ConditionOperator.ContainsElement || operator == ConditionOperator.IsInList)
            {
                lhs = SlurpUtils.deepCopy(lhs);
                lhs.setList(operator == ConditionOperator.IsInList);
            }
            ParamOperand rhs;
            // The right options are reloaded only when the right selection is missing or differs
            // in type or list flag, so a compatible choice survives. For example, switching to
            // IsInList with a single-valued left operand expects a list, so a single-valued right
            // choice forces a reload.
            if ((rhs = rightOperand.getSelectedConstant()) == null || rhs.getType() != lhs.getType() ||
                    rhs.isList() != lhs.isList())
            {
                rightOperand.setConstants(toParamList(rightOperand, lhs));
            }
        }

        rightOperand.setEnabled(operator.takesRightOperand());

        updateOkState();
    }

    final void updateOkState()
    {
        // Complete means a left operand and an operator are chosen, plus a right operand unless
        // the operator takes none.
        boolean enabled = leftOperand.getSelectedConstant() != null &&
                operatorCombo.getSelectedItem() != null &&
                (!((ConditionOperator) operatorCombo.getSelectedItem()).takesRightOperand() ||
                rightOperand.getSelectedConstant() != null);
        okButton.setEnabled(enabled);
    }

    /**
     * True only when the dialog closed through OK.
     */
    public final boolean isConfirmed()
    {
        return okButton.isClosed();
    }
}
