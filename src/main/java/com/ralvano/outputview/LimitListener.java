/*
 * Reacts to OutputDialog's limit combo box by rebuilding the tree from a fresh copy of the full
 * run data, cut to the chosen limit.
 */
package com.ralvano.outputview;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LimitListener implements ActionListener {

	private OutputDialog theDialog;

	LimitListener(OutputDialog theDialog) {
		this.theDialog = theDialog;
	}

	public final void actionPerformed(ActionEvent actionEvent) {
		int limitNum = RunDialog.getSelectedInt(theDialog.limitBox);
		// Copying from runData each time means a larger limit brings back containers that a
		// smaller one cut off; only a positive limit truncates.
		theDialog.viewData = theDialog.runData.copyData();
		if (limitNum > 0)
			theDialog.viewData.truncateLists(limitNum);
		theDialog.tree.setModel(theDialog.viewData.toSchemaData().buildTree(theDialog.rootContainer).getModel());
	}
}
