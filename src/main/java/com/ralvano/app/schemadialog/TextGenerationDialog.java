/*
 * A panel for editing the format text of a text-generating operation, with a picker that inserts
 * operands into the text and an optional separator field. The picker is built from this panel, and
 * InsertButton and the Ok button read its package-private fields. getOperands supplies the
 * operands, drawing on the List input when includeList is set.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;
import com.ralvano.a.l.button.ActionButton;
import com.ralvano.a.l.button.HelpButton;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.database.support.ui.TextArea;
import com.ralvano.database.support.ui.UndoTextArea;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.ConstantComboBox;
import com.ralvano.support.ParamOperand;
import com.ralvano.support.SlurpUtils;
import com.ralvano.support.TextEditButton;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

public final class TextGenerationDialog extends DialogPanel
{
	SlpOperation operation;
	DesignCanvas listener;
	boolean formatted;
	private String title;
	/**
	 * When true, the List input's field paths are offered before the operation's own inputs.
	 */
	boolean includeList;
	JTextArea formatArea;
	HelpButton helpButton;
	/**
	 * Read by InsertButton, which inserts the selected operand into formatArea.
	 */
	ConstantComboBox fieldList;
	/**
	 * Stays null when the operation has no Separator text field, so code reading it must allow for
	 * that.
	 */
	TextArea separatorField;
	private ActionButton insertButton = new InsertButton(this, "Insert", null);
	private RunButton okButton = new DelimitedOkAction(this, this, "Ok", null);
	private RunButton cancelButton = new RunButton(this, "Cancel", null);

	public TextGenerationDialog(SlpOperation p_operation, DesignCanvas p_listener,
		boolean p_confirmed, boolean p_includeList, String p_titleSuffix)
	{
		setLayout(new GridBagLayout());

		operation = p_operation;
		listener = p_listener;
		formatted = false;
		title = "Format of Generated Text "+p_titleSuffix;
		includeList = p_includeList;

		// The format area is prefilled from the operation's current Format default, and typing in
		// it can be undone.
		formatArea = new UndoTextArea(p_operation.getInputContainer().getDefaultTextValue("Format"));
		JScrollPane spane = new JScrollPane(formatArea);
		spane.setPreferredSize(new Dimension(700,300));
		add(spane, new GridBagConstraints(0,0,2,1,1.0,1.0,GridBagConstraints.CENTER,
			GridBagConstraints.BOTH,SlurpUtils.defaultInsets(),0,0));

		fieldList = new FieldSourceModel(this, null);
		JPanel helpPanel = new JPanel();
		helpPanel.add(fieldList);
		helpPanel.add(insertButton);
		helpButton = new HelpButton("/com/ralvano/ui/operationConfig/GenerateTextHelp.html",
				new HyperlinkOpener(this, (byte)0));
		helpPanel.add(helpButton);
		add(helpPanel, new GridBagConstraints(0,1,1,1,0.0,0.0,GridBagConstraints.WEST,
				GridBagConstraints.NONE, SlurpUtils.defaultInsets(),0,0));

		JPanel sepPanel = new JPanel();
		SlpDataField sep = operation.getInputContainer().findDataField("Separator",
			FieldType.TEXT, Boolean.FALSE);
		// The separator label, field and edit button are added only when the Separator field
		// exists; the empty panel is still placed, so the grid keeps its shape.
		if (sep != null)
		{
			sepPanel.add(new JLabel("Separator:"));
			separatorField = new TextArea(operation.getInputContainer().getDefaultTextValue("Separator"),1,8);
			JScrollPane sPane = new JScrollPane(separatorField, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
					ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
			sepPanel.add(sPane);
			sepPanel.add(new TextEditButton(null, 0, separatorField, FieldType.TEXT, false));
		}
		add(sepPanel, new GridBagConstraints(1,1,1,1,0.0,0.0,GridBagConstraints.CENTER,
				GridBagConstraints.NONE, SlurpUtils.defaultInsets(),0,0));

		JPanel buttonPanel = new JPanel();
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		add(buttonPanel, new GridBagConstraints(0,2,2,1,0.0,0.0,GridBagConstraints.CENTER,
			GridBagConstraints.NONE, SlurpUtils.defaultInsets(),0,0));

		// The finished panel is handed to Slurp together with the operation it edits.
		Slurp.placeComponentFor(this, operation);
	}

	@Override
	public final String getTitle() { return title; }

	// Operands offered for insertion: the "List" input's operands first (if enabled), then the operation's own
	List<ParamOperand> getOperands()
	{
		// A fresh list is built on each call, so it follows the current state of the operation's
		// inputs.
		List<ParamOperand> operands = new ArrayList<ParamOperand>();
		if (includeList)
		{
			// These field paths come from the input named List and are added first.
			for (ParamOperand po : ParamOperand.collectFieldPaths(operation.getInputContainer().getField("List"), (ParamOperand)null, false))
			{
				operands.add(po);
			}
		}
		// The operation's own inputs are added after any List operands.
		for (ParamOperand po : ParamOperand.collectInputs(operation, (ParamOperand)null, false))
		{
			operands.add(po);
		}
		return operands;
	}
}
