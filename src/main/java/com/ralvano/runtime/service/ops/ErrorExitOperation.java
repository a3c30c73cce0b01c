package com.ralvano.runtime.service.ops;

import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.schema.operations.SlpServiceErrorExitOperation;

import javax.servlet.http.HttpServletResponse;

/**
 * Ends the service run with an error whose message is the "Format" text with its placeholders
 * expanded, optionally setting the HTTP status of the response.
 */
public final class ErrorExitOperation extends OperationHandler {

    public ErrorExitOperation(SlpServiceErrorExitOperation operation) {
        super(operation);
    }

    public final void execute(RunData input, RunData output) throws Exception {
        execute(input);
    }

    public final void execute(RunData input) throws Exception {
        final String message = substitutePlaceholders(input, getElementText(input, "Format"));
        final RunInteger httpCode = (RunInteger) input.getElement("HttpCode");
        final HttpServletResponse response = getServiceRuntime().getResponse();

        // The status is set before the exception, so the servlet keeps it when writing the error.
        if (httpCode != null && response != null) {
            response.setStatus(httpCode.getValue().intValue());
        }

        throw new Exception(message);
    }
}
