package com.ralvano.support;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Represents a message format for a service.
 */
public enum RequestFormat {

	JSON,
	XML,
	TXT,
	BIN,
	WSDL,
	JSONI,
	JSONO,
	XSDI,
	XSDO,
	SOAP;
	
	/**
	 * Returns a request format determined by the file name, e.g.
	 * "name.json" corresponds to RequestFormat.JSON, "name.xml" 
	 * to RequestFormat.XML, etc. If a file name does not end with
	 * .XXX where XXX is a recognized format, or the extension is
	 * SOAP, an exception is thrown.
	 */
	public static final RequestFormat fromFileName(String fileName) 
			throws Exception {
		int k;
		// Only the text after the last dot counts, upper-cased, so "a.b.Json" gives JSON and a
		// name with no dot is rejected. SOAP is refused here because valueOf would accept it.
		if ((k = fileName.lastIndexOf('.')) < 0 || 
				(fileName = fileName.substring(k + 1).toUpperCase()).equals(SOAP.name())) {
			throw new Exception(
				"Request format must be one of: *.json, *.xml, *.txt, *.bin, *.wsdl, *.jsoni, *.jsono, *.xsdi, *.xsdo or ?wsdl"
			);
		}
		try {
			// An unknown extension makes valueOf throw and falls through to the same message.
			return valueOf(fileName);
		} catch (IllegalArgumentException x) {}
		throw new Exception(
			"Request format must be one of: *.json, *.xml, *.txt, *.bin, *.wsdl, *.jsoni, *.jsono, *.xsdi, *.xsdo or ?wsdl"
		);
	}
	
	/**
	 * Strips the dot and the extension from the file name. 
	 */
	public static final String stripExtension(String fileName) {
		int k;
		// Only the last extension goes, so "a.tar.json" becomes "a.tar". When the file name itself
		// has no dot, a dot in a directory name is cut instead.
		if ((k = fileName.lastIndexOf('.')) >= 0)
			return fileName.substring(0, k);
	
		return fileName;
	}

	/**
	 * Returns the MIME request format content type.
	 */
	public final String contentType() {
		String contentType = null;
		switch(this) {
		case JSON:
		case JSONI:
		case JSONO:
			contentType = "application/json";
			break;
		case XML:
		case WSDL:
		case XSDI:
		case XSDO:
			contentType = "application/xml";
			break;
		case SOAP:
			contentType = "text/xml";
			break;
		case TXT:
			contentType = "text/plain";
			break;
		case BIN:
			// Binary content gets no charset parameter; every other format gets "; charset=utf-8"
			// appended below.
			return "application/octet-stream";
		}
		
		return contentType + "; charset=utf-8";
	}
	
	/**
	 * Formats an error message for this protocol.
	 */
	public final String formatError(String errorMessage) {
		switch (this) {
		case BIN:
		case JSON:
		case JSONI:
		case JSONO:
		case WSDL:
			errorMessage = "{\"error\":\"" + 
				StringEscapeUtils.escapeJson(errorMessage) +
				"\"}";
			break;
		case XML:
		case XSDI:
		case XSDO:
			errorMessage = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<error>" +
				StringEscapeUtils.escapeXml11(errorMessage) +
				"</error>";
			break;
		case TXT:
			break;
		case SOAP:
			errorMessage = 
				"<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">" +
				"<soap:Body>" +
				"<soap:Fault>" +
				"<faultcode>soap:Server</faultcode>" +
				"<faultstring>" +
				StringEscapeUtils.escapeXml11(errorMessage) + 
				"</faultstring>" +
				"</soap:Fault>" +
				"</soap:Body>" +
				"</soap:Envelope>";				
			break;
		default:
			// Reached only by a constant with no case of its own, which then yields null.
			errorMessage = null;
		}
		return errorMessage;
	}
	
}
