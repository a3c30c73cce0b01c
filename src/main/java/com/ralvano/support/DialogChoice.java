package com.ralvano.support;

import javax.swing.JOptionPane;

/**
 * Represents an option chosen in a confirmation dialog.
 */
public enum DialogChoice {

	Yes,
	No,
	Cancel;
	
	/**
	 * Returns a DialogChoice enum from a code returned from
	 * JOptionPane dialog confirmations.
	 */
	public static final DialogChoice fromOptionCode(int code) {
		// CANCEL_OPTION, CLOSED_OPTION and any other code all map to Cancel, so dismissing the
		// dialog counts as Cancel.
		switch (code) {
		case JOptionPane.YES_OPTION:
			return Yes;
		case JOptionPane.NO_OPTION:
			return No;
		default:
			return Cancel; 
		}
	}
	
}
