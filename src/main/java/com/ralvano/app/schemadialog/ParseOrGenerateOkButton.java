/*
 * Ok button that, after the base close handling, copies the chosen type onto the operation and
 * installs fresh input and output containers for it. PARSE_TEXT gets Text and Pattern inputs, both
 * parse flags set false, and an empty output. GENERATE_TEXT_FROM_LIST gets a generic List plus
 * Format and Separator. Every other type gets only Format. Both generate branches give a single
 * Text output and mark their input to adjust all fields. Earlier fields are replaced, not merged.
 */
package com.ralvano.app.schemadialog;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.ParseOrGenTextType;

final class ParseOrGenerateOkButton
extends DialogCloseButton
{
	private ParseOrGenerateDialog owner;
	
	ParseOrGenerateOkButton(ParseOrGenerateDialog owner, JDialog dlg, String txt, String cmd) {
		super(dlg, txt, null);
		this.owner = owner;
	}
	
	@Override
	protected final void onAction(ActionEvent e) {
		// The base handling runs first, while the operation still carries its old type and
		// containers.
		super.onAction(e);
		ParseOrGenTextType type = this.owner.typeSelector.getSelection();
		this.owner.operation.setOperationType(type);
		if ( type == ParseOrGenTextType.PARSE_TEXT ) {
			this.owner.operation.setParseRegexp(Boolean.FALSE);
			this.owner.operation.setParseRepeats(Boolean.FALSE);
			SlpFieldContainer parseTextIn = SlpFieldContainer.newInstanceRO();
			parseTextIn.getFields().add(SlpField.newInstanceRO("Text", FieldType.TEXT, true, false));
			parseTextIn.getFields().add(SlpField.newInstanceRO("Pattern", FieldType.TEXT, true, false));
			// Pattern defaults to an empty string, like Format and Separator in the other
			// branches.
			parseTextIn.setDefaultTextValue("Pattern", "");
			this.owner.operation.setInput(parseTextIn);
			this.owner.operation.setOutput(SlpFieldContainer.newInstanceRO());
		} else if ( type == ParseOrGenTextType.GENERATE_TEXT_FROM_LIST ) {
			SlpFieldContainer genFromListIn = SlpFieldContainer.newInstanceRO();
			// List is the only field here built with newInstanceGeneric rather than as a typed
			// TEXT field.
			genFromListIn.getFields().add(SlpField.newInstanceGeneric("List", true, false));
			genFromListIn.getFields().add(SlpField.newInstanceRO("Format", FieldType.TEXT, true, false));
			genFromListIn.setDefaultTextValue("Format", "");
			genFromListIn.getFields().add(SlpField.newInstanceRO("Separator", FieldType.TEXT, true, false));
			genFromListIn.setDefaultTextValue("Separator", "");
			genFromListIn.setAdjustAllFields(Boolean.TRUE);
			this.owner.operation.setInput(genFromListIn);
			this.owner.operation.setOutput(SlpFieldContainer.newInstanceRO());
			// Goes through getOutputContainer to add to the container just set with setOutput.
			this.owner.operation.getOutputContainer().getFields().add(SlpField.newInstanceRO("Text", FieldType.TEXT, true, false));
		} else {
			SlpFieldContainer genIn = SlpFieldContainer.newInstanceRO();
			genIn.getFields().add(SlpField.newInstanceRO("Format", FieldType.TEXT, true, false));
			genIn.setDefaultTextValue("Format", "");
			genIn.setAdjustAllFields(Boolean.TRUE);
			this.owner.operation.setInput(genIn);
			this.owner.operation.setOutput(SlpFieldContainer.newInstanceRO());
			this.owner.operation.getOutputContainer().getFields().add(SlpField.newInstanceRO("Text", FieldType.TEXT, true, false));
		}
	}
}
