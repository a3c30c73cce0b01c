/*
 * Moves bytes between one file and the run data, in the direction set by the operation type. A
 * read copies the file to the component runner's piped output when one is open; otherwise it
 * buffers the whole file into the "Text" or "Binary" output element. A write or append copies the
 * runner's input stream into the file when there is one; otherwise it writes the input "Text" or
 * "Binary" element. When that element is absent, the file is still opened or created but nothing
 * is written to it. Both streams are closed in the finally block whatever the outcome.
 */
package com.ralvano.runtime.service.ops;

import com.ralvano.runtime.service.data.RunBinary;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.schema.operations.SlpFileOperation;
import com.ralvano.schemagen.operations.FileOperationType;
import com.ralvano.support.SlurpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

/**
 * Reads, writes or appends the file named by "FilePath", as "Text" (platform charset) or "Binary".
 * A streamed input is written as it arrives, and a streaming output flow gets the file's bytes.
 */
public final class FileOperationRunner extends OperationHandler {

    private SlpFileOperation operation;

    public FileOperationRunner(SlpFileOperation operation) {
        super(operation);
        this.operation = operation;
    }

    public final void execute(RunData input, RunData output) throws Exception {
        final FileOperationType type = operation.getOperationType();
        final File file = new File(((RunText) input.getElement("FilePath")).getValue());
        // Only the three TEXT types set this flag, and every other type takes the "Binary" element
        // path, so a new text type must be added here as well.
        final boolean text = type == FileOperationType.TEXT_READ || type == FileOperationType.TEXT_WRITE
                || type == FileOperationType.TEXT_APPEND;
        InputStream inStream = null;
        OutputStream outStream = null;

        try {
            if (type == FileOperationType.TEXT_READ || type == FileOperationType.BINARY_READ) {
                inStream = new FileInputStream(file);
                // A non-null piped output means the bytes go to the stream alone and no output
                // element is set.
                outStream = getComponentRunner().openPipedOutput();

                if (outStream != null) {
                    SlurpUtils.copyStream(inStream, outStream);
                } else {
                    final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    SlurpUtils.copyStream(inStream, bytes);

                    if (text) {
                        output.setElement("Text", new RunText(new String(bytes.toByteArray())));
                    } else {
                        output.setElement("Binary", new RunBinary(bytes.toByteArray()));
                    }
                }
            } else {
                // Append types open the file for appending; write types replace its content.
                outStream = new FileOutputStream(file, type == FileOperationType.TEXT_APPEND
                        || type == FileOperationType.BINARY_APPEND);
                // A non-null input stream takes precedence, and any "Text" or "Binary" element on
                // the input is then ignored.
                inStream = getComponentRunner().getInputStream();

                if (inStream != null) {
                    SlurpUtils.copyStream(inStream, outStream);
                } else if (text) {
                    final RunText value = (RunText) input.getElement("Text");

                    if (value != null) {
                        // getBytes without a charset uses the platform default, the same one reads
                        // use to decode with new String, so text written here reads back
                        // unchanged.
                        outStream.write(value.getValue().getBytes());
                    }
                } else {
                    final RunBinary value = (RunBinary) input.getElement("Binary");

                    if (value != null) {
                        outStream.write(value.getValue());
                    }
                }
            }
        } catch (InterruptedIOException exp) {
            // Interrupted I/O is rethrown as InterruptedException so callers handle it as a thread
            // interruption; the message and cause of the I/O exception are not carried over.
            throw new InterruptedException();
        } finally {
            // Close failures are ignored, so an earlier exception is the one that propagates.
            try {
                // Each stream is closed in its own try, so a failure closing the output does not
                // stop the input from being closed.
                if (outStream != null) {
                    outStream.close();
                }
            } catch (IOException exp) {
            }

            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (IOException exp) {
            }
        }
    }
}
