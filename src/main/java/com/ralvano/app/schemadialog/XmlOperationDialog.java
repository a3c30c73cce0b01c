/*
 * Edits an SlpXmlOperation as either an XML generator or an XML parser. The constructor records
 * the previous field container and schema location and builds the form. apply() takes fields from
 * an XML schema through SchemaGenerator, from a pasted sample through XmlFieldParser, or from the
 * previous container. It then rebuilds input and output for the selected type and hands the
 * operation to the DesignCanvas. Only the schema path sets namespaces; the other paths clear them.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.database.support.ui.UndoTextArea;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.editor.field.EnumRadioPanel;
import com.ralvano.importer2.SchemaGenerator;
import com.ralvano.importer2.XmlFieldParser;
import com.ralvano.schema.data.SlpBoolean;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpXmlOperation;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.OperationType;
import com.ralvano.support.ContentLoader;
import com.ralvano.support.SlurpUtils;
import com.ralvano.support.TextEditButton;
import com.ralvano.a.l.button.RunButton;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class XmlOperationDialog extends DialogPanel {

	private SlpXmlOperation operation;
	private DesignCanvas callback;
	private boolean newOperation;
	/**
	 * Fields of the previous configuration: the non-list Inputs container of a generator, or the
	 * whole output container of a parser; apply() reuses it when neither a schema nor a sample is
	 * given.
	 */
	private SlpFieldContainer existing;
	
	private EnumRadioPanel<OperationType> typeSelector;
	/**
	 * Package-visible so XmlBrowseAction can write a chosen path into it.
	 */
	JTextField urlField;
	private JTextArea sampleArea;
	private RunButton findAction = new XmlBrowseAction(this,this,"Find",null);
	private RunButton okAction = new XmlOkAction(this,this,"Ok",null);

	public XmlOperationDialog(SlpXmlOperation operation,DesignCanvas callback,boolean newOperation) {
		super();
		JPanel p;

		this.setLayout(new GridBagLayout());

		this.operation = operation;
		this.callback = callback;
		this.newOperation = newOperation;

		OperationType type;
		
		type = operation.getOperationType();
		// A null type becomes GENERATOR, so the selector below starts on it; types other than
		// GENERATOR or PARSER leave existing null.
		if (type == null)
			operation.setOperationType(OperationType.GENERATOR);
		else if (type == OperationType.GENERATOR)
			this.existing = operation.getInput().findNonListContainerField("Inputs");
		else if (type == OperationType.PARSER)
			this.existing = operation.getOutput();
		
		this.add(this.typeSelector = new EnumRadioPanel<OperationType>(null,OperationType.class,operation.getOperationType(),new GridLayout(1,2)),new GridBagConstraints(0,0,3,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		this.add(new JLabel("XML Schema (optional, file or URL):"),new GridBagConstraints(0,1,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		this.urlField = new JTextField(20);
		// Prefilled with the stored schema location, so pressing Ok again reloads that schema
		// unless the field is cleared.
		if (operation.getXsdUrl() != null)
			this.urlField.setText(operation.getXsdUrl());
		this.add(this.urlField,new GridBagConstraints(1,1,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		this.add(findAction,new GridBagConstraints(2,1,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		this.add(new JLabel("or, Sample XML (optional, paste in):"),new GridBagConstraints(0,2,1,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		this.sampleArea = new UndoTextArea("",1,20);
		this.add(new JScrollPane(this.sampleArea,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_NEVER),new GridBagConstraints(1,2,1,1,.0,.0,GridBagConstraints.WEST,GridBagConstraints.BOTH,SlurpUtils.defaultInsets(),0,0));
		this.add(new TextEditButton(null,0,sampleArea,FieldType.TEXT,false),new GridBagConstraints(2,2,1,1,.0,.0,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		this.add(new JLabel("<html>[Notes: without an XML schema or sample XML you will need to set the operation inputs or outputs manually.<br/>To set custom namespaces on generated XML you will need to specify an XML schema]</html>"),new GridBagConstraints(0,3,3,1,1,1,GridBagConstraints.WEST,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		this.add(p = new JPanel(),new GridBagConstraints(0,4,3,1,0.001,0.001,GridBagConstraints.CENTER,GridBagConstraints.NONE,SlurpUtils.defaultInsets(),0,0));
		p.add(this.okAction);
		p.add(new RunButton(this,"Cancel",null));
		Slurp.placeComponentFor(this, operation);
		
	}

	/**
	 * Returns false when both a schema and a sample are given or when loading or parsing throws,
	 * and true after placing the operation.
	 */
	final boolean apply() {
		SlpFieldContainer fields = SlpFieldContainer.newInstanceRO();
		String url;
		String sample;
		SchemaGenerator generator;
		
		url = this.urlField.getText();
		sample = this.sampleArea.getText();
		if (url.length() != 0 && sample.length() != 0) {
			SlurpUtils.showWrappedMessage("XSD and sample XML are mutually exclusive");
			return false;
		} else if (url.length() != 0) {
			// The location is stored before loading, so it stays on the operation even when the
			// load below fails.
			this.operation.setXsdUrl(url);
			try {
				// Fails if XSD missing.
				ContentLoader.load(url);
				this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
				generator = new SchemaGenerator();
				// loadSchema fills fields from the schema; the namespaces it found then replace
				// the operation's whole list.
				generator.loadSchema(this,url,fields);
				this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				operation.getNamespaces().clear();
				operation.getNamespaces().addAll(generator.getNamespaces().getValues());
			} catch (Exception ex) {
				this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
				SlurpUtils.showWrappedMessage(ex.getMessage());
				return false;
			}
		} else {
			// Without a schema the namespaces and the stored location are cleared, even when the
			// fields come from the previous configuration.
			this.operation.getNamespaces().clear();
			this.operation.setXsdUrl(null);
			if (sample.length() != 0) {
				try {
					// A sample yields one parsed field, added to the container.
					fields.getFields().add(new XmlFieldParser().parse(sample));
				} catch (Exception ex) {
					SlurpUtils.showWrappedMessage(ex.getMessage());
					return false;
				}
			} else if (this.existing != null)
				fields = this.existing;
		}
		// The type is read from the selector now; switching type reuses the discovered or previous
		// fields on the other side.
		this.operation.setOperationType(this.typeSelector.getSelection());
		// Parser: a streamable Xml text input, and an output container, set to adjust all fields,
		// that holds the fields directly; the constructor reads this whole output back as
		// existing.
		if (this.operation.getOperationType() == OperationType.PARSER) {
			SlpFieldContainer inputs;
			SlpFieldContainer outputs;

			inputs = SlpFieldContainer.newInstanceRO();
			inputs.getFields().add(SlpField.newInstanceROstreamable("Xml",FieldType.TEXT,true,false));
			this.operation.setInput(inputs);
			outputs = SlpFieldContainer.newInstanceRO();
			outputs.setAdjustAllFields(true);
			outputs.getFields().addAll(fields.getFields());
			this.operation.setOutput(outputs);
		} else {
			// Generator: Format and OmitHeader booleans whose defaults come from the operation's
			// current values, a non-list Inputs container holding the fields, and a streamable Xml
			// text output; Inputs is the name the constructor looks up on reopening.
			SlpFieldContainer inputs;
			SlpFieldContainer inputFields;
			SlpDataField format;
			SlpDataField omitHeader;
			SlpFieldContainer outputs;

			inputs = SlpFieldContainer.newInstanceRO();
			format = (SlpDataField)SlpField.newInstanceRO("Format",FieldType.BOOLEAN,false,false);
			format.setDefaultValue(new SlpBoolean(this.operation.currentFormatDefault("Format")));
			inputs.getFields().add(format);
			omitHeader = (SlpDataField)SlpField.newInstanceRO("OmitHeader",FieldType.BOOLEAN,false,false);
			omitHeader.setDefaultValue(new SlpBoolean(this.operation.currentFormatDefault("OmitHeader")));
			inputs.getFields().add(omitHeader);
			inputFields = SlpFieldContainer.newInstanceRO("Inputs",false,false);
			inputFields.setAdjustAllFields(true);
			inputFields.getFields().addAll(fields.getFields());
			inputs.getFields().add(inputFields);
			this.operation.setInput(inputs);
			outputs = SlpFieldContainer.newInstanceRO();
			outputs.getFields().add(SlpField.newInstanceROstreamable("Xml",FieldType.TEXT,true,false));
			this.operation.setOutput(outputs);
		}
		// Placed only after input and output are both set.
		this.callback.placeComponent(this.operation, this.newOperation);
		return true;
	}

	@Override
	public final String getTitle() {
		return "XML Parser or Generator?";
	}

}
