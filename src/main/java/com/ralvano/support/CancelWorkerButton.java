/*
 * A dialog button whose action cancels a SwingWorker with cancel(true), which also asks the
 * worker's thread to be interrupted if the task is already running.
 */
package com.ralvano.support;

import com.ralvano.a.l.button.DialogCloseButton;

import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

/**
 * Button that cancels a currently running worker.
 */
final class CancelWorkerButton extends DialogCloseButton {

	private final SwingWorker worker;
	
	/**
	 * Standard constructor.
	 */
	CancelWorkerButton(
			JDialog dialog, 
			String title, 
			String help,
			SwingWorker worker) {
		super(dialog, title, null);
		this.worker = worker;
	}
	
	@Override
	protected final void onAction(ActionEvent event) {
		worker.cancel(true);
	}

}
