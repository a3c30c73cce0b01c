/*
 * Builds a form with an XML schema field and a JSON schema field, each with a Find button, plus OK
 * and Cancel, for either an input or an output operation. OkXmlAction checks that exactly one
 * field is filled and calls applyXmlSchema. That method loads the schema into a fresh field
 * container and sets it as the operation's input or output. It then records the container in the
 * selected service's configuration, rechecks integrity, refreshes reference columns and hands the
 * operation to the canvas callback. Whichever operation is non-null decides input versus output
 * throughout.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.Slurp;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.importer2.SchemaGenerator;
import com.ralvano.importer2.SchemaImporter;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.RunButton;
import com.ralvano.ui.references.ReferenceColumnListener;
import com.ralvano.database.support.ui.DialogPanel;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpInputOperation;
import com.ralvano.schema.operations.SlpOutputOperation;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog for applying an input or output container using an XML or JSON schema.
 * 
 */
public final class XmlSchemaDialog extends DialogPanel
{
    private SlpInputOperation inputOperation;
    private SlpOutputOperation outputOperation;
    private DesignCanvas callback;
    /**
     * Passed unchanged to the callback when OK succeeds.
     */
    private boolean changed;
    
    /**
     * XSD URL (link or file) field
     */
    JTextField xmlSchemaField;
    /**
     * JSON Schema URL (link or file) field
     */
    JTextField jsonSchemaField;
    /**
     * Created in field initialisers with this dialog as owner, before the constructor creates the
     * two text fields they write into.
     */
    private RunButton findXmlButton = new BrowseXmlAction(this, this, "Find", null);
    private RunButton findJsonButton = new BrowseJsonSchemaAction(this, this, "Find", null);
    private RunButton okButton = new OkXmlAction(this, this, "Ok", null);
    
    /**
     * Initialize this dialog instance.
     * 
     * @param inputOperation the input operation, or, null if not an input operation
     * @param outputOperation the output operation, or, null if not an output operation
     * @param callback the callback when the schema is instantiated
     */
    public XmlSchemaDialog(SlpInputOperation inputOperation, SlpOutputOperation outputOperation,
        DesignCanvas callback, boolean changed) {
            
        setLayout(new GridBagLayout());
            
        this.inputOperation = inputOperation;
        this.outputOperation = outputOperation;
        this.callback = callback;
        this.changed = changed;
            
        add(new JLabel("XML Schema (file or URL):"), new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
            
        JPanel fieldPanel = new JPanel();
        xmlSchemaField = new JTextField(20);
        fieldPanel.add(xmlSchemaField);
        fieldPanel.add(findXmlButton);
            
        add(fieldPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
            
        add(new JLabel("or, JSON Schema (file or URL):"), new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
            
        JPanel fieldPanel2 = new JPanel();
        jsonSchemaField = new JTextField(20);
        fieldPanel2.add(jsonSchemaField);
        fieldPanel2.add(findJsonButton);
            
        add(fieldPanel2, new GridBagConstraints(1, 1, 1, 1, 1.0, 1.0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
            
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        buttonPanel.add(new RunButton(this, "Cancel", null));
            
        add(buttonPanel, new GridBagConstraints(0, 2, 2, 1, 0.001, 0.001,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
            
        // One of the two operations is expected to be non-null; the input operation wins if both
        // are given, here and in every later check.
        Slurp.placeComponentFor(this, (inputOperation != null)? inputOperation: outputOperation);
    }
    
    /**
     * Run OK action for this dialog
     */
    final boolean applyXmlSchema() {
            
        SlpFieldContainer container;
            
        try {
            container = SlpFieldContainer.newInstanceRO();
                
            // The wait cursor is reset right after loading in each branch and again in the catch,
            // so a failure does not leave it showing.
            setCursor(new Cursor(Cursor.WAIT_CURSOR));
                
            String xsdUrl = xmlSchemaField.getText();
            String jsonUrl = jsonSchemaField.getText();
                
            // The XSD is used whenever its field is non-empty; OkXmlAction has already made sure
            // the JSON field is then empty.
            if (xsdUrl.length() != 0) {
                SchemaGenerator generator = new SchemaGenerator();
                    
                generator.loadSchema(this, xsdUrl, container);
                    
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    
                SlpField field = container.getSoleRequiredField();
                    
                // A schema whose only required field is a container named root is unwrapped. For
                // example, with root holding order and customer, the container ends up with order
                // and customer at the top level.
                if (field != null && field.isContainerField() && field.getName().equals("root")) {
                    List<SlpField> fields = ((SlpFieldContainer)field).getFields();
                        
                    container.getFields().clear();
                    container.getFields().addAll(fields);
                }
                    
                container.postCloneClean(false, true);
                container.setReadOnly(Boolean.TRUE);
            }
            else {
                // The JSON schema fields are added to the fresh container; unlike the XSD path, no
                // clean-up or read-only flag is applied here.
                SlpFieldContainer imported = SchemaImporter.importSchema(jsonUrl);
                    
                setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    
                container.getFields().addAll(imported.getFields());
            }
                
            // Both branches mark all fields for adjustment before the container replaces the
            // operation's input or output.
            container.setAdjustAllFields(Boolean.TRUE);
                
            if (inputOperation != null) {
                inputOperation.setInput(container);
            }
            else { 
                outputOperation.setOutput(container);
            }
        }
        catch (Exception e) {
            // Any exception shows its message and returns false before the service configuration
            // below is changed.
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
            SlurpUtils.showWrappedMessage(e.getMessage());
                
            return(false);
        }
            
        Slurp slurp = Slurp.getInstance();
        SlpConfig config = slurp.getConfig();
        SlpService service = slurp.getSelectedService();
            
        if (inputOperation != null) {
            // The container is registered under the selected service's id, with true for an input
            // operation and false for an output one.
            config.setInvokerContainer(service.getId(), true, container);
        }
        else {
            config.setInvokerContainer(service.getId(), false, container);
        }
            
        // Runs after the container is registered, so the check sees the new fields.
        config.checkIntegrity(Boolean.FALSE, null, false);
            
        ReferenceColumnListener.refresh();
            
        callback.placeComponent((inputOperation != null)? inputOperation: outputOperation, changed);
            
        return(true);
     }
    
    @Override
    public final String getTitle() {
            
        // For example, an output operation gives the title Configure Output Container by XML or
        // JSON Schema.
        return("Configure " + ((inputOperation != null)? "Input": "Output") + " Container by XML or JSON Schema");
    }
}
