/*
 * Builds a SOAP request document from the input, posts it to the "Url" address over HTTP, and maps
 * the parsed reply into the output. The operation's namespaces are gathered into one
 * NamespaceRegistry that is declared on the envelope and also passed to each request field's
 * writeXml. The whole request is serialized to bytes before the connection is opened. "HttpCode"
 * and the response headers are set on the output before the reply body is parsed, so they are
 * already stored when parsing fails or a fault is thrown, and the connection is disconnected in a
 * finally block whatever the outcome.
 */
package com.ralvano.runtime.service.ops;

import com.ralvano.runtime.server.ServerTools;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpWsOperation;
import com.ralvano.schemagen.operations.Namespace;
import com.ralvano.support.NamespaceRegistry;
import com.ralvano.support.SlurpUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Calls a SOAP 1.1 web service: the "Request" fields become the children of the envelope's Body,
 * "SoapHeader" text goes in its Header, and the response Body's children fill "Response". A SOAP
 * fault fails the operation with its faultstring.
 */
public final class WebServiceOperation extends OperationHandler {

    /**
     * Namespace of the SOAP 1.1 envelope, bound to the "soap" prefix on the envelope element.
     */
    private static final String SOAP_NS = "http://schemas.xmlsoap.org/soap/envelope/";
    private SlpWsOperation operation;

    public WebServiceOperation(SlpWsOperation operation) {
        super(operation);
        this.operation = operation;
    }

    public final void execute(RunData input, RunData output) throws Exception {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // SOAP messages carry no DTD, so any is rejected to block external entities.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        final DocumentBuilder builder = factory.newDocumentBuilder();
        final NamespaceRegistry registry = new NamespaceRegistry();

        for (Namespace namespace : operation.getNamespaces()) {
            registry.prefixFor(namespace.getPrefix(), namespace.getUri());
        }

        // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - build the envelope
        final Document document = builder.newDocument();
        // The element is created with a prefixed plain name, so its namespace comes only from the
        // xmlns:soap attribute set on the next line.
        final Element envelope = document.createElement("soap:Envelope");
        envelope.setAttribute("xmlns:soap", SOAP_NS);
        // Null request values are written with xsi:nil.
        envelope.setAttribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        registry.declareNamespaces(envelope);
        document.appendChild(envelope);
        final RunText soapHeader = (RunText) input.getElement("SoapHeader");

        if (soapHeader != null) {
            final Element header = document.createElement("soap:Header");
            // The header text is wrapped in one Header element so it may hold several top-level
            // nodes; for example, "<a/><b/>" parses to one root with two children. Each child is
            // copied with importNode, because a node of another document cannot be appended
            // directly.
            final Document headerDocument = builder.parse(new ByteArrayInputStream(
                    ("<Header>" + soapHeader.getValue() + "</Header>").getBytes()));

            for (Node node = headerDocument.getDocumentElement().getFirstChild(); node != null; node = node.getNextSibling()) {
                header.appendChild(document.importNode(node, true));
            }

            envelope.appendChild(header);
        }

        final Element body = document.createElement("soap:Body");
        envelope.appendChild(body);
        final RunData request = input.getSingularContainer("Request");

        if (request != null) {
            // Fields are written in the schema's order rather than the data's order, and schema
            // fields that have no value in the request are skipped.
            for (SlpField field : ((SlpFieldContainer) operation.getInput().getField("Request")).getFields()) {
                final RunElement element = request.getElement(field.getName());

                if (element != null) {
                    element.writeXml(getComponentRunner(), document, registry, body, field);
                }
            }
        }

        final ByteArrayOutputStream requestBytes = new ByteArrayOutputStream();
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), new StreamResult(requestBytes));

        // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - call
        final HttpURLConnection con = (HttpURLConnection) new URI(((RunText) input.getElement("Url")).getValue()).toURL().openConnection();

        try {
            con.setDoOutput(true);
            applyRequestHeaders(input, con, true);
            // The flow's timeout, when set, applies to both connecting and reading; when it is
            // null, the connection keeps its default timeouts.
            final Integer timeout = getComponentRunner().getFlowLookup().getConnectionTimeout();

            if (timeout != null) {
                con.setConnectTimeout(timeout);
                con.setReadTimeout(timeout);
            }

            try (OutputStream stream = con.getOutputStream()) {
                stream.write(requestBytes.toByteArray());
            }

            final int httpCode = con.getResponseCode();
            output.setElement("HttpCode", new RunInteger((long) httpCode));
            readResponseHeaders(con, output);
            // Faults come back with status 500, so the error stream is read as a response too.
            final InputStream response = con.getErrorStream() != null ? con.getErrorStream() : con.getInputStream();
            final ByteArrayOutputStream responseBytes = new ByteArrayOutputStream();

            try {
                SlurpUtils.copyStream(response, responseBytes);
            } finally {
                // The stream is closed even when copying fails, before the bytes are parsed.
                response.close();
            }

            final Element root;

            try {
                root = builder.parse(new ByteArrayInputStream(responseBytes.toByteArray())).getDocumentElement();
            } catch (Exception exp) {
                // A reply that is not XML, such as an HTML error page, is reported with its status
                // code and raw text instead of the parser's error.
                throw new Exception("HTTP " + httpCode + ": " + responseBytes.toString());
            }

            final Element responseBody = ServerTools.findChildElement(root, "Body");

            // The root name is compared with its prefix stripped, so the envelope is accepted
            // under any prefix the server uses.
            if (!ServerTools.stripPrefix(root.getNodeName()).equals("Envelope") || responseBody == null) {
                throw new Exception("Invalid SOAP response: " + responseBytes.toString());
            }

            final Element fault = ServerTools.findChildElement(responseBody, "Fault");

            if (fault != null) {
                final Element faultString = ServerTools.findChildElement(fault, "faultstring");
                // When there is no faultstring child, the whole text content of the Fault element
                // becomes the message.
                throw new Exception(faultString != null ? faultString.getTextContent() : fault.getTextContent());
            }

            final RunData responseData = new RunData();
            // The children of the response Body are read against the schema of the output's
            // "Response" field.
            responseData.readXmlFields(getComponentRunner(), responseBody,
                    operation.getOutput().findNonListContainerField("Response"));
            output.setElement("Response", responseData);
        } finally {
            con.disconnect();
        }
    }
}
