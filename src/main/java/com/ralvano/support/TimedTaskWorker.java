package com.ralvano.support;

import javax.swing.JDialog;
import javax.swing.SwingWorker;

/**
 * Runs a task and disposes a dialog after a specified number
 * of milliseconds.
 */
final class TimedTaskWorker extends SwingWorker {

	private final Runnable task;
	private final int delayMillis;
	private final JDialog dialog;
	
	/**
	 * Standard constructor.
	 */
	TimedTaskWorker(Runnable task, int delayMillis, JDialog dialog) {
		this.task = task;
		this.delayMillis = delayMillis;
		this.dialog = dialog;
	}
	
	@Override
	protected final void done() {
		// done() runs after success, failure or cancellation, so the dialog is always disposed.
		dialog.dispose();
	}
	
	@Override
	protected final Object doInBackground() throws Exception {
		// Runs on the worker thread, not the event thread. The sleep keeps the dialog open for
		// delayMillis afterwards.
		task.run();
		Thread.sleep(delayMillis);
		return null;
	}

}
