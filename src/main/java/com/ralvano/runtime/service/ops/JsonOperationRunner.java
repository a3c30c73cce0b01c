package com.ralvano.runtime.service.ops;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpJsonOperation;
import com.ralvano.schemagen.operations.OperationType;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * Parses the "Json" text (or the streamed input) into the output fields, or generates JSON from
 * the "Inputs" container into "Json" (or the streaming output flow), indented when "Format" is set.
 */
public final class JsonOperationRunner extends OperationHandler {

    private SlpJsonOperation operation;

    public JsonOperationRunner(SlpJsonOperation operation) {
        super(operation);
        this.operation = operation;
    }

    public final void execute(RunData input, RunData output) throws Exception {
        try {
            if (operation.getOperationType() == OperationType.PARSER) {
                final InputStream stream = getComponentRunner().getInputStream();
                final JsonFactory factory = new JsonFactory();

                try (JsonParser parser = stream != null ? factory.createParser(stream)
                        : factory.createParser(getElementText(input, "Json"))) {
                    // readJson starts at the object's first token.
                    parser.nextToken();
                    output.readJson(getComponentRunner(), parser, operation.getOutputContainer());
                }
            } else {
                final OutputStream stream = getComponentRunner().openPipedOutput();
                final OutputStream os = stream != null ? stream : new ByteArrayOutputStream();
                // A streamed list alone leaves Inputs unbound: it is written empty, the list from the stream.
                final RunData inputs = input.getSingularContainer("Inputs");

                try {
                    RunData.writeJson(getComponentRunner(), os, inputs != null ? inputs : new RunData(),
                            (SlpFieldContainer) operation.getInputContainer().getField("Inputs"),
                            getBooleanField(input, "Format"));
                } finally {
                    os.close();
                }

                if (stream == null) {
                    output.setElement("Json", new RunText(os.toString()));
                }
            }
        } catch (InterruptedIOException exp) {
            throw new InterruptedException();
        }
    }
}
