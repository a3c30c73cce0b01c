/*
 * Runs the import chosen in ImportDialog when its Import button is used. shouldClose offers to
 * save unsaved workspace changes, then merges the dialog's config into the current one through
 * ConfigMerger, passing the services selected in the dialog's tree and the all-metadata choice. A
 * merge error is shown and false returned; on success the workspace divider is moved and the
 * display repainted.
 */
package com.ralvano.importer;

import com.ralvano.Slurp;
import com.ralvano.designer.editor.ServiceTabPane;
import com.ralvano.support.ServiceTrees;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.config.SlpConfig;

import javax.swing.JDialog;

final class ImportAction extends DialogCloseButton
{ 
    /**
     * Supplies the imported config, the service tree and the metadata choice.
     */
    private ImportDialog dialog;
    
    /*****************************************************************************
    *   Construct an action.                                                     *
    *****************************************************************************/
    
    ImportAction(ImportDialog dialog, JDialog owner, String name, String hint) {
        super(owner, name, null);
        this.dialog = dialog;
    }
    
    /*****************************************************************************
    *	Do the import operation.                                                 *
    *****************************************************************************/
    
    @Override
    public final boolean shouldClose() {
        Slurp slurp = Slurp.getInstance();
        SlpConfig baseCfg, importCfg = dialog.config;
        
        // If the current config has changes not saved, prompt the user to save.
        
        if ((baseCfg = slurp.getConfig()).isChanged())
            switch (SlurpUtils.confirm(slurp, "Save workspace first?", true)) {
                // Yes saves before merging, No merges without saving, and any other answer returns
                // false before anything is changed.
                case Yes:
                    baseCfg.save(null, "Prior to importing services");
                    break;
                    
                case No:
                    break;
                    
                default:
                    return false;
            }
        
        // Merge the imported configuration into the base configuration.
        
        String err;
        
        // When the all-metadata button is not selected the merger calls removeUnusedItems on the
        // imported config; the imported config itself is changed by the merge.
        if ((err = ConfigMerger.mergeConfigs(baseCfg, importCfg, 
                ServiceTrees.collectSelectedServices(importCfg, dialog.serviceTree),
                dialog.importAllButton.isSelected())) != null) {
            SlurpUtils.showWrappedMessage(err + ". Correct the issue in either " +
                "configuration and then retry import.");
            return false;
        }
        else if ((err = baseCfg.getMissingServiceMessage(false)) != null)
            SlurpUtils.showLater(err);
		
        // Force a divider move of the workspace so the imported services are visible.
        
        ServiceTabPane workspace;
        
        (workspace = slurp.getWorkspace()).setDividerLocation(
                workspace.getLeftComponent().getPreferredSize().width + 5);

        // After the divider moves to the left pane's preferred width plus 5, the display is
        // repainted to show the merged services.
        slurp.getDisplayComponent().repaint();
        return true;
    }
}
