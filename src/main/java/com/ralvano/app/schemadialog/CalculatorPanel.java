/*
 * Builds the dialog panel for editing a calculator operation: a text area preloaded with the
 * operation's default "Expression" input, a combo box with Insert and help buttons, an Output Type
 * choice seeded from the type of the "Result" output field, and Ok and Cancel buttons. The helper
 * buttons and the combo box are built with this panel. The fields operation, context,
 * expressionArea, decimalRadio, columnsButton and dirty are left package-private, so those helper
 * classes can reach them. getOperands lists the input fields of the same operation for callers in
 * the package.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.support.ConstantComboBox;
import com.ralvano.support.ParamOperand;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.ActionButton;
import com.ralvano.a.l.button.HelpButton;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.database.support.ui.UndoTextArea;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schemagen.interFace.FieldType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

@SuppressWarnings("serial")
public final class CalculatorPanel extends DialogPanel {
    
    /* ----------------------------------------------- instance data ------------------------------------------------ */
    
    SlpOperation operation;
    HelpButton helpButton;
    ConstantComboBox columnsButton;
    DesignCanvas context;
    boolean dirty;
    JTextArea expressionArea;
    JRadioButton decimalRadio = new JRadioButton("Decimal");
    private JRadioButton integerRadio = new JRadioButton("Integer");
    /**
     * Field initializers run before the constructor body, so these buttons receive this panel
     * while operation and context are still null. Their constructors must not read them.
     */
    private ActionButton insertButton = new ApplySelectionAction(this, "Insert", null);
    private RunButton okButton = new ExpressionOkAction(this, this, "Ok", null);
    private RunButton cancelButton = new RunButton(this, "Cancel", null);
    
    /* ------------------------------------------------ construct -------------------------------------------------- */
    
    /**
     * construct for operation
     */
    public CalculatorPanel(SlpOperation operation, DesignCanvas context, boolean readOnly) {
        super();
        setLayout(new GridBagLayout());
        this.operation = operation;
        this.context = context;
        dirty = false;
        expressionArea = new UndoTextArea(operation.getInputContainer().getDefaultTextValue("Expression"));
        // Row 0 spans both columns with weight 1 in each direction and BOTH fill, so the
        // expression area takes all extra space when the dialog grows. Rows 1 and 2 have zero
        // weights and keep their preferred size.
        add(new JScrollPane(expressionArea),
                new GridBagConstraints(0, 0, 2, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
        columnsButton = new TargetFieldSource(this, null);
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(columnsButton);
        buttonPanel.add(insertButton);
        helpButton = new HelpButton("/com/ralvano/ui/operationConfig/CalculatorHelp.html", new CalculatorHyperlinkOpener(this, (byte) 0));
        buttonPanel.add(helpButton);
        add(buttonPanel,
                new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        JPanel typePanel = new JPanel();
        typePanel.add(new JLabel("Output Type:  "));
        ButtonGroup group = new ButtonGroup();
        group.add(decimalRadio);
        group.add(integerRadio);
        // Only DECIMAL preselects Decimal; any other Result type preselects Integer. The
        // ButtonGroup keeps the two exclusive, so decimalRadio's state alone tells the choice.
        if(operation.getOutputContainer().getField("Result").getType() == FieldType.DECIMAL) {
            decimalRadio.setSelected(true);
        } else {
            integerRadio.setSelected(true);
        }
        typePanel.add(decimalRadio);
        typePanel.add(integerRadio);
        add(typePanel,
                new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        // The buttonPanel variable is reused for a fresh panel; the first one is already added to
        // row 1 and keeps its buttons.
        buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);
        add(buttonPanel,
                new GridBagConstraints(0, 2, 2, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        Slurp.placeComponentFor(this, operation);
    }
    
    @Override
    public final String getTitle() {
        return "Calculate Expression";
    }
    
    /**
     * field references available to the operation
     */
    static List<ParamOperand> getOperands(CalculatorPanel panel) {
        // Each call builds a new list from ParamOperand.collectInputs. Callers can change it without
        // affecting the source.
        List<ParamOperand> list = new ArrayList<>();
        // Reads panel.operation, so it only works on a panel whose constructor has already run.
        for(ParamOperand field : ParamOperand.collectInputs(panel.operation, (ParamOperand)null, false)) {
            list.add(field);
        }
        return list;
    }
}
