/*
 * Loads the filter test at the given index into a left operand, a Not box, an operator combo and a
 * right operand, and writes a new test over it on OK. Choices cascade left to right: the left
 * operand decides which operators populateOperators offers, and the left operand and operator
 * decide, through rightRequirement and toParamList, which right operands are listed and whether
 * that box is enabled. updateOkState reruns after each change, so OK is enabled only for a
 * complete condition, and isOk reports afterwards whether OK closed the dialog.
 */
package com.ralvano.ui.condition;

import com.ralvano.Slurp;
import com.ralvano.schema.component.SlpConditionTest;
import com.ralvano.schema.interFace.SlpTargetDataField;
import com.ralvano.schema.operations.SlpListOperation;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.component.meta.ConditionOperator;
import com.ralvano.support.ConstantComboBox;
import com.ralvano.support.ParamOperand;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.ui.references.ReferenceColumnListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Modal dialog that edits one filter condition of a FILTER list operation. The operands are the
 * paths of the "List" input ("[element]" or "List/..."), the other inputs and the constants. The
 * constructor blocks until it closes, and OK replaces the filter at the index.
 */
public final class ConditionDialog extends JDialog implements ActionListener
{
    private SlpListOperation operation;
    private int index;
    private ConstantComboBox leftOperand;
    private JCheckBox negateBox;
    private JComboBox<ConditionOperator> operatorCombo;
    private ConstantComboBox rightOperand;
    /**
     * Always closes once pressed, since updateOkState only enables it for a complete selection
     * that saveTest can build from.
     */
    private DialogCloseButton okButton = new DialogCloseButton(this, "Ok", null)
    {
        @Override
        protected boolean shouldClose()
        {
            saveTest();
            return true;
        }
    };
    private DialogCloseButton cancelButton = new DialogCloseButton(this, "Cancel", null);

    public ConditionDialog(SlpListOperation operation, int index, boolean isAdd)
    {
        super(Slurp.getInstance(), (isAdd? "Add" : "Edit") + " Filter Condition", true);

        this.operation = operation;
        this.index = index;
        // The filter at index must already exist, even when adding; isAdd changes only the title.
        SlpConditionTest test = operation.getFilters().get(index);

        setLayout(new GridBagLayout());

        // left operand; set before the operators, whose list depends on it
        leftOperand = new ConstantComboBox(this)
        {
            @Override
            public List<ParamOperand> loadConstants()
            {
                return toParamList(null);
            }

            // Type ANY with no list flag, so the left box is not limited to one kind of operand.
            @Override
            public SlpTargetDataField getTargetField()
            {
                return new SlpTargetDataField(FieldType.ANY, null, null);
            }

            // populateOperators mutes this dialog as listener while refilling, so actionPerformed
            // does not run here and the right options and enabled state are reset directly
            // instead.
            @Override
            public void onConstantChanged()
            {
                populateOperators();
                rightOperand.setConstants(toParamList(rightRequirement()));
                rightOperand.setEnabled(takesRightOperand());
                updateOkState();
            }
        };
        // A fresh test has no first param, so the left box stays empty and OK stays disabled until
        // one is chosen.
        if (test.getParam1() != null)
        {
            leftOperand.setSelectedConstant(ParamOperand.fromListCondition(test.getParam1(), operation.getInputContainer()));
        }

        negateBox = new JCheckBox("Not");
        negateBox.setSelected(test.isNegate());

        operatorCombo = new JComboBox<>();
        populateOperators();
        if (SlurpUtils.isNotEmpty(test.getTestName()))
        {
            // Muted because actionPerformed reads rightOperand, which is not built yet. valueOf
            // throws for an unknown name, and an operator not in the offered list leaves the
            // current selection, as a non-editable JComboBox ignores unlisted items.
            operatorCombo.removeActionListener(this);
            operatorCombo.setSelectedItem(ConditionOperator.valueOf(test.getTestName()));
            operatorCombo.addActionListener(this);
        }

        // right operand, filtered by the left one
        rightOperand = new ConstantComboBox(this)
        {
            @Override
            public List<ParamOperand> loadConstants()
            {
                return toParamList(rightRequirement());
            }

            @Override
            public SlpTargetDataField getTargetField()
            {
                // Null while no left operand is chosen, so the right box has no target type yet.
                ParamOperand lhs = rightRequirement();
                return lhs == null? null : new SlpTargetDataField(lhs.getType(), lhs.isList(), null);
            }

            @Override
            public void onConstantChanged()
            {
                updateOkState();
            }
        };
        if (test.getParam2() != null)
        {
            rightOperand.setSelectedConstant(ParamOperand.fromListCondition(test.getParam2(), operation.getInputContainer()));
        }
        rightOperand.setEnabled(takesRightOperand());

        JPanel buttons = new JPanel();
        buttons.add(okButton);
        buttons.add(cancelButton);

        // Run after the saved selections are restored, so editing a complete test opens with OK
        // enabled.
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

        Slurp.getInstance().centerDialog(this);

        setResizable(false);

        setVisible(true);
    }

