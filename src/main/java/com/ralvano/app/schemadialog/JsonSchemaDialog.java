/*
 * Builds a form for turning a JSON operation into a parser or a generator: an operation type
 * selector, a schema file or URL field with a Find button, a sample JSON area with an edit button,
 * and OK and Cancel buttons. The constructor reads the operation's current type and remembers its
 * existing field container. OkJsonAction then calls applyJsonSchema, which builds a container from
 * the schema, the sample or that remembered container, replaces the operation's input and output
 * to match the chosen type, and passes the operation to the canvas callback.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.editor.field.EnumRadioPanel;
import com.ralvano.importer2.JsonFieldParser;
import com.ralvano.importer2.SchemaImporter;
import com.ralvano.support.SlurpUtils;
import com.ralvano.support.TextEditButton;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.database.support.ui.UndoTextArea;
import com.ralvano.schema.data.SlpBoolean;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpJsonOperation;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.OperationType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Dialog for configuring a JSON operation as a parser or generator, from a JSON schema or sample.
 * 
 */
public final class JsonSchemaDialog extends DialogPanel
{
    /**
     * JSON operation, instance
     */
    private SlpJsonOperation jsonOperation;
    /**
     * callback UX instance when done configuring JSON operation
     */
    private DesignCanvas callback;
    /**
     * Flag passed to the callback when OK processing completes
     */
    private boolean notifyOnSave;
    /**
     * The existing source container found at construction
     */
    private SlpFieldContainer sourceContainer;
    /**
     * Operation type panel
     */
    private EnumRadioPanel<OperationType> operationTypeSelector;
    /**
     * JSON Schema link or file name
     */
    JTextField schemaUrlField;
    /**
     * JSON sample in text
     */
    private JTextArea sampleJsonArea;
    /**
     * Field initialisers run before the constructor body, so these buttons get this dialog while
     * schemaUrlField and the other fields are still null; the buttons read those fields only when
     * clicked.
     */
    private RunButton findSchemaButton = new BrowseJsonFileAction(this, this, "Find", null);
    private RunButton okButton = new OkJsonAction(this, this, "Ok", null);
    
