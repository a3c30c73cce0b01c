/*
 * Rethrows each error and fatalError exception back to the SAX parser, so either one stops the
 * parse, while warning only logs the message at FINEST and the parse continues.
 */
package com.ralvano.support;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Makes parse errors fail the parse; warnings are only logged.
 */
public final class XmlErrorHandler implements ErrorHandler {

	@Override
	public final void warning(SAXParseException exception) {
		Log.log(LogLevel.FINEST, "XML warning: " + exception.getMessage());
	}

	@Override
	public final void error(SAXParseException exception) throws SAXException {
		throw exception;
	}

	@Override
	public final void fatalError(SAXParseException exception) throws SAXException {
		throw exception;
	}

}
