/*
 * A Runnable that shows a modal information dialog over the main application instance, passing the
 * message on unchanged, without a null or empty check.
 */
package com.ralvano.support;

import com.ralvano.Slurp;

import javax.swing.JOptionPane;

/**
 * Displays an informational message.
 */
final class InfoMessageTask implements Runnable {

	private final String message;
	
	/**
	 * Standard constructor.
	 */
	InfoMessageTask(String message) {
		this.message = message;
	}

	@Override
	public final void run() {
		JOptionPane.showMessageDialog(
			Slurp.getInstance(), 
			message,
			"Information",
			JOptionPane.INFORMATION_MESSAGE);
	}

}
