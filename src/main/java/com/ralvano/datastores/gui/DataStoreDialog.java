/*
 * Modal editor for one data store's name, description, persistent flag, key type and value form,
 * where a null store means a new one is being created. The constructor fills the controls from the
 * given store, lays them out and then blocks in setVisible until the dialog closes. The caller
 * reads the result afterwards through buildStore. That method either writes the input back into
 * the given store or builds a fresh store with a new id.
 */
package com.ralvano.datastores.gui;

import com.ralvano.Slurp;
import com.ralvano.schema.dataStore.SlpDataStore;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.database.support.ui.RequiredLabel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public final class DataStoreDialog
extends JDialog
{
    /**
     * Owning list dialog; the OK button calls its findByName to reject duplicate names.
     */
    final DataStoreListDialog manager;
    
    JTextField nameField;
    /**
     * Store being edited, or null for a new one; buildStore mutates this same object, so a list
     * that already holds it sees the changes without re-adding it.
     */
    final SlpDataStore store;
    private JTextArea descriptionArea;
    private JCheckBox persistentBox;
    private JComboBox<FieldType> keyTypeBox;
    private FieldTreePanel valueFormPanel;
    
    private DialogCloseButton okButton;
    private DialogCloseButton cancelButton;
    
    public DataStoreDialog(final DataStoreListDialog manager, final SlpDataStore dataStore)
    {
        super(manager, (dataStore == null) ?
                "New Data Store" : "Data Store Properties", true);
        
        nameField = new JTextField();
        
        descriptionArea = new JTextArea();
        persistentBox = new JCheckBox();
        
        // The buttons are created before manager and store are assigned, which works because they
        // read those fields only when pressed, and that cannot happen before setVisible at the end
        // of the constructor.
        okButton = new NameValidatingOkButton(this, this, "Ok", null);
        cancelButton = new DialogCloseButton(this, "Cancel", null);
        
        this.manager = manager;
        store = dataStore;
        
        super.setLayout(new GridBagLayout());
        
        // Add the various controls
        //
        keyTypeBox = new JComboBox<>(SlurpUtils.allButLastTwoTypes());
        
        if (dataStore != null)
        {
            nameField.setText(dataStore.getName());
            descriptionArea.setText(dataStore.getDescription());
            persistentBox.setSelected(dataStore.isPersistent());
            keyTypeBox.setSelectedItem(dataStore.getKeyType());
            // Stores that report a read-only key keep their key type; for a new store the box is
            // never disabled.
            keyTypeBox.setEnabled(!dataStore.isKeyReadOnly());
            
            // The panel edits fields taken through SlurpUtils.deepCopy; the store's own container
            // is rewritten only when buildStore calls getValueForm.
            valueFormPanel = new FieldTreePanel(dataStore.getValueForm());
        }
        else
            valueFormPanel = new FieldTreePanel(SlpFieldContainer.newInstance());
        
        // Each label goes in column 0 of the current row and its control in column 1, and rowCtr
        // advances only after the control: rows 0 to 3 hold the four pairs, row 4 the value form
        // across both columns, and row 5 the buttons.
        int rowCtr = 0;
        
        super.add(new RequiredLabel("Name:"), new GridBagConstraints(0, rowCtr, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        
        super.add(nameField, new GridBagConstraints(1, rowCtr++, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                SlurpUtils.defaultInsets(), 0, 0));
        
        super.add(new JLabel("Description:"), new GridBagConstraints(0, rowCtr, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        
        final JScrollPane scrollPane;
        (scrollPane = new JScrollPane(descriptionArea)).setPreferredSize(new Dimension(600, 80));
        
        // The description area and the value form are the only cells with a vertical weight, so
        // they split any extra height when the dialog grows.
        super.add(scrollPane, new GridBagConstraints(1, rowCtr++, 1, 1,
                1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
        
        super.add(new JLabel("Persistent:"), new GridBagConstraints(0, rowCtr, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        
        super.add(persistentBox, new GridBagConstraints(1, rowCtr++, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        
        super.add(new JLabel("Key Type:"), new GridBagConstraints(0, rowCtr, 1, 1,
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        
        super.add(keyTypeBox, new GridBagConstraints(1, rowCtr++, 1, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        
        super.add(valueFormPanel, new GridBagConstraints(0, rowCtr++, 2, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
        
        // At the bottom of the dialog, put the familiar OK & Cancel buttons
        //
        final JPanel buttonPanel2;
        (buttonPanel2 = new JPanel()).add(okButton);
        buttonPanel2.add(cancelButton);
        
        super.add(buttonPanel2, new GridBagConstraints(0, rowCtr++, 2, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        
        super.pack();
        Slurp.getInstance().centerDialog(this);
        super.setVisible(true); // This will block while the modal dialog runs
    }
    
    /**
     * @return the new or edited store, or {@code null} if the user pressed Cancel.
     */
    public final SlpDataStore buildStore()
    {
        // Returns null unless the OK button reports that it closed the dialog; its shouldClose
        // allows that only for a non-empty name that no other store uses.
        if (!okButton.isClosed())
            // User pressed Cancel 
            return null;
        
        // Update the store object with the latest user input
        //
        if (store != null)
        {
            store.setName(nameField.getText());
            store.setDescription(descriptionArea.getText());
            store.setPersistent(persistentBox.isSelected());
            store.setKeyType((FieldType) keyTypeBox.getSelectedItem());
            store.setValueForm(valueFormPanel.getValueForm());
            
            return store;
        }
        
        // New store being created
        //
        final SlpDataStore newStore;
        (newStore = new SlpDataStore()).setId(
                SlurpUtils.uniqueTimeMillis());
        // The id set just above comes from SlurpUtils.uniqueTimeMillis; the list dialog's hidden
        // Id column, storeAt and the delete action all find the store by this id.
        newStore.setName(nameField.getText());
        newStore.setDescription(descriptionArea.getText());
        newStore.setPersistent(persistentBox.isSelected());
        newStore.setKeyType((FieldType) keyTypeBox.getSelectedItem());
        newStore.setValueForm(valueFormPanel.getValueForm());
        
        return newStore;
    }
}
