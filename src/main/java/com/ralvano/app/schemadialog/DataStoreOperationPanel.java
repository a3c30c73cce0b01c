/*
 * Dialog panel for choosing a data-store method and a store for an SlpDataStoreOperation. The
 * constructor lays out a radio group of DataStoreMethod values, a read-only table of the
 * configured stores with the operation's current store preselected, and OK/Cancel buttons.
 * DataStoreTable reports each selection change to updateOkButton, so OK is enabled only while a
 * row is selected. DataStoreOkAction then reads the package-private fields, writes method and
 * store id into the operation and calls configureOperation to rebuild its input and output fields.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.database.support.ui.RequiredLabel;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.editor.field.EnumRadioPanel;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.schema.data.SlpBoolean;
import com.ralvano.schema.dataStore.SlpDataStore;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpDataStoreOperation;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.DataStoreMethod;
import com.ralvano.support.SlurpUtils;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public final class DataStoreOperationPanel extends DialogPanel {
	SlpDataStoreOperation operation;
	DesignCanvas listener;
	boolean autoClose;
	List<SlpDataStore> stores;
	JTable table;
	EnumRadioPanel<DataStoreMethod> methodBox;
	/**
	 * Created in the field initializer, which runs before the constructor body, so it exists when
	 * the table's preselection triggers updateOkButton and when it is added to the button row.
	 */
	private RunButton okButton = new DataStoreOkAction(this, this, "Ok", null);
	
	public DataStoreOperationPanel(SlpDataStoreOperation op, DesignCanvas l, boolean b) {		
		operation = op;
		listener = l;
		autoClose = b;
		setLayout(new GridBagLayout());
		// Fetched once; the table rows follow this list's order, and DataStoreOkAction maps the
		// selected row index back into it.
		stores = Slurp.getInstance().getConfig().getDataStores();
		add(new RequiredLabel("Operation:"), new GridBagConstraints(0, 0, 1, 1, 0.001, 0.001, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		methodBox = new EnumRadioPanel<DataStoreMethod>(null, DataStoreMethod.class, operation.getDataStoreMethod(), new GridLayout(3, 3));
		add(methodBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.001, GridBagConstraints.WEST, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
		add(new RequiredLabel("Store:"), new GridBagConstraints(0, 1, 1, 1, 0.001, 0.001, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		add(createTablePane(), new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
		JPanel p;
		(p = new JPanel()).add(okButton);
		// Must come after createTablePane, since it reads table; with a preselected store, OK
		// starts enabled.
		updateOkButton();
		p.add(new RunButton(this, "Cancel", null));
		add(p, new GridBagConstraints(0, 2, 2, 1, 0.001, 0.001, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
		Slurp.placeComponentFor(this, op);
	}
	
	private JScrollPane createTablePane() {
		Vector columns;
		(columns = new Vector()).add("Id");
		columns.add("Name");
		columns.add("Description");
		columns.add("Persistent");
		Vector rows = new Vector();
		// c tracks the position in stores; selectedRow stays -1 when no store matches, leaving the
		// table unselected.
		int c = 0, selectedRow = -1;
		for(SlpDataStore store : stores) {
			Vector row;
			(row = new Vector()).add(store.getId());
			row.add(store.getName());
			row.add(store.getDescription());
			row.add(store.isPersistent());
			rows.add(row);
			// An id of 0 means no store is set, so it never preselects. Example: operation id 7
			// and store ids 3, 7, 9 give selectedRow 1.
			if(operation.getDataStoreId() != 0 && store.getId() == operation.getDataStoreId()) 
				selectedRow = c;
			c++;
		}
		table = new DataStoreTable(this, rows, columns);
		table.setRowHeight(new JLabel("I").getPreferredSize().height);
		// Removes Id from the view only. With no sorter, view row indexes still equal positions in
		// stores, which DataStoreOkAction relies on.
		table.removeColumn(table.getColumn("Id"));
		table.setPreferredScrollableViewportSize(new Dimension(700, 200));
		table.setFillsViewportHeight(true);
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.setRowSelectionAllowed(true);
		table.setColumnSelectionAllowed(false);
		SlurpUtils.fitColumns(table);
		// This selection change reaches DataStoreTable.valueChanged, which calls updateOkButton;
		// table is already assigned by then.
		if(selectedRow >= 0)
			((DefaultListSelectionModel)table.getSelectionModel()).setSelectionInterval(selectedRow, selectedRow);
		return new JScrollPane(table);
	}
	
	/**
	 * Called on every table selection change and once by the constructor; getMaxSelectionIndex is
	 * -1 when nothing is selected.
	 */
	final void updateOkButton() {
		okButton.setEnabled(table.getSelectionModel().getMaxSelectionIndex() >= 0);
	}
	
	// Builds the input and output field containers that match the operation's method and store.
	public static void configureOperation(SlpDataStoreOperation operation, SlpDataStore store) {
		// Reads the method already stored in operation, so callers set it first, as
		// DataStoreOkAction does. Input and output are each replaced by a new container or by
		// null.
		DataStoreMethod op = operation.getDataStoreMethod();
		if(op == DataStoreMethod.GET_ALL_ELEMENTS || op == DataStoreMethod.REMOVE_ALL_ELEMENTS || op == DataStoreMethod.UNLOCK)
			operation.setInput(null);  
		else if(op == DataStoreMethod.SET_ALL_ELEMENTS) {
			// SET_ALL_ELEMENTS input is one Elements container holding a Key field and a copy of
			// the store's value form renamed Element.
			SlpFieldContainer e;
			(e = SlpFieldContainer.newInstanceRO("Elements", true, true)).getFields().add(SlpField.newInstanceRO("Key", store.getKeyType(), true, false));
			SlpFieldContainer values;
			(values = SlurpUtils.deepCopy(store.getValueForm())).setName("Element");
			// The required flag is null here, unlike false for GET_ELEMENT output and true for
			// GET_ALL_ELEMENTS output.
			values.setRequired(null);
			values.setReadOnlyRecursive(true);
			e.getFields().add(values);
			SlpFieldContainer input;
			(input = SlpFieldContainer.newInstanceRO()).getFields().add(e);
			operation.setInput(input);
		} else {
			SlpFieldContainer input = SlpFieldContainer.newInstanceRO();
			// Every remaining method except LOCK takes a Key of the store's key type; SET_ELEMENT
			// adds the Element form, while LOCK gets only WaitForLock, defaulting to true.
			if(op != DataStoreMethod.LOCK)
				input.getFields().add(SlpField.newInstanceRO("Key", store.getKeyType(), true, false));
			if(op == DataStoreMethod.SET_ELEMENT) {
				SlpFieldContainer e;
				(e = SlurpUtils.deepCopy(store.getValueForm())).setName("Element");
				e.setReadOnlyRecursive(true);
				input.getFields().add(e);
			} else if(op == DataStoreMethod.LOCK) {
				SlpDataField fld;
				(fld = (SlpDataField)SlpField.newInstanceRO("WaitForLock", FieldType.BOOLEAN, false, false)).setDefaultValue(new SlpBoolean(true));
				input.getFields().add(fld);
			}
			operation.setInput(input);
		}
		// Methods that only write, remove or unlock return nothing; any other method gets an
		// output container, left empty if none of the branches below matches it.
		if(op == DataStoreMethod.SET_ELEMENT || op == DataStoreMethod.SET_ALL_ELEMENTS || op == DataStoreMethod.REMOVE_ELEMENT || op == DataStoreMethod.REMOVE_ALL_ELEMENTS || op == DataStoreMethod.UNLOCK)
			operation.setOutput(null);
		else {
			SlpFieldContainer output = SlpFieldContainer.newInstanceRO();
			if(op == DataStoreMethod.EXISTS_ELEMENT) 
				output.getFields().add(SlpField.newInstanceRO("Exists", FieldType.BOOLEAN, true, false));
			else if(op == DataStoreMethod.GET_ELEMENT) {
				SlpFieldContainer element;
				(element = SlurpUtils.deepCopy(store.getValueForm())).setName("Element");
				element.setRequired(false);
				element.setReadOnlyRecursive(true);
				output.getFields().add(element);
			} else if(op == DataStoreMethod.GET_ALL_ELEMENTS) {
				// GET_ALL_ELEMENTS output has the same shape as the SET_ALL_ELEMENTS input, but
				// with Element required.
				SlpFieldContainer e;
				(e = SlpFieldContainer.newInstanceRO("Elements", true, true)).getFields().add(SlpField.newInstanceRO("Key", store.getKeyType(), true, false));
				SlpFieldContainer element;
				(element = SlurpUtils.deepCopy(store.getValueForm())).setName("Element");
				element.setRequired(true);
				element.setReadOnlyRecursive(true);
				e.getFields().add(element);
				output.getFields().add(e);
			} else if(op == DataStoreMethod.LOCK) 
				output.getFields().add(SlpField.newInstanceRO("Locked", FieldType.BOOLEAN, true, false));
			operation.setOutput(output);
		}
	}

	@Override
	public final String getTitle() {
		return  "Select Data Store/Operation";
	}

}
