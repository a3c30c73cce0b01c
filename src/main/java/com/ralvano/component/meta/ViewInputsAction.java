/*
 * Action that opens a data tree dialog on the run data and field container captured at
 * construction.
 */
package com.ralvano.component.meta;

import com.ralvano.outputview.DataTreeDialog;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.interFace.SlpFieldContainer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ViewInputsAction extends AbstractAction {
	private RunData data;
	private SlpFieldContainer container;
	private boolean inputs;
	private boolean modify;
	private boolean forEach;

	public ViewInputsAction(final ComponentEditor editor, final RunData data, final SlpFieldContainer container,
			final boolean inputs, final boolean modify, final boolean forEach) {
		// The label is built from the flags: modify adds /Modify, and inputs chooses Inputs or
		// Outputs. For example, modify without inputs gives View/Modify Outputs.
		super("View" + (modify?"/Modify":"") + (inputs ? " Inputs" : " Outputs"));
		this.data = data;
		this.container = container;
		this.inputs = inputs;
		this.modify = modify;
		this.forEach = forEach;
	}

	public final void actionPerformed(final ActionEvent e) {
		// Every flag, including forEach, is passed to a new dialog unchanged each time the action
		// fires.
		new DataTreeDialog(this.data, this.container, this.inputs, this.modify, this.forEach);
	}
}
