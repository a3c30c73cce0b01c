/*
 * Collects wsimport diagnostics: errors, fatal errors and warnings are appended to one text and
 * logged as warnings, debug and info go to FINEST, and plain messages are dropped.
 */
package com.ralvano.importer2;

import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.sun.tools.ws.wscompile.WsimportTool;

import org.xml.sax.SAXParseException;

final class WsimportErrorListener extends WsimportTool.Listener {
	private StringBuilder messages;
	private boolean hasError;

	private WsimportErrorListener(WsdlImportTool importTool) {
		// Listener is an inner class of WsimportTool, so its constructor needs the enclosing tool
		// instance.
		importTool.super();
		this.messages = new StringBuilder();
	}

	@Override
	public final void message(String text) {
	}

	@Override
	public final void error(SAXParseException exception) {
		this.hasError = true;
		// String.valueOf turns a null message into the text null, and each diagnostic adds one
		// line.
		this.messages.append(String.valueOf(exception.getMessage()) + "\n");
		Log.log(LogLevel.WARNING, exception.getMessage());
	}

	@Override
	public final void fatalError(SAXParseException exception) {
		this.hasError = true;
		this.messages.append(String.valueOf(exception.getMessage()) + "\n");
		Log.log(LogLevel.WARNING, exception.getMessage());
	}

	@Override
	public final void warning(SAXParseException exception) {
		this.messages.append(String.valueOf(exception.getMessage()) + "\n");
		Log.log(LogLevel.WARNING, exception.getMessage());
	}

	@Override
	public final void debug(SAXParseException exception) {
		Log.log(LogLevel.FINEST, exception.getMessage());
	}

	@Override
	public final void info(SAXParseException exception) {
		Log.log(LogLevel.FINEST, exception.getMessage());
	}

	public final String getErrorText() {
		// Warnings alone give null; once an error is seen, the text includes earlier warnings too,
		// so a warning w followed by an error e gives w and e on separate lines.
		if (this.hasError && this.messages.length() != 0) {
			return this.messages.toString();
		}
		return null;
	}

	WsimportErrorListener(WsdlImportTool importTool, byte marker) {
		this(importTool);
	}
}
