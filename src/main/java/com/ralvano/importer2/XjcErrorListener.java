/*
 * Logs XJC diagnostics and remembers the message of the first error or fatal error; warnings and
 * info are only logged.
 */
package com.ralvano.importer2;

import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.sun.tools.xjc.XJCListener;

import org.xml.sax.SAXParseException;

final class XjcErrorListener extends XJCListener {
	private String firstError;

	private XjcErrorListener() {
	}

	public final String getFirstError() {
		return this.firstError;
	}

	@Override
	public final void warning(SAXParseException exception) {
		Log.log(LogLevel.WARNING, exception.getMessage(), exception);
	}

	@Override
	public final void info(SAXParseException exception) {
		Log.log(LogLevel.FINEST, exception.getMessage(), exception);
	}

	@Override
	public final void fatalError(SAXParseException exception) {
		// Only the first message is kept, but a null message leaves the field open for a later
		// one.
		if (this.firstError == null) {
			this.firstError = exception.getMessage();
		}
		Log.log(LogLevel.WARNING, exception.getMessage(), exception);
	}

	@Override
	public final void error(SAXParseException exception) {
		if (this.firstError == null) {
			this.firstError = exception.getMessage();
		}
		Log.log(LogLevel.WARNING, exception.getMessage(), exception);
	}

	/**
	 * Delegates to the private constructor; the byte argument is unused.
	 */
	XjcErrorListener(byte marker) {
		this();
	}
}