    /**
     * Initialize this dialog instance for a JSON operation.
     * 
     * @param jsonOperation the target JSON operation
     * @param callback the callback when the schema is instantiated
     * @param notifyOnSave flag passed to the callback on OK
     */
    public JsonSchemaDialog(SlpJsonOperation jsonOperation, DesignCanvas callback, boolean notifyOnSave) {
            
        setLayout(new GridBagLayout());
            
        this.jsonOperation = jsonOperation;
        this.callback = callback;
        this.notifyOnSave = notifyOnSave;
            
        OperationType currentOperationType = jsonOperation.getOperationType();
            
        // An operation with no type is set to GENERATOR here, and sourceContainer stays null
        // because there is nothing to reuse.
        if (currentOperationType == null) {
            jsonOperation.setOperationType(OperationType.GENERATOR); // default to generator when not set
        }
        else if (currentOperationType == OperationType.GENERATOR) {
            // For a generator, the existing fields sit in the non-list container named Inputs
            // inside the operation input, which is where applyJsonSchema puts them.
            sourceContainer = jsonOperation.getInput().findNonListContainerField("Inputs");
        }
        else if (currentOperationType == OperationType.PARSER) {
            sourceContainer = jsonOperation.getOutput();
        }
            
        // The type is read again after the default above, so the selector starts on GENERATOR for
        // an operation that had no type.
        operationTypeSelector = new EnumRadioPanel<>(null, OperationType.class,
            jsonOperation.getOperationType(), new GridLayout(1, 2));
        // Row 0 spans all three grid columns; rows 1 and 2 use column 0 for the label, column 1
        // for the input and column 2 for its button.
        add(operationTypeSelector, new GridBagConstraints(0, 0, 3, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
            
        add(new JLabel("JSON Schema (optional, file or URL):"), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
            
        schemaUrlField = new JTextField(20);
            
        // A schema URL saved by an earlier OK is shown again, so reopening the dialog and pressing
        // OK imports the same schema again.
        if (jsonOperation.getSchemaUrl() != null) {
            schemaUrlField.setText(jsonOperation.getSchemaUrl());
        }
            
        add(schemaUrlField, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        
        add(findSchemaButton, new GridBagConstraints(2, 1, 1, 1, 1.0, 1.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        add(new JLabel("or, Sample JSON (optional, paste in):"), new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
            
        sampleJsonArea = new UndoTextArea("", 1, 20);
        add(new JScrollPane(sampleJsonArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER), new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
            
        add(new TextEditButton(null, 0, sampleJsonArea, FieldType.TEXT, false), 
            new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));

        add(new JLabel("[Note: without a JSON schema or sample JSON you will need to set the operation inputs or outputs manually]"),
            new GridBagConstraints(0, 3, 3, 1, 1.0, 1.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
            
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(new RunButton(this, "Cancel", null));
            
        add(buttonPanel, new GridBagConstraints(0, 4, 3, 1, 0.001, 0.001,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
            
        Slurp.placeComponentFor(this, jsonOperation);
    }
    
    /**
     * Run OK action for this dialog
     */
    final boolean applyJsonSchema() {
            
        // Starts as an empty container, which is what the operation gets if there is no schema, no
        // sample and no earlier container.
        SlpFieldContainer container = SlpFieldContainer.newInstanceRO();
            
        String schemaUrl = schemaUrlField.getText();
        String sampleJson = sampleJsonArea.getText();
            
        // Non-empty means any length above zero, so a field holding only spaces still counts. With
        // both filled, nothing on the operation is changed and false is returned.
        if (schemaUrl.length() != 0 && sampleJson.length() != 0) {
            SlurpUtils.showWrappedMessage("JSON schema and sample are mutually exclusive");
            return(false);
        }
            
        if (schemaUrl.length() != 0) {
                
            // The URL is stored before the import runs, so it stays on the operation even when the
            // import throws and false is returned.
            jsonOperation.setSchemaUrl(schemaUrl);
                
            try {
                container = SchemaImporter.importSchema(schemaUrl);
            }
            catch(Exception e) {
                SlurpUtils.showWrappedMessage(e.getMessage());
                return(false);
            }
        }
        else if (sampleJson.length() != 0) {

            // Using a sample clears any stored schema URL, so the next opening shows an empty
            // schema field.
            jsonOperation.setSchemaUrl(null);
                
            try {
                JsonFieldParser parser = new JsonFieldParser();
                    
                container = parser.parse(sampleJson);
            }
            catch(Exception e) {
                SlurpUtils.showWrappedMessage(e.getMessage());
                return(false);
            }
        }
        else if (sourceContainer != null) {

            container = sourceContainer;
        }
            
        // The chosen type is applied only after the container is built, so a failed import or
        // parse leaves the type as it was.
        jsonOperation.setOperationType(operationTypeSelector.getSelection());
            
        // A parser takes a single streamable Json text field as input and exposes the schema
        // fields as its output.
        if (jsonOperation.getOperationType() == OperationType.PARSER) {
            SlpFieldContainer input = SlpFieldContainer.newInstanceRO();
            SlpField jsonField = SlpField.newInstanceROstreamable(
                "Json", FieldType.TEXT, true, false);
                
            input.getFields().add(jsonField);
            jsonOperation.setInput(input);
                
            SlpFieldContainer output = SlpFieldContainer.newInstanceRO();
            output.setAdjustAllFields(Boolean.TRUE);
                
            output.getFields().addAll(container.getFields());
                
            jsonOperation.setOutput(output);
        }
        else {
            SlpFieldContainer input = SlpFieldContainer.newInstanceRO();
            // A generator's input holds a Format boolean, defaulted from the operation's current
            // Format default, followed by an Inputs container that holds the schema fields.
            SlpField constantFormatField = SlpField.newInstanceRO("Format",
                FieldType.BOOLEAN, false, false);
            ((SlpDataField)constantFormatField).setDefaultValue(new SlpBoolean(
                jsonOperation.currentFormatDefault("Format")));
                
            input.getFields().add(constantFormatField);
                
            SlpFieldContainer inputs = SlpFieldContainer.newInstanceRO("Inputs",
                false, false);
            inputs.setAdjustAllFields(Boolean.TRUE);
                
            inputs.getFields().addAll(container.getFields());
                
            input.getFields().add(inputs);
                
            jsonOperation.setInput(input);
                
            SlpFieldContainer output = SlpFieldContainer.newInstanceRO();
                
            // A generator's output is the single streamable Json text field, the mirror of the
            // parser input.
            SlpField jsonField = SlpField.newInstanceROstreamable("Json", FieldType.TEXT, true, false);
                
            output.getFields().add(jsonField);
                
            jsonOperation.setOutput(output);
        }
            
        // The canvas gets the operation, with the notifyOnSave flag given at construction, only
        // after input, output and type are all set.
        callback.placeComponent(jsonOperation, notifyOnSave);
            
        return(true);
     }
    
    @Override
    public final String getTitle() {
            
        return("JSON Parser or Generator?");
    }
}
