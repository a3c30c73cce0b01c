package com.ralvano.outputview;

import com.ralvano.a.l.button.ActionButton;

import java.awt.event.ActionEvent;

/**
 * Clears the test data: the input tree is rebuilt empty.
 */
final class ReloadTreeAction extends ActionButton {
	private RunDialog owner;
	
	ReloadTreeAction(RunDialog owner, String label) {
		super(label, null);
		this.owner = owner;
	}
	
	@Override
	protected final void onAction(ActionEvent e) {
		owner.setTreeModel(owner.inputContainer.toData().buildTree(owner.inputContainer).getModel());
	}
}
