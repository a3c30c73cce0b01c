/*
 * Runs wsimport with its own error listener, keeps one error message for the caller and returns
 * the tool's success flag.
 */
package com.ralvano.importer2;

import com.sun.tools.ws.wscompile.AbortException;
import com.sun.tools.ws.wscompile.WsimportTool;

final class WsdlImportTool extends WsimportTool {
	private String errorMessage;

	public WsdlImportTool() {
		super(System.out);
	}

	@Override
	public final boolean run(String[] args) {
		WsimportErrorListener errorListener = new WsimportErrorListener(this, (byte) 0);
		WsimportTool.Receiver receiver = new WsimportTool.Receiver(errorListener);
		// Stays false when AbortException is thrown.
		boolean result = false;
		try {
			result = super.run(args, errorListener, receiver);
		} catch (AbortException e) {
			// fall through...
		} catch (IllegalArgumentException e) {
			this.errorMessage = "Invalid WSDL";
			return result;
		} finally {
			// The message is filled only while it is still null, so the Invalid WSDL text
			// survives; otherwise the listener's error text, possibly null, is kept.
			if (this.errorMessage == null) {
				this.errorMessage = errorListener.getErrorText();
			}
		}
		return result;
	}

	public final String getErrorMessage() {
		return this.errorMessage;
	}
}
