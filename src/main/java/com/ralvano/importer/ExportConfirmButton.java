/*
 * The export button of the services dialog. It offers to save an unsaved workspace, then exports
 * the services selected in the tree, and its return value decides whether the dialog closes.
 */
package com.ralvano.importer;

import com.ralvano.Slurp;
import com.ralvano.support.ServiceTrees;
import com.ralvano.support.SlurpUtils;
import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.config.SlpConfig;

import javax.swing.JDialog;

final class ExportConfirmButton
    extends DialogCloseButton
{
    private ExportServicesDialog exportDialog;

    ExportConfirmButton(ExportServicesDialog exportDialog, JDialog dialog, String text, String toolTip)
    {
        super(dialog, text, null);
        this.exportDialog = exportDialog;
    }

    @Override
    public final boolean shouldClose()
    {
        Slurp slurp = Slurp.getInstance();
        SlpConfig config = slurp.getConfig();
        if (config.isChanged()) {
            // Yes saves with a comment and continues, and No continues without saving. Any other
            // answer returns false, keeping the dialog open with nothing exported.
            switch(SlurpUtils.confirm(slurp, "Save workspace first?", true)) {
                case Yes:   config.save(null, "Prior to exporting services");  break;
                case No:    break;
                default:    return false;
            }
        }
        // The dialog closes only when exportServices returns true.
        return ExportServicesDialog.exportServices(ServiceTrees.collectSelectedServices(config, exportDialog.serviceTree), exportDialog.exportAllRadio.isSelected());
    }
}
