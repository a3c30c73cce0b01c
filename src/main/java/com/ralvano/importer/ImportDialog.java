/*
 * Modal dialog that lets the user pick which services of a config to import and how much of its
 * metadata to bring along. The constructor lays out three rows in a grid bag: a scrolled service
 * tree, a row with tree buttons and two exclusive metadata choices, and the Import and Cancel
 * buttons. The config, tree and all-metadata button are package-private so ImportAction can read
 * them when Import is pressed. Because the dialog is modal, the constructor does not return until
 * it is closed.
 */
package com.ralvano.importer;

import com.ralvano.Slurp;
import com.ralvano.editor.field.TreeButtonPanel;
import com.ralvano.runtime.server.ServerTools;
import com.ralvano.support.ServiceTrees;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.config.SlpConfig;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;

// A dialog to merge an imported config into the current config. 

@SuppressWarnings({"serial", "StringParameterIsNumber"})

public final class ImportDialog extends JDialog
{
    // The config being imported; ImportAction passes it to ConfigMerger, which changes it during
    // the merge.
    SlpConfig config;
              
    // Built from config in the constructor; ImportAction collects the services selected in it.
    JTree serviceTree;									// the service tree
 
    // Selected by default; its state becomes the includeAllMetadata flag of the merge.
    JRadioButton importAllButton = new JRadioButton("Import all the metadata"); // import everything

    // Serves as the second choice in the group: selecting it clears importAllButton, which is the
    // button ImportAction reads.
    private JRadioButton importReferencedButton =   // import only referenced metadata
            new JRadioButton("Import only the metadata referenced by the selected services");
    
    // Import service action button.
                     
    private DialogCloseButton importButton = new ImportAction(this, this, "Import", null);
    
    // Cancellation button.

    private DialogCloseButton cancelButton = new DialogCloseButton(this, "Cancel", null);

    /*****************************************************************************
    *   Construct a Dialog that asks which services of a config to import.       
    *****************************************************************************/
    
    public ImportDialog(SlpConfig config) {
        // Owned by the main Slurp window and modal.
        super(Slurp.getInstance(), "Select Service(s) to Import", true);
        
        this.config = config;

        setLayout(new GridBagLayout());
        
        // 1st element: The service/operation tree.  
        
        serviceTree = ServiceTrees.buildServiceTree(config);
        ServerTools.refreshTree(serviceTree, (Component) null);

        JScrollPane scroll = new JScrollPane(serviceTree);
        
        // Sets the initial tree area to 800 by 400; the 1.0 weights and BOTH fill let it take any
        // extra space when resized.
        scroll.setPreferredSize(new Dimension(800, 400));														
        add(scroll, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
                                            GridBagConstraints.CENTER, GridBagConstraints.BOTH, 
                                            SlurpUtils.defaultInsets(), 0, 0));
        
        // 2nd element: tree buttons and import options.
        
        JPanel buttonsPanel = new JPanel(new GridBagLayout());
        buttonsPanel.add(new TreeButtonPanel(serviceTree, null), 
            new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                    SlurpUtils.defaultInsets(), 0, 0));
        
        // The import metadata buttons.
        
        JPanel metaPanel = new JPanel(new GridBagLayout());
        // The group keeps only one metadata choice selected at a time.
        ButtonGroup group = new ButtonGroup();
                
        metaPanel.add(importAllButton, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0, 0));
        
        group.add(importAllButton);
        importAllButton.setSelected(true);
        
        metaPanel.add(importReferencedButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0, 0));
        
        group.add(importReferencedButton);

        // The choices sit in column 1, right of the tree buttons.
        buttonsPanel.add(metaPanel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, 
                                              GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
        
        add(buttonsPanel, 
            new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                SlurpUtils.zeroInsets(), 0, 0));
                
        // 3rd element: the OK/Cancel button panel.
        
        JPanel commandPanel = new JPanel();
        
        // Import runs ImportAction.shouldClose; Cancel is a plain DialogCloseButton.
        commandPanel.add(importButton);			
        commandPanel.add(cancelButton);		
                
        // Finally, lay out the command panel below the others.	  

        add(commandPanel, 
            new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                    SlurpUtils.defaultInsets(), 0, 0));
        // Packing first gives the dialog its final size, so centering works from that size.
        pack();
        
        // Center the dialog on the main Slurp form and display it as a modal dialog.

        Slurp.getInstance().centerDialog(this);
        // For this modal dialog setVisible blocks until it is closed, so the whole import happens
        // while the constructor waits here.
        setVisible(true);
    }
}
