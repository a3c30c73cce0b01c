/*
 * Lets the user pick a list operation type, then configures the chosen SlpListOperation by
 * rebuilding its input and output field containers. ListOperationDialog shows the type choices and
 * hands Ok to ListOperationOkAction, which lays down the initial containers. processOperation
 * later reopens the type-specific editor for an existing operation and, after a field selection,
 * calls refreshFields to derive the output fields from the input's List field. setupEnlist and
 * setupCompile build the paired containers for the two direction-based types and are shared by
 * both paths.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;
import com.ralvano.editor.field.sortkey.SortKeyDialog;
import com.ralvano.database.support.ui.SizedDialog;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.editor.field.ContainerFieldChooserDialog;
import com.ralvano.editor.field.EnumRadioPanel;
import com.ralvano.ui.condition.ConditionDialog;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpListOperation;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.ListOperationType;
import com.ralvano.support.SlurpUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.List;

import javax.swing.JPanel;

public final class ListOperationDialog extends SizedDialog {
	SlpListOperation operation;
	EnumRadioPanel<ListOperationType> typeSelector;
	/**
	 * Set by ListOperationOkAction; the Cancel button leaves it false.
	 */
	boolean confirmed = false;
	
	private DialogCloseButton okButton = new ListOperationOkAction(this, this, "Ok", null);

	public ListOperationDialog(SlpListOperation operation) {
		super(Slurp.getInstance(), "Select List Operation", true);
		setLayout(new GridBagLayout());

		this.operation = operation;

		// Starts on the operation's current type, laid out as five rows of two radio buttons.
		typeSelector = new EnumRadioPanel<>(null, ListOperationType.class,
			operation.getOperationType(),
			new GridLayout(5, 2));
		add(typeSelector, new GridBagConstraints(0, 0, 1,
			1, 1.0, 1.0, GridBagConstraints.WEST,
			GridBagConstraints.NONE, SlurpUtils.defaultInsets(),
			0, 0));

		JPanel panel = new JPanel();
		panel.add(okButton);
		panel.add(new DialogCloseButton(this, "Cancel", null));
		add(panel, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0,
			GridBagConstraints.CENTER, GridBagConstraints.NONE,
			SlurpUtils.defaultInsets(), 0, 0));

		pack();
		setLocation(operation.getLocationAbsolute(this));
		setResizable(false);
		setVisible(true);
	}
	
	public final boolean isConfirmed() {
		return confirmed;
	}

	/**
	 * Opens the editor matching the operation's type and returns whether the caller should treat
	 * the operation as changed. SORT and FILTER report their own dialogs' confirmation, the
	 * field-chooser types are resolved after the switch, and the two direction types go through
	 * DirectionDialog.
	 */
	public static boolean processOperation(SlpListOperation listOp, int index) {
		boolean changed = false;
		ContainerFieldChooserDialog dialog = null;
		
		switch (listOp.getOperationType()) {
		case SORT:
			SortKeyDialog dialog2 = new SortKeyDialog(listOp, index, false);
			changed = dialog2.isConfirmed();
			break;
		case FILTER:
			ConditionDialog dialog3 = new ConditionDialog(listOp, index, false);
			changed = dialog3.isOk();
			break;
		// Each chooser opens with the current selected names and is only assigned here, so all
		// chooser cases share the single result path after the switch.
		case CONTAINER_LIST_SIMPLE_LISTS:
			dialog = new ContainerFieldChooserDialog(
				listOp.getInputContainer(),
				"Select List Field(s)", null,
				Boolean.FALSE, null,
				listOp.getSelectedFieldNames());
			break;

		case SIMPLE_LIST_CONTAINER_LIST:
			// This type has nothing to choose, so dialog stays null and changed stays false.
			SlurpUtils.showNotConfigurable();
			break;

		case GROUP_BY_FIELDS:
			dialog = new ContainerFieldChooserDialog(
				listOp.getInputContainer(),
				"Select Field(s) to Group By", null,
				null, null,
				listOp.getSelectedFieldNames());
			break;

		case UNGROUP_FIELDS:
			dialog = new ContainerFieldChooserDialog(
			    listOp.getInputContainer(),
			    "Select Ungroup Container", true,
			    true, true,
			    listOp.getSelectedFieldNames());
			break;

		case DEDUPE:
			dialog = new ContainerFieldChooserDialog(
					listOp.getInputContainer(),
					"Select Field(s) to Deduplicate By", null,
					null, null,
					listOp.getSelectedFieldNames());
			break;
				
		case ENLIST_DELIST_FIELDS:
		{			
			DirectionDialog d = new DirectionDialog(listOp, true);
			// A new field type requires rebuilding both containers, while a changed direction
			// alone just flips the flag and swaps input with output. For example, going from
			// Enlist TEXT to Delist TEXT turns the old output, the Name/Value list, into the new
			// input.
			if (d.okButton.isClosed()) {
				if (listOp.isEnlist().booleanValue() != d.isFirstSelected() || listOp.getEnlistType() != d.getFieldType()) {
					if (listOp.getEnlistType() != d.getFieldType()) {
						setupEnlist(listOp, d.isFirstSelected(), d.getFieldType());
					} else {
						listOp.setEnlist(d.isFirstSelected());
						SlpFieldContainer temp = listOp.getInput();
						listOp.setInput(listOp.getOutput());
						listOp.setOutput(temp);
					}
				}
			}
			changed = true;
		}
		break;
		
		case COMPILE_DECOMPILE_BASIC_LIST:
		{
			DirectionDialog d = new DirectionDialog(listOp, false);
			if (d.okButton.isClosed()) {
				// Same rule as for enlisting, rebuilding through setupCompile when the type
				// changes.
				if (listOp.isEnlist().booleanValue() != d.isFirstSelected() || listOp.getEnlistType() != d.getFieldType()) {
					if (listOp.getEnlistType() != d.getFieldType()) {
						setupCompile(listOp, d.isFirstSelected(), d.getFieldType());
					} else {
						listOp.setEnlist(d.isFirstSelected());
						SlpFieldContainer temp = listOp.getInput();
						listOp.setInput(listOp.getOutput());
						listOp.setOutput(temp);
					}
				}
			}
			changed = true;
		}
		break;
		}
		
		// Only a confirmed chooser updates the selection. For DEDUPE the names are stored only
		// when the input's List field is a container, yet changed is still reported true.
		// refreshFields runs right after storing, so the output follows the new selection.
		if (dialog != null && dialog.isOkPressed()) {
			List<String> fieldNames = dialog.getSelectedNames();
			
			if (listOp.getOperationType() != ListOperationType.DEDUPE || listOp.getInputContainer().getField("List").isContainerField()) {
				listOp.getSelectedFieldNames().clear();
				listOp.getSelectedFieldNames().addAll(fieldNames);
				refreshFields(listOp);
			}
			changed = true;
		}
		return changed;
	}
	
	/**
	 * Rebuilds the output container's fields from the input container's field named List and the
	 * selected names. Each branch clears the output first, so repeated calls do not stack fields.
	 * Types whose outputs are fixed when the operation is created return with the output
	 * untouched.
	 */
	public static void refreshFields(SlpListOperation listOp) {
		SlpField parent = listOp.getInputContainer().getField("List");
		List<SlpField> outList = listOp.getOutputContainer().getFields();
		SlpFieldContainer container;
		SlpField field2;
		
		switch (listOp.getOperationType()) {
		case SORT:
		case FILTER:
		case COMPILE_DECOMPILE_BASIC_LIST:
		case ENLIST_DELIST_FIELDS:
		case DEDUPE:
			return;
			
		case CONTAINER_LIST_SIMPLE_LISTS:
			outList.clear();
			// Only non-list children that were selected are copied, each turned into a read-only
			// list. With children a (simple) and b (already a list), both selected, the output
			// holds just a as a list.
			if (parent.isContainerField() && listOp.getSelectedFieldNames().size() > 0) {
				for (SlpField temp : ((SlpFieldContainer) parent).getFields()) {
					if (temp.isList() || !listOp.getSelectedFieldNames().contains(temp.getName())) {
						continue;
					}
					SlpField cp = temp.clone(true);

					cp.setList(Boolean.TRUE);
					cp.setReadOnly(Boolean.TRUE);
					cp.setRequired(null);
					outList.add(cp);
				}
			}
			break;
			
		case SIMPLE_LIST_CONTAINER_LIST:
			outList.clear();
			// A simple list becomes one container list whose single Element field has the list's
			// type.
			if (parent.isDataField()) {
				container = SlpFieldContainer.newInstanceRO("List", true, true);
				SlpField field = SlpField.newInstanceRO("Element", parent.getType(), false, false);
				container.getFields().add(field);

				outList.add(container);
			}
			break;

		case GROUP_BY_FIELDS:
			outList.clear();
			// Selected fields become the Groups container's own fields, and the rest go into a
			// nested List container added after them if any remain. Children x, y, z with x
			// selected give Groups{x, List{y, z}}.
			if (parent.isContainerField() && listOp.getSelectedFieldNames().size() > 0) {
				SlpFieldContainer outerContainer = SlpFieldContainer.newInstanceRO("Groups", true, true);
				outList.add(outerContainer);

				SlpFieldContainer container2 = SlpFieldContainer.newInstanceRO("List", true, true);
				for (SlpField temp : ((SlpFieldContainer) parent).getFields()) {
					SlpField cp = temp.clone(true);
					cp.setReadOnlyRecursive(Boolean.TRUE);
				
					if (listOp.getSelectedFieldNames().contains(temp.getName())) {
						outerContainer.getFields().add(cp);
					} else {
						container2.getFields().add(cp);
					}
				}
				if (container2.getFields().size() > 0) {
					outerContainer.getFields().add(container2);
				}
			}
			break;
			
		case UNGROUP_FIELDS:
			outList.clear();
			// Exactly one field must be selected, and the cast below requires that field to be a
			// container. Its children take its place, renamed with its name as a prefix: selecting
			// addr with city and zip gives addr_city and addr_zip among the other copied fields.
			if (parent.isContainerField() && listOp.getSelectedFieldNames().size() == 1) {
				container = SlpFieldContainer.newInstanceRO("List", true, true);
				outList.add(container);
				
				for (SlpField temp : ((SlpFieldContainer) parent).getFields()) {
					if (listOp.getSelectedFieldNames().contains(temp.getName())) {
						SlpFieldContainer ungroupContainer = ((SlpFieldContainer) temp);
						for (SlpField inner : ungroupContainer.getFields()) {
							SlpField cp = inner.clone(true);
							cp.setReadOnlyRecursive(Boolean.TRUE);
							cp.setName(temp.getName() + "_" + cp.getName());
							
							container.getFields().add(cp);
						}
					} else {
						field2 = temp.clone(true);
						field2.setReadOnlyRecursive(Boolean.TRUE);
						
						container.getFields().add(field2);
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Sets the flag and type, then builds fresh input and output containers. Enlisting (first
	 * true) takes an input container marked with setAdjustFieldType(type) and outputs a List
	 * container of Name (TEXT) and Value (type) pairs. Delisting uses the same two shapes,
	 * swapped.
	 */
	static void setupEnlist(SlpListOperation listOp, boolean first, FieldType type) {
		listOp.setEnlist(first);
		listOp.setEnlistType(type);
		if (first) {
			// Display data
			// Output map list
			SlpFieldContainer container = SlpFieldContainer.newInstanceRO();
			container.setAdjustFieldType(type);
			listOp.setInput(container);
			
			container = SlpFieldContainer.newInstanceRO();
			SlpFieldContainer listContainer = SlpFieldContainer.newInstanceRO("List", true, true);
			listContainer.getFields().add(SlpField.newInstanceRO("Name", FieldType.TEXT, true, false));
			listContainer.getFields().add(SlpField.newInstanceRO("Value", type, false, false));
			container.getFields().add(listContainer);
			
			listOp.setOutput(container);
		} else {
			// Display map list
			// Output data
			SlpFieldContainer container = SlpFieldContainer.newInstanceRO();
			SlpFieldContainer listContainer = SlpFieldContainer.newInstanceRO("List", true, true);
			listContainer.getFields().add(SlpField.newInstanceRO("Name", FieldType.TEXT, true, false));
			listContainer.getFields().add(SlpField.newInstanceRO("Value", type, false, false));
			container.getFields().add(listContainer);
			
			listOp.setInput(container);
			
			container = SlpFieldContainer.newInstanceRO();
			container.setAdjustFieldType(type);
			listOp.setOutput(container);
		}		
	}

	/**
	 * Same pattern as setupEnlist, but the list side is a single List field of the chosen type
	 * instead of Name/Value pairs.
	 */
	static void setupCompile(SlpListOperation listOp, boolean first, FieldType type) {
		listOp.setEnlist(first);
		listOp.setEnlistType(type);
		if (first) {
			// Display data
			// Output data list
			SlpFieldContainer container = SlpFieldContainer.newInstanceRO();
			container.setAdjustFieldType(type);
			listOp.setInput(container);
			
			container = SlpFieldContainer.newInstanceRO();
			container.getFields().add(SlpField.newInstanceRO("List", type, true, true));
			listOp.setOutput(container);
		} else {
			// Display data list
			// Output data
			SlpFieldContainer container = SlpFieldContainer.newInstanceRO();
			container.getFields().add(SlpField.newInstanceRO("List", type, true, true));
			listOp.setInput(container);
			
			container = SlpFieldContainer.newInstanceRO();
			container.setAdjustFieldType(type);
			listOp.setOutput(container);
		}		
	}
}
