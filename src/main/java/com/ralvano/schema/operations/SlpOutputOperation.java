/*
 * Supports the outputs component of a service, whose input and output containers are one and the
 * same output container. onDrop installs a new read-only container set to adjust all fields, and
 * double-click edits it through the schema dialog. execute marks the run context as bypassed,
 * passes every input element through to the output, and then moves streamed data between the
 * runner's streams and the container's streamable field. isValid rejects output fields on
 * background services before running the common validation.
 */
package com.ralvano.schema.operations;

import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.app.schemadialog.XmlSchemaDialog;
import com.ralvano.support.SlurpUtils;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.runtime.service.data.RunBinary;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.schema.component.OperationStatus;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.OutputOperation;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

public class SlpOutputOperation extends OutputOperation {

    @Override
    public ComponentInfo getComponentInfo() {
        return ComponentInfo.OUTPUTS;
    }

    @Override
    public String getPanelTitle() {
        return "Outputs";
    }

    @Override
    public SlpFieldContainer getInputContainer() {
        // Returns the output container as the input side too, so fields arriving at this component
        // are the service's declared outputs.
        return getOutput();
    }

    @Override
    public SlpFieldContainer getOutputContainer() {
        return getOutput();
    }

    @Override
    public void onDrop(DesignCanvas canvas) {
        // Starts every dropped outputs component with an empty read-only container that is set to
        // adjust all fields.
        final SlpFieldContainer output = SlpFieldContainer.newInstanceRO();
        output.setAdjustAllFields(Boolean.TRUE);
        setOutput(output);
    }

    @Override
    public void onDoubleClick(DesignCanvas canvas) {
        new XmlSchemaDialog(null, this, canvas, false);
    }

    @Override
    public int countConstantRefsByIdOrName(long constId, String constName) {
        return 0;
    }

    @Override
    public int execute(RunData input, RunData output) throws Exception {
        getComponentRunner().getRunContext().markBypassed();

        // All input elements are passed through first, so the streaming code below only adds or
        // replaces the streamable field.
        output.getElements().putAll(input.getElements());

        InputStream is = getComponentRunner().getInputStream();
        OutputStream os = getComponentRunner().getOutputStream();

        try {
            // With an output stream, data comes either straight from the input stream or from the
            // streamable field's value. Without an output stream, a present input stream is read
            // into the streamable field.
            if (os != null) {
                if (is != null) {
                    SlurpUtils.copyStream(is, os);
                } else {
                    SlpDataField field = getOutput().getStreamableField();
                    RunElement element;
                    // If the streamable field has no element in the input, nothing is written.
                    // Text is encoded with the platform default charset by getBytes().
                    if ((element = input.getElement(field.getName())) != null) {
                        if (field.getType() == FieldType.TEXT) {
                            os.write(((RunText) element).getValue().getBytes());
                        } else if (field.getType() == FieldType.BINARY) {
                            os.write(((RunBinary) element).getValue());
                        }
                    }
                }
            } else {
                if (is != null) {
                    // The whole input stream is buffered in memory before it is stored. Text is
                    // decoded with the platform default charset.
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    SlurpUtils.copyStream(is, baos);
                    SlpDataField field = getOutput().getStreamableField();
                    FieldType fieldType;
                    // Only TEXT and BINARY fields receive the buffered data; for any other type it
                    // is dropped.
                    if ((fieldType = field.getType()) == FieldType.TEXT) {
                        output.setElement(field.getName(), new RunText(new String(baos.toByteArray())));
                    } else if (fieldType == FieldType.BINARY) {
                        output.setElement(field.getName(), new RunBinary(baos.toByteArray()));
                    }
                }
            }
        } catch (InterruptedIOException e) {
            // An interrupted stream copy is reported as a plain InterruptedException so that
            // callers see the interruption; the original exception is not attached.
            throw new InterruptedException();
        } finally {
            // Both streams are closed even when copying fails. Errors from closing are ignored so
            // they cannot hide the outcome.
            if (os != null) {
                try {
                    os.close();
                } catch (IOException ex) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                }
            }
        }

        return 0;
    }


    @Override
    public OperationStatus isValid(SlpService service) {
        // A background service must declare no output fields. This check runs before
        // commonValidation and does not depend on the component being disabled.
        if (service.isBackground() &&
            getOutputContainer().getFields().size() != 0)
            return OperationStatus.InvalidBackgroundService;

        return commonValidation(service);
    }
}
