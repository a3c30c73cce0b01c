/*
 * Lets the user pick a misc operation type from a radio panel and, once confirmed, rewrites the
 * operation's type and its input and output field containers to a fixed layout for that type. The
 * constructor only builds and shows the UI; the work is done by MiscOperationOkButton. For
 * property overrides that button first opens ComponentPropertyDialog, then calls applyOperation.
 * The operation, the selector and the chosen component property are package-private so the button
 * and ComponentPropertyDialog can read or write them. Callers check isConfirmed after the dialog
 * has closed.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;
import com.ralvano.editor.field.EnumRadioPanel;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.database.support.ui.SizedDialog;
import com.ralvano.schema.data.SlpInteger;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpMiscOperation;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.ComponentPropertyType;
import com.ralvano.schemagen.operations.MiscOperationType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JPanel;

public final class MiscOperationDialog
extends SizedDialog
{
	/**
	 * Edited in place: applyOperation replaces its type, input and output, and the Ok button may
	 * set its component property.
	 */
	SlpMiscOperation operation;	
	EnumRadioPanel<MiscOperationType> operationTypeSelector;
	/**
	 * Stays null unless the Ok button ran with OVERRIDE_COMPONENT_PROPERTY selected; it then holds
	 * the picked type, or null when that pick was cancelled.
	 */
	ComponentPropertyType componentProperty;
	
	/**
	 * Field initializers run before the constructor body, so the button receives this dialog while
	 * operationTypeSelector is still null; it reads the selector only when clicked.
	 */
	private DialogCloseButton okButton = new MiscOperationOkButton(this, this, "Ok", null);
	private DialogCloseButton cancelButton = new DialogCloseButton(this, "Cancel", null);
	
	public MiscOperationDialog(SlpMiscOperation operation)
	{
		super(Slurp.getInstance(), "Select Operation", true);
		this.setLayout(new GridBagLayout());
		
		this.operation = operation;
		
		// Preselects the operation's current type.
		this.operationTypeSelector = new EnumRadioPanel<MiscOperationType>(
			null,
			MiscOperationType.class,
			this.operation.getOperationType(),
			new GridLayout(8, 2));
		
		this.add(
			this.operationTypeSelector,
			new GridBagConstraints(
				0, 0,
				1, 1,
				1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(),
				0, 0));
		
		/*
		 * Add the buttons.
		 */
		
		JPanel buttonPanel = new JPanel();
		
		buttonPanel.add(this.okButton);
		buttonPanel.add(this.cancelButton);
		
		this.add(
			buttonPanel,
			new GridBagConstraints(
				0, 1,
				1, 1,
				1.0, 1.0,
				GridBagConstraints.CENTER, GridBagConstraints.NONE,
				SlurpUtils.defaultInsets(),
				0, 0));
		
		
		this.pack();
		
		this.setLocation(operation.getLocationAbsolute(this));
		this.setResizable(false);
		this.setVisible(true);
	}
	
	/**
	 * Reads only the cancel button's state, so it returns true whenever that button was not the
	 * one that closed the dialog; the answer is meaningful only after dismissal.
	 */
	public final boolean isConfirmed() {
		/*
		 * Confirmed unless the dialog was closed
		 * with the cancel button.
		 */
		
		return (this.cancelButton.isClosed()) ? false : true; 
	}
	
	/**
	 * Called by the Ok button after any property pick. Stores the selector's choice, then switches
	 * on the value just stored and installs newly built containers, so fields the operation had
	 * before are dropped rather than merged.
	 */
	void applyOperation() {
		this.operation.setOperationType(this.operationTypeSelector.getSelection());
		
		switch ( this.operation.getOperationType() ) {
		case SLEEP:
			// One integer input and no output.
			this.operation.setInput(SlpFieldContainer.newInstanceRO());
			this.operation.getInput().getFields().add(
				SlpField.newInstanceRO(
					"Millis",
					FieldType.INTEGER,
					true,
					false));
			this.operation.setOutput(null);
			break;
		case SEND_MAIL:
			// Nine text inputs in a fixed order. Only Password is built with newInstanceROHidden,
			// and only Recipients, CCs and BCCs set the fourth flag.
			this.operation.setInput(SlpFieldContainer.newInstanceRO());
			
			List<SlpField> fields00 = this.operation.getInput().getFields();
			
			fields00.add(
				SlpField.newInstanceRO(
					"Host",
					FieldType.TEXT,
					true,
					false));
			fields00.add(
				SlpField.newInstanceRO(
					"Username",
					FieldType.TEXT,
					false,
					false));
			fields00.add(
				SlpField.newInstanceROHidden(
					"Password",
					FieldType.TEXT,
					false,
					false));
			fields00.add(
				SlpField.newInstanceRO(
					"Sender",
					FieldType.TEXT,
					true,
					false));
			fields00.add(
				SlpField.newInstanceRO(
					"Recipients",
					FieldType.TEXT,
					true,
					true));
			fields00.add(
				SlpField.newInstanceRO(
					"CCs",
					FieldType.TEXT,
					false,
					true));
			fields00.add(
				SlpField.newInstanceRO(
					"BCCs",
					FieldType.TEXT,
					false,
					true));
			fields00.add(
				SlpField.newInstanceRO(
					"Subject",
					FieldType.TEXT,
					false,
					false));
			fields00.add(
				SlpField.newInstanceRO(
					"Message",
					FieldType.TEXT,
					false,
					false));
			
			this.operation.setOutput(null);
			break;
		case LOG_MESSAGE:
			// The container is filled before it is set on the operation. Format defaults to an
			// empty string and LogLevel to the integer 3, and the container is marked to adjust
			// all fields.
			SlpFieldContainer lmIn = SlpFieldContainer.newInstanceRO();
			lmIn.getFields().add(SlpField.newInstanceRO("Format", FieldType.TEXT, true, false));
			lmIn.setDefaultTextValue("Format", "");
			// The cast lets a default value be set; it assumes newInstanceRO returns an
			// SlpDataField for an INTEGER field.
			SlpDataField logLevelField = (SlpDataField)SlpField.newInstanceRO("LogLevel", FieldType.INTEGER, true, false);
			logLevelField.setDefaultValue(new SlpInteger(3L));
			lmIn.getFields().add(logLevelField);
			lmIn.setAdjustAllFields(Boolean.TRUE);
			this.operation.setInput(lmIn);
			this.operation.setOutput(null);
			break;
		// Four text inputs and three outputs. Command and Environment set the fourth flag, and
		// ExitCode is the only integer.
		case RUN_PROGRAM:
			this.operation.setInput(SlpFieldContainer.newInstanceRO());
			
			List<SlpField> fields10 = this.operation.getInput().getFields();
			
			fields10.add(
				SlpField.newInstanceRO(
					"Command",
					FieldType.TEXT,
					true,
					true));
			fields10.add(
				SlpField.newInstanceRO(
					"Directory",
					FieldType.TEXT,
					false,
					false));
			fields10.add(
				SlpField.newInstanceRO(
					"Environment",
					FieldType.TEXT,
					false,
					true));
			fields10.add(
				SlpField.newInstanceRO(
					"Stdin",
					FieldType.TEXT,
					false,
					false));
			
			this.operation.setOutput(SlpFieldContainer.newInstanceRO());
			
			List<SlpField> fields11 = this.operation.getOutput().getFields();
			
			fields11.add(
				SlpField.newInstanceRO(
					"ExitCode",
					FieldType.INTEGER,
					true,
					false));
			fields11.add(
				SlpField.newInstanceRO(
					"Stdout",
					FieldType.TEXT,
					false,
					false));
			fields11.add(
				SlpField.newInstanceRO(
					"Stderr",
					FieldType.TEXT,
					false,
					false));
			break;
		// Both transaction types share one branch that clears input and output.
		case DB_COMMIT:
		case DB_ROLLBACK:
			this.operation.setInput(null);
			this.operation.setOutput(null);
			break;
		// Name in, Value out.
		case GET_SYS_PROPERTY:
			this.operation.setInput(SlpFieldContainer.newInstanceRO());
			this.operation.getInput().getFields().add(
				SlpField.newInstanceRO(
					"Name",
					FieldType.TEXT,
					true,
					false));
			
			this.operation.setOutput(SlpFieldContainer.newInstanceRO());
			this.operation.getOutput().getFields().add(
				SlpField.newInstanceRO(
					"Value",
					FieldType.TEXT,
					false,
					false));
			break;
		case SET_SYS_PROPERTY:
			this.operation.setInput(SlpFieldContainer.newInstanceRO());
			
			List<SlpField> fields30 = this.operation.getInput().getFields();
			
			fields30.add(
				SlpField.newInstanceRO(
					"Name",
					FieldType.TEXT,
					true,
					false));
			fields30.add(
				SlpField.newInstanceRO(
					"Value",
					FieldType.TEXT,
					false,
					false));
			
			this.operation.setOutput(null);
			break;
		// The output holds a nested container named List with Name and Value fields.
		// FORMAT_PROPERTIES builds the same container as its input and returns Text, the reverse
		// of this case.
		case PARSE_PROPERTIES:
			this.operation.setInput(SlpFieldContainer.newInstanceRO());			
			this.operation.getInput().getFields().add(
				SlpField.newInstanceRO(
					"Text",
					FieldType.TEXT,
					true,
					false)); 
			
			this.operation.setOutput(SlpFieldContainer.newInstanceRO());
			SlpFieldContainer propCont = SlpFieldContainer.newInstanceRO("List", true, true);
			propCont.getFields().add(SlpField.newInstanceRO("Name", FieldType.TEXT, true, false));
			propCont.getFields().add(SlpField.newInstanceRO("Value", FieldType.TEXT, true, false));
			this.operation.getOutput().getFields().add(propCont);
			break;
		case FORMAT_PROPERTIES:
			this.operation.setInput(SlpFieldContainer.newInstanceRO());
			SlpFieldContainer propertyList = SlpFieldContainer.newInstanceRO("List", true, true);
			propertyList.getFields().add(SlpField.newInstanceRO("Name", FieldType.TEXT, true, false));
			propertyList.getFields().add(SlpField.newInstanceRO("Value", FieldType.TEXT, true, false));
			this.operation.getInput().getFields().add(propertyList);
			this.operation.setOutput(SlpFieldContainer.newInstanceRO());
			this.operation.getOutput().getFields().add(
				SlpField.newInstanceRO(
					"Text",
					FieldType.TEXT,
					true,
					false));
			break;
		// No input; the output has one nested Header container marked to adjust all fields.
		case PARSE_SOAP_HEADER:
			this.operation.setInput(null);
			
			this.operation.setOutput(SlpFieldContainer.newInstanceRO());
			SlpFieldContainer headerContainer = SlpFieldContainer.newInstanceRO("Header", true, false);
			headerContainer.setAdjustAllFields(Boolean.TRUE);
			this.operation.getOutput().getFields().add(headerContainer);
			break;
		// Only FullServiceName is fixed. Both containers are marked to adjust all fields, and the
		// output starts empty.
		case DYNAMIC_INVOKER:
			SlpFieldContainer dynamicInvokerInputs = SlpFieldContainer.newInstanceRO();
			dynamicInvokerInputs.setAdjustAllFields(Boolean.TRUE);
			dynamicInvokerInputs.getFields().add(SlpField.newInstanceRO("FullServiceName", FieldType.TEXT, true, false));
			this.operation.setInput(dynamicInvokerInputs);
			SlpFieldContainer dynamicInvokerOutputs = SlpFieldContainer.newInstanceRO();
			dynamicInvokerOutputs.setAdjustAllFields(Boolean.TRUE);
			this.operation.setOutput(dynamicInvokerOutputs);
			break;
		// Expression defaults to an empty string. Result is the only DECIMAL field this method
		// creates.
		case CALCULATE:
			SlpFieldContainer calcIn = SlpFieldContainer.newInstanceRO();
			calcIn.getFields().add(SlpField.newInstanceRO("Expression", FieldType.TEXT, true, false));
			calcIn.setDefaultTextValue("Expression", "");
			calcIn.setAdjustAllFields(Boolean.TRUE);
			this.operation.setInput(calcIn);
			this.operation.setOutput(SlpFieldContainer.newInstanceRO());
			this.operation.getOutput().getFields().add(SlpField.newInstanceRO("Result", FieldType.DECIMAL, true, false));
			break;
		// Clears both containers, as the database cases do.
		case SHUTDOWN:
			this.operation.setInput(null);
			this.operation.setOutput(null);
			break;
		case OPEN_IN_BROWSER:
			this.operation.setInput(SlpFieldContainer.newInstanceRO());
			
			List<SlpField> fields100 = this.operation.getInput().getFields();
			
			fields100.add(
				SlpField.newInstanceRO(
					"Url",
					FieldType.TEXT,
					true,
					false));
			
			// A nested container with the second flag false and the third true, whereas the List
			// containers above set both flags true.
			SlpFieldContainer queryParametersIn = SlpFieldContainer.newInstanceRO("QueryParameters", false, true);
			queryParametersIn.getFields().add(SlpField.newInstanceRO("Name", FieldType.TEXT, true, false));
			queryParametersIn.getFields().add(SlpField.newInstanceRO("Value", FieldType.TEXT, true, false));
			fields100.add(queryParametersIn);
			this.operation.setOutput(null);
			break;
		// The only input is the Value to apply. The Ok button stored which property it overrides
		// on the operation before calling this method.
		case OVERRIDE_COMPONENT_PROPERTY:
			this.operation.setInput(SlpFieldContainer.newInstanceRO());
			
			List<SlpField> fields120 = this.operation.getInput().getFields();
			
			fields120.add(
				SlpField.newInstanceRO(
					"Value",
					FieldType.INTEGER,
					true,
					false));
			this.operation.setOutput(null);
			break;
		
		// Any other type keeps its previous input and output; only the type was updated.
		default:
			break;
		}
		
	}
}
