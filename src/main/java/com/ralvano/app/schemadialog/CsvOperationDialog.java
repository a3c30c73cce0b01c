/*
 * Edits an SlpCsvOperation as either a CSV generator or a CSV parser in a form dialog. The
 * constructor copies the operation's current type, defaults and previously built containers into
 * the controls and fields. apply() later reads the controls back, takes fields from a sample file
 * or pasted text through CsvFieldReader, rebuilds the operation's input and output containers for
 * the selected type and hands the operation to the DesignCanvas. The names apply() writes (Inputs,
 * Rows, Headings, RecordSeparator) are the ones the constructor looks up, so reopening the dialog
 * picks up the last configuration.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;
import com.ralvano.component.meta.CsvFieldReader;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.database.support.ui.TextField;
import com.ralvano.database.support.ui.UndoTextArea;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.editor.field.EnumRadioPanel;
import com.ralvano.schema.data.SlpBoolean;
import com.ralvano.schema.data.SlpText;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpCsvOperation;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.OperationType;
import com.ralvano.support.SlurpUtils;
import com.ralvano.support.TextEditButton;
import com.ralvano.a.l.button.RunButton;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.io.FileReader;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.commons.csv.CSVFormat;

public final class CsvOperationDialog extends DialogPanel {

	/**
	 * Operation being edited; apply() replaces its type, input and output in place.
	 */
	private SlpCsvOperation operation;
	private DesignCanvas callback;
	private boolean newOperation;
	/**
	 * Field list from the previous configuration, captured in the constructor; apply() reuses it
	 * when neither a file nor a sample is given, so reopening and pressing Ok keeps the old
	 * columns.
	 */
	private SlpFieldContainer existing;
	/**
	 * Previous Headings field of a generator, reused by apply() when no header names are parsed.
	 */
	private SlpDataField headingsField;
	/**
	 * Previous RecordSeparator field of a generator; apply() reuses it instead of building a new
	 * one with a CR LF default.
	 */
	private SlpDataField recordSeparatorField;
	
	private EnumRadioPanel<OperationType> typeSelector;
	/**
	 * Package-visible, unlike the other controls, so other classes in the package can read or fill
	 * it.
	 */
	TextField fileField = new TextField(20);
	private UndoTextArea sampleArea = new UndoTextArea("",1,20);
	private JComboBox<String> flavourBox;
	private TextField separatorField = new TextField(2);
	private JCheckBox headingsCheck = new JCheckBox("",true);
	/**
	 * Both buttons are created during field initialisation, before the constructor body runs, and
	 * are given this dialog as owner and parent.
	 */
	private RunButton findAction = new BrowseFileAction(this,this,"Find",null);
	private RunButton okAction = new ValidateAction(this,this,"Ok",null);

	public CsvOperationDialog(SlpCsvOperation operation,DesignCanvas callback,boolean newOperation) {
		super();
		JPanel p;

		this.setLayout(new GridBagLayout());

		this.operation = operation;
		this.callback = callback;
		this.newOperation = newOperation;

		OperationType type;
		
		// A null type is set to GENERATOR so the type selector built below starts on it. A
		// generator looks in its input for the list container Inputs plus the Headings and
		// RecordSeparator fields, and a parser looks in its output for Rows. Any other type leaves
		// all three null.
		type = operation.getOperationType();
		if (type == null)
			operation.setOperationType(OperationType.GENERATOR);
		else if (type == OperationType.GENERATOR) {
			this.existing = operation.getInput().findListContainerField("Inputs");
			this.headingsField = operation.getInput().getDataField("Headings");
			this.recordSeparatorField = operation.getInput().getDataField("RecordSeparator");
		} else if (type == OperationType.PARSER)
			this.existing = operation.getOutput().findListContainerField("Rows");
		
		this.add(this.typeSelector = new EnumRadioPanel<OperationType>(null,OperationType.class,operation.getOperationType(),new GridLayout(1,2)),new GridBagConstraints(0,0,3,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		this.add(new JLabel("Sample CSV File (optional):"),new GridBagConstraints(0,1,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		this.add(this.fileField,new GridBagConstraints(1,1,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		this.add(findAction,new GridBagConstraints(2,1,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		this.add(new JLabel("Sample CSV (optional, paste in):"),new GridBagConstraints(0,2,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		this.add(new JScrollPane(this.sampleArea,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),new GridBagConstraints(1,2,1,1,.0,.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,SlurpUtils.defaultInsets(),0,0));
		this.add(new TextEditButton(null,0,sampleArea,FieldType.TEXT,false),new GridBagConstraints(2,2,1,1,.0,.0,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		this.add(new JLabel("[Note: without sample CSV you need to set the operation inputs or outputs manually]"),new GridBagConstraints(0,3,3,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		this.add(new JLabel("Flavour:"),new GridBagConstraints(0,4,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		// Restores the stored Flavour default; createFlavourBox falls back to Default when none is
		// stored.
		this.flavourBox = createFlavourBox(operation.currentTextDefault("Flavour"));
		this.add(this.flavourBox,new GridBagConstraints(1,4,2,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		this.add(new JLabel("Field separator:"),new GridBagConstraints(0,5,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		String sep; 
		sep = operation.currentTextDefault("FieldSeparator");
		// Only the first character is kept, and an empty or missing default shows a comma; for
		// example a stored "ab" shows "a".
		this.separatorField.setText(sep == null || sep.length() == 0 ? "," : sep.substring(0,1));
		this.add(this.separatorField,new GridBagConstraints(1,5,2,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		this.add(new JLabel("Contains row headings:"),new GridBagConstraints(0,6,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		Boolean headings;
		headings = operation.currentBooleanDefault("ContainsRowHeadings");
		// Without a stored default the checkbox keeps its initial ticked state.
		if (headings != null)
			this.headingsCheck.setSelected(headings);
		this.add(this.headingsCheck,new GridBagConstraints(1,6,2,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		this.add(p = new JPanel(),new GridBagConstraints(0,7,3,1,0,0,GridBagConstraints.CENTER,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		p.add(this.okAction);
		p.add(new RunButton(this,"Cancel",null));
		Slurp.placeComponentFor(this, operation);
		
	}

	/**
	 * Offers every CSVFormat.Predefined name in enum order and selects the given name, or Default
	 * for null; because the box is not editable, a name that is not in the list leaves the
	 * selection on the first item.
	 */
	private static JComboBox<String> createFlavourBox(String flavour) {
		JComboBox<String> box;
		
		box = new JComboBox<String>();
		for (CSVFormat.Predefined f : CSVFormat.Predefined.values())
			box.addItem(f.name());
		box.setSelectedItem(flavour == null? CSVFormat.Predefined.Default.name() : flavour);
		return box;		
	}
	
	/**
	 * Returns false, with the operation untouched, when a file and a sample are both given or
	 * parsing throws, and true after the operation has been rebuilt and placed on the canvas.
	 */
	final boolean apply() {
		SlpFieldContainer fields = SlpFieldContainer.newInstanceRO();
		String file;
		String sample;
		String flavour;
		String sep; 
		char separator;
		boolean headings;
		String[] headers;
		
		file = this.fileField.getText();
		sample = this.sampleArea.getText();
		flavour = (String)this.flavourBox.getSelectedItem();
		// A blank separator box falls back to a comma; otherwise only its first character is used.
		separator = ',';
		sep = this.separatorField.getText();
		if (sep.length() > 0)
			separator = sep.charAt(0);
		headings = this.headingsCheck.isSelected();
		headers = null;
		// File and pasted sample cannot both be used; with neither, the fields come from the
		// previous configuration or stay empty.
		if (file.length() != 0 && sample.length() != 0) {
			SlurpUtils.showWrappedMessage("CSV file and sample are mutually exclusive");
			return false;
		} else if (file.length() != 0) {
			CsvFieldReader reader;

			try {
				reader = new CsvFieldReader();
				// The flavour string is a Predefined name, which CSVFormat.valueOf maps to its
				// format; a missing file or unreadable CSV ends up in the catch and its message is
				// shown.
				fields = reader.parse(new FileReader(file),CSVFormat.valueOf(flavour),separator,headings);
				headers = reader.getHeaderNames();
			} catch (Exception ex) {
				SlurpUtils.showWrappedMessage(ex.getMessage());
				return false;
			}
		} else if (sample.length() != 0) {
			CsvFieldReader reader;

			try {
				reader = new CsvFieldReader();
				fields = reader.parse(sample,CSVFormat.valueOf(flavour),separator,headings);
				headers = reader.getHeaderNames();
			} catch (Exception ex) {
				SlurpUtils.showWrappedMessage(ex.getMessage());
				return false;
			}
		} else if (this.existing != null)
			fields = this.existing;
		// Grab current defaults, if any.  Set or reset, or set new defaults, as options.
		SlpField field;
		SlpDataField recordSeparator;
		SlpDataField fieldSeparator;
		SlpDataField containsHeadings;
		SlpDataField flavourField;
		SlpDataField headingsField;
		
		// A previous RecordSeparator field is reused as is; otherwise a new one defaults to CR LF.
		if ((recordSeparator = this.recordSeparatorField) == null) {
			recordSeparator = (SlpDataField)SlpField.newInstanceRO("RecordSeparator",FieldType.TEXT,false,false);
			recordSeparator.setDefaultValue(new SlpText("\r\n"));
		}
		// FieldSeparator, ContainsRowHeadings and Flavour are built fresh from the current control
		// values on every apply.
		fieldSeparator = (SlpDataField)SlpField.newInstanceRO("FieldSeparator",FieldType.TEXT,false,false);
		fieldSeparator.setDefaultValue(new SlpText(new String(new char[] {separator})));
		containsHeadings = (SlpDataField)SlpField.newInstanceRO("ContainsRowHeadings",FieldType.BOOLEAN,false,false);
		containsHeadings.setDefaultValue(new SlpBoolean(headings));
		flavourField = (SlpDataField)SlpField.newInstanceRO("Flavour",FieldType.TEXT,false,false);
		flavourField.setDefaultValue(new SlpText(flavour));
		headingsField = (SlpDataField)SlpField.newInstanceRO("Headings",FieldType.TEXT,false,true);
		// Each parsed header name is added, in column order, to the default of a fresh Headings
		// field; with nothing parsed the previous Headings field is kept, else the fresh one stays
		// without a default.
		if (headers != null) {
			SlpText h;
			
			h = new SlpText();
			for (String s : headers)
				h.addValueFromString(s);
			headingsField.setDefaultValue(h);
		} else if (this.headingsField != null)
			headingsField = this.headingsField;
		// The type is read from the selector now, so switching type in the dialog moves the
		// discovered or previous fields to the other side of the operation.
		this.operation.setOperationType(this.typeSelector.getSelection());
		// Parser: the input is a streamable Csv text plus Flavour, FieldSeparator and
		// ContainsRowHeadings; the output holds a Rows container carrying the discovered fields,
		// under the name the constructor reads back.
		if (this.operation.getOperationType() == OperationType.PARSER) {
			SlpFieldContainer inputs;
			SlpFieldContainer outputs;
			SlpFieldContainer rows;

			inputs = SlpFieldContainer.newInstanceRO();
			field = SlpField.newInstanceROstreamable("Csv",FieldType.TEXT,true,false);
			inputs.getFields().add(field);
			inputs.getFields().add(flavourField);
			inputs.getFields().add(fieldSeparator);
			inputs.getFields().add(containsHeadings);
			this.operation.setInput(inputs);
			outputs = SlpFieldContainer.newInstanceRO();
			rows = SlpFieldContainer.newInstanceRO("Rows",true,true);
			rows.setAdjustDataFields(true);
			rows.setStreamable(true);
			outputs.getFields().add(rows);
			// Load up all the discovered fields into the parser output rows.
			rows.getFields().addAll(fields.getFields());
			this.operation.setOutput(outputs);
		} else {
			// Generator: the input holds Headings, an Inputs container carrying the discovered
			// fields, Flavour, FieldSeparator and RecordSeparator, and the output is a streamable
			// Csv text; ContainsRowHeadings is not added on this side.
			SlpFieldContainer inputs;
			SlpFieldContainer outputs;
			SlpFieldContainer container;

			inputs = SlpFieldContainer.newInstanceRO();
			inputs.getFields().add(headingsField);
			container = SlpFieldContainer.newInstanceRO("Inputs",true,true);
			container.setAdjustDataFields(true);
			container.setStreamable(true);
			inputs.getFields().add(container);
			// Load up all the discovered fields into the generator input rows.
			container.getFields().addAll(fields.getFields());
			inputs.getFields().add(flavourField);
			inputs.getFields().add(fieldSeparator);
			inputs.getFields().add(recordSeparator);
			this.operation.setInput(inputs);
			outputs = SlpFieldContainer.newInstanceRO();
			field = SlpField.newInstanceROstreamable("Csv",FieldType.TEXT,true,false);
			outputs.getFields().add(field);
			this.operation.setOutput(outputs);
		}
		// Placed only after input and output are both set, so the canvas receives the finished
		// operation.
		this.callback.placeComponent(this.operation, this.newOperation);
		return true;
	}

	@Override
	public final String getTitle() {
		return "CSV Parser or Generator?";
	}

}
