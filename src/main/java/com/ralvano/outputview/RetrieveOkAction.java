/*
 * OK button of RetrieveDataDialog: when pressed, it builds a data tree from the selected test
 * input and gives its model to the host RunDialog before returning true.
 */
package com.ralvano.outputview;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schemagen.operations.TestInput;

import javax.swing.JDialog;
import javax.swing.JTree;

final class RetrieveOkAction extends DialogCloseButton {

	private RetrieveDataDialog retrieveDialog;

	RetrieveOkAction(RetrieveDataDialog retrieveDialog, JDialog parent, String title, String tooltip) {
		super(parent, title, null);
		this.retrieveDialog = retrieveDialog;
	}

	@Override
	public final boolean shouldClose() {
		// selectedRow is a valid index here because the button is enabled only while a row is
		// selected.
		TestInput test = retrieveDialog.operation.getTestInputs().get(retrieveDialog.selectedRow);
		JTree tree = test.getInput().buildTree(retrieveDialog.operation.getOutputContainer());
		retrieveDialog.host.setTreeModel(tree.getModel());
		return true;
	}
}
