/*
 * A Runnable that shows a modal error dialog over the main application instance, and shows "No
 * message" when the message is null or empty.
 */
package com.ralvano.support;

import com.ralvano.Slurp;

import javax.swing.JOptionPane;

/**
 * Displays a message about an error.
 */
final class ErrorMessageTask implements Runnable {

	private final String message;
	
	/**
	 * Standard constructor.
	 */
	ErrorMessageTask(String message) {
		this.message = message;
	}

	@Override
	public final void run() {
		JOptionPane.showMessageDialog(
			Slurp.getInstance(), 
			message == null || message.length() == 0 ?
				"No message" :
				message,
			"Error",
			JOptionPane.ERROR_MESSAGE);
	}

}
