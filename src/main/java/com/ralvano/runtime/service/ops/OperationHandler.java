/*
 * Base class for runtime operation handlers: each subclass implements execute, reading named
 * inputs from one RunData and writing named outputs to another, and reaches the running component
 * and service through the operation it wraps. It also supplies shared helpers: expanding $f, $c,
 * $p and $r placeholders in text, reading fields as text, copying authentication and custom
 * headers onto an HttpURLConnection, and copying response headers back into RunData.
 */
package com.ralvano.runtime.service.ops;

import com.fasterxml.jackson.core.JsonGenerator;
import com.ralvano.Slurp;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.runtime.service.ComponentRunner;
import com.ralvano.runtime.service.ServiceRunner;
import com.ralvano.runtime.service.RuntimeProperty;
import com.ralvano.runtime.service.data.RunBoolean;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunDataList;
import com.ralvano.runtime.service.data.RunDataType;
import com.ralvano.runtime.service.data.RunElement;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.config.SlpConstant;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpRsOperation;
import com.ralvano.schema.operations.SlpWsOperation;
import com.ralvano.schemagen.operations.WsOperation;
import com.ralvano.support.SlurpUtils;

import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class OperationHandler {

    private SlpOperation operation;
    // Matches $f{field}, $c{constant}, $p{system property} and $r{runtime variable}
    public static final Pattern PLACEHOLDER_PATTERN = Pattern.compile("\\$([fcpr])\\{([^\\}]+)\\}");

    public OperationHandler(SlpOperation operation) {
        this.operation = operation;
    }

    public abstract void execute(RunData input, RunData output) throws Exception;

    public final ComponentRunner getComponentRunner() {
        return operation.getComponentRunner();
    }

    public final ServiceRunner getServiceRuntime() {
        return operation.getComponentRunner().getRunContext();
    }

    /**
     * Returns a field as text: an absent field gives an empty string, a scalar its toString, and a
     * container or container list is serialised to JSON using the field's definition from the
     * input schema.
     */
    protected final String getElementText(RunData input, String elemName) throws Exception {
        final RunElement inputElem = input.getElement(elemName);

        if (inputElem == null) {
            return "";
        }

        final RunDataType dataType = inputElem.getDataType();

        if (dataType != RunDataType.CONTAINER &&
            dataType != RunDataType.CONTAINER_LIST) {
            return inputElem.toString();
        } else {
            final ByteArrayOutputStream os = new ByteArrayOutputStream();
            final JsonGenerator generator = RunElement.createJsonGenerator(os, false);
            inputElem.writeJsonField(null,
                    generator,
                    null,
                    (SlpFieldContainer) operation.getInputContainer().getField(elemName));
            generator.close();
            return os.toString();
        }
    }

    /**
     * An absent field counts as false, so optional flags default to off.
     */
    protected static boolean getBooleanField(RunData runData, String fieldName) {
        final RunBoolean runBoolean = (RunBoolean) runData.getElement(fieldName);

        if (runBoolean == null || !runBoolean.getValue()) {
            return false;
        }

        return true;
    }

    /**
     * An unknown constant name fails rather than expanding to nothing.
     */
    protected static String getConstant(String name) throws Exception {
        final SlpConstant constant = Slurp.getInstance().getConfig().findConstantByName(name);

        if (constant == null) {
            throw new Exception("Missing constant '" + name + "'");
        }

        return constant.toRunElement().toString();
    }

    /**
     * Unlike System.getProperty, a missing property is an error here, so $p{name} fails rather
     * than expanding to null.
     */
    protected static String getSystemProperty(String name) throws Exception {
        final String value = System.getProperty(name);

        if (value == null) {
            throw new Exception("Missing system property '" + name + "'");
        }

        return value;
    }

    /**
     * containerIndex prefers the component's for-each index and falls back to the service's index,
     * each used only when zero or more; with neither it fails. errorMessage uses the text
     * getLockName returns for this operation when not null; every other name goes to the service
     * runner's runtime properties.
     */
    protected final Object resolveVariable(String name) throws Exception {
        final ServiceRunner serviceRunner = getServiceRuntime();

        if (name.equals("containerIndex")) {
            final int containerIndex = operation.getComponentRunner().getForEachIndex();

            if (containerIndex >= 0) {
                return containerIndex;
            }

            final int containerListIndex = serviceRunner.getServiceIndex();

            if (containerListIndex >= 0) {
                return containerListIndex;
            }

            throw new Exception("No container list context for 'containerIndex'");
        }

        if (name.equals(RuntimeProperty.errorMessage.name())) {
            final String errorMessage = serviceRunner.getLockName(operation.getId());

            if (errorMessage != null) {
                return errorMessage;
            }
        }

        return serviceRunner.getRuntimeProperty(name, null);
    }

    /**
     * Expands placeholders left to right: each pass appends the text before the first match and
     * its resolved value, then drops everything through the closing brace. Values go into the
     * result, not back into text, so a value containing a placeholder is not expanded again; Hi
     * $f{Name}! with Name Bob yields Hi Bob!.
     */
    protected final String substitutePlaceholders(RunData input, String text) throws Exception {
        final StringBuilder resultText = new StringBuilder();
        Matcher matcher;
        boolean matches = false;

        do {
            matcher = PLACEHOLDER_PATTERN.matcher(text);

            if (matcher.find() && matcher.groupCount() == 2) {
                // start(1) is just after the $, so one less leaves the $ out.
                final String suffix = text.substring(0, matcher.start(1) - 1);
                resultText.append(suffix);
                final String placeholderType = matcher.group(1);
                final String placeholderVariable = matcher.group(2);

                if (placeholderType.equals("f")) {
                    resultText.append(getElementText(input, placeholderVariable));
                } else if (placeholderType.equals("c")) {
                    resultText.append(getConstant(placeholderVariable));
                } else if (placeholderType.equals("p")) {
                    resultText.append(getSystemProperty(placeholderVariable));
                } else if (placeholderType.equals("r")) {
                    resultText.append(resolveVariable(placeholderVariable));
                }

                // end(2) is the closing brace, so one more resumes just after it.
                text = text.substring(matcher.end(2) + 1);
                matches = true;
            } else {
                matches = false;
            }
        } while (matches);

        resultText.append(text);
        return resultText.toString();
    }

    /**
     * For web services the request becomes a SOAP POST with an XML content type and a SOAPAction
     * header when the operation defines one; the auth container and custom headers are then
     * applied for both kinds.
     */
    protected final void applyRequestHeaders(RunData auth, HttpURLConnection connection, boolean isWebService) throws Exception {
        if (isWebService) {
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            final String soapAction = ((WsOperation) operation).getOperationAction();

            if (soapAction != null) {
                connection.setRequestProperty("SOAPAction", soapAction);
            }

            connection.setRequestMethod("POST");
        }

        RunData basicAuth = null;
        String authFieldName;
        final SlpFieldContainer input;

        if (operation.getComponentInfo() == ComponentInfo.RESTFUL) {
            input = ((SlpRsOperation) operation).getInput();
        } else {
            input = ((SlpWsOperation) operation).getInput();
        }

        // The auth container is named Auth when the input schema declares that field and BasicAuth
        // otherwise; RESTful operations take the schema from the REST input, others from the web
        // service input.
        authFieldName = input.getField("Auth") != null ? "Auth" : "BasicAuth";
        basicAuth = auth.getSingularContainer(authFieldName);

        if (basicAuth != null) {
            final RunElement username = basicAuth.getElement("Username");
            final RunElement password = basicAuth.getElement("Password");

            if (username != null && password != null) {
                final String logonDetails = username.toString() + ":" + password.toString();
                // HTTP basic authentication: user and password joined by a colon and Base64
                // encoded from the default charset bytes, sent only when both are present.
                final String authValue = "Basic " + SlurpUtils.base64Encode(logonDetails.getBytes());
                connection.setRequestProperty("Authorization", authValue);
            }
        }

        final RunDataList headerList = auth.getContainerList("Headers");

        if (headerList != null) {
            for (RunData header : headerList.getValues()) {
                final RunElement name = header.getElement("Name");
                final RunElement value = header.getElement("Value");

                // Entries missing a name or a value are skipped; a name given twice keeps the
                // later value.
                if (name != null && value != null) {
                    connection.setRequestProperty(name.toString(), value.toString());
                }
            }
        }
    }

    /**
     * Copies response headers into a Headers list of Name/Value containers, joining repeated
     * values with commas, so two Set-Cookie values a and b give a,b.
     */
    protected static void readResponseHeaders(HttpURLConnection connection, RunData response) {
        final RunDataList headerList = new RunDataList();
        final Map<String, List<String>> tempHeaders = connection.getHeaderFields();

        for (String name : tempHeaders.keySet()) {
            // HttpURLConnection reports the status line under a null key, which is left out.
            if (name != null) {
                final StringBuilder value = new StringBuilder();
                int count = 0;

                for (String value2 : tempHeaders.get(name)) {
                    value.append((count++ == 0 ? "" : ",") + value2);
                }

                final RunData nameValuePair = new RunData();
                nameValuePair.setElement("Name", new RunText(name));
                nameValuePair.setElement("Value", new RunText(value.toString()));
                headerList.addContainer(nameValuePair);
            }
        }

        response.setElement("Headers", headerList);
    }
}
