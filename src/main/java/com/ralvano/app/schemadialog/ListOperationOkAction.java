/*
 * Ok button of ListOperationDialog that, once RunDialog.confirmAbort() agrees, stores the chosen
 * operation type and lays down the operation's starting input and output containers. The two
 * direction-based types dispose the type dialog and continue in a DirectionDialog, whose Ok result
 * decides confirmed. Every other type gets its containers built here, with filter and sort state
 * seeded, and the owner's confirmed flag set true.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.outputview.RunDialog;
import com.ralvano.schema.component.SlpConditionTest;
import com.ralvano.schema.data.SlpBoolean;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpSortKey;
import com.ralvano.schemagen.component.AndOrLogic;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.ListOperationType;

import javax.swing.JDialog;

final class ListOperationOkAction extends DialogCloseButton {
	private ListOperationDialog owner;

	ListOperationOkAction(ListOperationDialog owner,
			JDialog parent, String text, String name) {

		super(parent, text, null);
		this.owner = owner;
	}

	@Override
	protected final boolean shouldClose() {
		if (!RunDialog.confirmAbort()) {
			return false;
		}
		
		boolean changed = true;	
		ListOperationType type = owner.typeSelector.getSelection();
		owner.operation.setOperationType(type);

		// Enlist TRUE and TEXT are set first so the DirectionDialog opens with the first button
		// and TEXT preselected. The type dialog is disposed before it, so the two are not shown
		// together.
		if (type == ListOperationType.ENLIST_DELIST_FIELDS) {
			owner.operation.setEnlist(Boolean.TRUE);
			owner.operation.setEnlistType(FieldType.TEXT);
			owner.dispose();
			
			DirectionDialog d = new DirectionDialog(owner.operation, true);
			// DirectionDialog is modal, so its choice is ready here, and only Ok builds the
			// containers.
			if (d.okButton.isClosed()) {
				ListOperationDialog.setupEnlist(owner.operation, d.isFirstSelected(), d.getFieldType());
				owner.confirmed = true;
			} else {
				owner.confirmed = false;
			}
			return true;
		}
		if (type == ListOperationType.COMPILE_DECOMPILE_BASIC_LIST) {
			owner.operation.setEnlist(Boolean.TRUE);
			owner.operation.setEnlistType(FieldType.TEXT);
			owner.dispose();
			
			DirectionDialog d = new DirectionDialog(owner.operation, false);
			if (d.okButton.isClosed()) {
				ListOperationDialog.setupCompile(owner.operation, d.isFirstSelected(), d.getFieldType());
				owner.confirmed = true;
			} else {
				owner.confirmed = false;
			}
			return true;
		}
		
		// Every remaining type starts from an input with a generic List field. The grouping and
		// chooser types get an empty output here, which refreshFields can fill once fields are
		// selected.
		ListOperationType operationType = (ListOperationType) type;
		SlpFieldContainer inTemp = SlpFieldContainer.newInstanceRO();
		inTemp.getFields().add(SlpField.newInstanceGeneric("List", true, false));
		
		if (operationType == ListOperationType.FILTER) {
			inTemp.setAdjustDataFields(Boolean.TRUE);
		} else if (operationType == ListOperationType.DEDUPE) {
			inTemp.getFields().add(SlpField.newInstanceRO("Duplicates", FieldType.BOOLEAN, false, false));
			// Default the duplicates flag to false
			Boolean duplicatesDefault = Boolean.FALSE;
			// The default is made by creating a new element of the field and parsing the Boolean's
			// text into it.
			SlpDataField duplicatesField = inTemp.getDataField("Duplicates");
			if (duplicatesField.getType() == FieldType.BOOLEAN) {
				if (duplicatesDefault == null) {
					duplicatesField.setDefaultValue(null);
				} else {
					SlpBoolean value = (SlpBoolean) duplicatesField.newElement();
					value.addValueFromString(Boolean.toString(duplicatesDefault.booleanValue()));
					duplicatesField.setDefaultValue(value);
				}
			}
		}
		
		owner.operation.setInput(inTemp);
		
		SlpFieldContainer outputContainer = SlpFieldContainer.newInstanceRO();
		if (operationType == ListOperationType.FILTER || operationType == ListOperationType.SORT || operationType == ListOperationType.DEDUPE) {
			outputContainer.getFields().add(SlpField.newInstanceGeneric("List", true, false));
		}
		if (operationType == ListOperationType.FILTER) {
			// FILTER adds OriginalCount and FilteredCount integers beside the List output.
			outputContainer.getFields().add(SlpField.newInstanceRO("OriginalCount", FieldType.INTEGER, true, false));
			outputContainer.getFields().add(SlpField.newInstanceRO("FilteredCount", FieldType.INTEGER, true, false));
		}
		owner.operation.setOutput(outputContainer);
		
		if (operationType == ListOperationType.FILTER) {
			// Replaces the conditions with one empty condition joined by AND, or appends one empty sort key, to start from.
			owner.operation.getFilters().clear();
			owner.operation.getFilters().add(new SlpConditionTest());
			owner.operation.setFilterLogic(AndOrLogic.AND);
		} else if (operationType == ListOperationType.SORT) {
			owner.operation.getSortKeys().add(new SlpSortKey());
		}
		// On this path changed is always true, so only the direction-based types can leave
		// confirmed false.
		owner.confirmed = changed;
		
		return true;
	}
}
