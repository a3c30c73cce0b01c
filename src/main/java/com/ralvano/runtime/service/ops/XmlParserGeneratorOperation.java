package com.ralvano.runtime.service.ops;

import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpXmlOperation;
import com.ralvano.schemagen.operations.Namespace;
import com.ralvano.schemagen.operations.OperationType;
import com.ralvano.support.NamespaceRegistry;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Parses the "Xml" text (or the streamed input) into the output fields, or generates XML from the
 * "Inputs" container into "Xml" (or the streaming output flow), with the operation's namespaces.
 */
public final class XmlParserGeneratorOperation extends OperationHandler {

    private SlpXmlOperation operation;

    public XmlParserGeneratorOperation(SlpXmlOperation operation) {
        super(operation);
        this.operation = operation;
    }

    public final void execute(RunData input, RunData output) throws Exception {
        try {
            if (operation.getOperationType() == OperationType.PARSER) {
                InputStream stream = getComponentRunner().getInputStream();

                if (stream == null) {
                    stream = new ByteArrayInputStream(getElementText(input, "Xml").getBytes());
                }

                final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // No DTD is expected, so any is rejected to block external entities.
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                final Document document;

                try {
                    document = factory.newDocumentBuilder().parse(stream);
                } finally {
                    stream.close();
                }

                // The document element is the output's one top field, so it is read as the child
                // of a wrapper.
                final Element wrapper = document.createElement("root");
                wrapper.appendChild(document.getDocumentElement());
                output.readXmlFields(getComponentRunner(), wrapper, operation.getOutputContainer());
            } else {
                final NamespaceRegistry registry = new NamespaceRegistry();

                for (Namespace namespace : operation.getNamespaces()) {
                    registry.prefixFor(namespace.getPrefix(), namespace.getUri());
                }

                SlpFieldContainer container = (SlpFieldContainer) operation.getInputContainer().getField("Inputs");
                RunData data = input.getSingularContainer("Inputs");
                final List<SlpField> fields = container.getFields();

                // A single container inside Inputs is the document element itself.
                if (fields.size() == 1 && fields.get(0).isContainerField() && !fields.get(0).isList()) {
                    container = (SlpFieldContainer) fields.get(0);
                    data = data == null ? null : data.getSingularContainer(container.getName());
                }
                // A streamed list alone leaves its containers unbound: they are written empty, the list from the stream.
                if (data == null) {
                    data = new RunData();
                }

                final OutputStream stream = getComponentRunner().openPipedOutput();
                final OutputStream os = stream != null ? stream : new ByteArrayOutputStream();

                try {
                    RunData.writeXml(getComponentRunner(), os, data, container,
                            getBooleanField(input, "Format"), getBooleanField(input, "OmitHeader"), registry);
                } finally {
                    os.close();
                }

                if (stream == null) {
                    output.setElement("Xml", new RunText(os.toString()));
                }
            }
        } catch (InterruptedIOException exp) {
            throw new InterruptedException();
        }
    }
}