    /**
     * The List paths first, then the other inputs (the whole List is left out) and the constants.
     */
    private List<ParamOperand> toParamList(ParamOperand required)
    {
        // With a requirement, only paths matching both its type and list flag survive the filter
        // below, e.g. a single TEXT requirement drops TEXT lists and BINARY paths; with null every
        // path is kept.
        Vector<ParamOperand> operands = ParamOperand.collectFieldPaths(operation.getInputContainer().getField("List"), required, false);
        // collectFieldPaths offers a container's "[element]" whatever the requirement
        operands.removeIf(operand -> required != null && (operand.getType() != required.getType() || operand.isList() != required.isList()));
        for (ParamOperand operand : ParamOperand.collectOptions(operation, required))
        {
            // collectOptions can offer the List input itself, which is dropped so only its paths
            // appear.
            if (!operand.getName().equals("List"))
            {
                operands.add(operand);
            }
        }
        return operands;
    }

    /**
     * The left operand as the right one must match it: IsInList expects a list and
     * ContainsElement a single value.
     */
    private ParamOperand rightRequirement()
    {
        ParamOperand lhs = leftOperand.getSelectedConstant();
        ConditionOperator operator;
        // operator is assigned only when a left operand exists. Example: a TEXT list with
        // ContainsElement requires a single TEXT right operand, and a single TEXT with IsInList
        // requires a TEXT list; other operators require the left operand unchanged.
        if (lhs != null && ((operator = (ConditionOperator) operatorCombo.getSelectedItem()) == ConditionOperator.ContainsElement
                || operator == ConditionOperator.IsInList))
        {
            // Copied so the selected left operand keeps its own list flag.
            lhs = SlurpUtils.deepCopy(lhs);
            lhs.setList(operator == ConditionOperator.IsInList);
        }
        return lhs;
    }

    private void populateOperators()
    {
        // removeAllItems and addItem fire action events, which would otherwise reach
        // actionPerformed once per intermediate selection.
        operatorCombo.removeActionListener(this);
        operatorCombo.removeAllItems();
        for (ConditionOperator op : ConditionOperator.forOperand(leftOperand.getSelectedConstant()))
        {
            operatorCombo.addItem(op);
        }
        operatorCombo.addActionListener(this);
        // Repacked because a new operator list can change the combo's preferred width.
        pack();
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Runs on operatorCombo's events. Example: switching to IsInList while the right operand
        // is a single TEXT makes the requirement a TEXT list, so the right options are reloaded.
        ParamOperand lhs = rightRequirement();
        ParamOperand rhs;
        // A compatible right selection is kept; otherwise the right options are reloaded.
        if (lhs != null && ((rhs = rightOperand.getSelectedConstant()) == null || rhs.getType() != lhs.getType() ||
                rhs.isList() != lhs.isList()))
        {
            rightOperand.setConstants(toParamList(lhs));
        }
        rightOperand.setEnabled(takesRightOperand());
        updateOkState();
    }

    private void updateOkState()
    {
        // Needs a left operand, an operator and, only for operators that take one, a right
        // operand.
        okButton.setEnabled(leftOperand.getSelectedConstant() != null &&
                operatorCombo.getSelectedItem() != null &&
                (!takesRightOperand() || rightOperand.getSelectedConstant() != null));
    }

    /**
     * False also while no operator is offered, which is the case without a left operand.
     */
    private boolean takesRightOperand()
    {
        ConditionOperator operator = (ConditionOperator) operatorCombo.getSelectedItem();
        return operator != null && operator.takesRightOperand();
    }

    /**
     * Builds the test from the selections, as ConditionOkButton does for a control, and puts it in
     * place of the filter at the index.
     */
    private void saveTest()
    {
        // A new test is built and set over the index, so the old test object is replaced rather
        // than edited.
        SlpConditionTest test = ConditionOkButton.buildTest(leftOperand.getSelectedConstant(),
                (ConditionOperator) operatorCombo.getSelectedItem(), rightOperand.getSelectedConstant(),
                negateBox.isSelected());
        operation.getFilters().set(index, test);
        ReferenceColumnListener.refresh();
    }

    public final boolean isOk()
    {
        // Reads only the OK button's state, so it reflects OK rather than Cancel.
        return okButton.isClosed();
    }
}
