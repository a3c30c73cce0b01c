/*
 * Re-applies DataTreeDialog's container limit. It saves edits from the current tree into viewData
 * when that tree is complete, truncates a copy and rebuilds the tree from it. It then turns
 * editing on or off depending on whether anything was cut off.
 */
package com.ralvano.outputview;

import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.data.SlpData;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener {

    private DataTreeDialog theDialog;

    RefreshListener(DataTreeDialog theDialog) {
        this.theDialog = theDialog;
    }

    public void actionPerformed(ActionEvent actionEvent) {
        // This checks the previous flag: a truncated tree is not read back, since that would drop
        // the hidden containers from viewData.
        if (theDialog.modify && !theDialog.hasMissingContainers)
            theDialog.viewData = new SlpData(theDialog.tree).toRunData(theDialog.container);
        int truncNum = RunDialog.getSelectedInt(theDialog.limitCombo);
        RunData truncatedData = theDialog.viewData.copyData();
        // truncateLists reports whether it removed anything; while it did, saving, tooltips and
        // detail editing are off so a partial tree cannot be saved.
        if (truncNum > 0)
            theDialog.hasMissingContainers = truncatedData.truncateLists(truncNum);
        else
            theDialog.hasMissingContainers = false;
        if (theDialog.modify) {
            theDialog.saveAction.setEnabled(!theDialog.hasMissingContainers);
            theDialog.saveAction.setToolTipText(theDialog.hasMissingContainers ? "Save disabled due to containers missing from view" : null);
        }
        theDialog.tree.setModel(truncatedData.toSchemaData().buildTree(theDialog.container).getModel());
        DataTreeCellRenderer r = (DataTreeCellRenderer) theDialog.tree.getCellRenderer();
        r.setShowTooltips(theDialog.modify && !theDialog.hasMissingContainers);
        theDialog.detailPanel.setReadOnly(!theDialog.modify || theDialog.hasMissingContainers);
    }
}
