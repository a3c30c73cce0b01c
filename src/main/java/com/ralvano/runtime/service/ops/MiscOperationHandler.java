/*
 * Carries out a service's built-in miscellaneous operations, from pauses, mail, logging and
 * external programs to system properties, properties text, SOAP headers, nested service calls,
 * expression evaluation, browser launch and downstream property overrides. A single execute method
 * switches on the operation type, reads inputs from the input RunData by field name and writes
 * results into the output RunData by field name. Several cases work through the service runner
 * reached via the base class, and text for logging and calculation passes through its placeholder
 * substitution first.
 */
package com.ralvano.runtime.service.ops;

import com.ralvano.Slurp;
import com.ralvano.outputview.DebugState;
import com.ralvano.runtime.service.ComponentRunner;
import com.ralvano.runtime.service.ServiceRunner;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunDataList;
import com.ralvano.runtime.service.data.RunDecimal;
import com.ralvano.runtime.service.data.RunInteger;
import com.ralvano.runtime.service.data.RunNonListElement;
import com.ralvano.runtime.service.data.RunText;
import com.ralvano.runtime.service.data.RunTextList;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpMiscOperation;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.outputview.RunDialog;
import com.ralvano.runtime.server.ServerTools;
import com.ralvano.support.ExpiringEntry;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.support.SlurpUtils;
import com.ralvano.RunMode;

import java.awt.Desktop;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URL;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.FutureTask;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.w3c.dom.Element;

public final class MiscOperationHandler extends OperationHandler {

    /**
     * Held with its specific type, alongside the base class copy, so misc-only accessors such as
     * the operation type, data flows and component property need no cast.
     */
    private SlpMiscOperation operation;
    /**
     * Compared case-insensitively with the start of a mail body, so both <html> and <HTML> select
     * an HTML body.
     */
    private static String htmlPrefix = "<html>";

    public MiscOperationHandler(SlpMiscOperation operation) {
        super(operation);
        this.operation = operation;
    }

    /**
     * Dispatches on the operation type; a type with no case here returns without touching the
     * output. Field names below must match the operation's input and output schema, and fields
     * read without a null check are required inputs.
     */
    public final void execute(RunData input, RunData output) throws Exception {
        RunInteger ri;
        switch (operation.getOperationType()) {
        case SLEEP:
            // Blocks the calling thread for Millis milliseconds; an interrupt ends the sleep early
            // with InterruptedException.
            Thread.sleep(((RunInteger) input.getElement("Millis")).getValue());
            break;

        case SEND_MAIL:
            final String host = ((RunText) input.getElement("Host")).getValue();
            final RunText username = (RunText) input.getElement("Username");
            final RunText password = (RunText) input.getElement("Password");
            final String sender = ((RunText) input.getElement("Sender")).getValue();
            final String[] recipients = ((RunTextList) input.getElement("Recipients")).getValues();
            final RunTextList ccs = (RunTextList) input.getElement("CCs");
            final RunTextList bccs = (RunTextList) input.getElement("BCCs");
            final RunText subject = (RunText) input.getElement("Subject");
            final RunText body = (RunText) input.getElement("Message");
            final Properties properties = new Properties();
            properties.put("mail.smtp.host", host);

            final Session session;

            // Authentication is switched on only when both Username and Password are supplied;
            // with either missing the session connects without it.
            if (username != null && password != null) {
                properties.put("mail.smtp.auth", "true");
                session = Session.getInstance(properties,
                                              new SmtpAuthenticator(this, username, password));
            } else {
                session = Session.getInstance(properties);
            }

            try {
                final MimeMessage message = new MimeMessage(session);
                message.setFrom(new InternetAddress(sender));

                // Recipients is read without a null check, so that list is required, while CCs and
                // BCCs below are optional.
                for (String recipient : recipients) {
                    message.addRecipient(Message.RecipientType.TO, new InternetAddress(recipient));
                }

                if (ccs != null) {
                    for (String cc : ccs.getValues()) {
                        message.addRecipient(Message.RecipientType.CC, new InternetAddress(cc));
                    }
                }

                if (bccs != null) {
                    for (String bcc : bccs.getValues()) {
                        message.addRecipient(Message.RecipientType.BCC, new InternetAddress(bcc));
                    }
                }

                if (subject != null) {
                    message.setSubject(subject.getValue());
                }

                if (body != null) {
                    String msgText = body.getValue();
                    boolean htmlText = false;

                    // A message body starting with <html> is sent as HTML, anything else as plain text
                    if (msgText.length() > htmlPrefix.length()) {
                        // Only bodies longer than the prefix are tested, so a body of exactly
                        // <html> stays plain, while <HTML><body>Hi</body></html> is sent as HTML.
                        htmlText = msgText.substring(0, htmlPrefix.length()).equalsIgnoreCase(htmlPrefix);
                    }

                    // Gives text/html; charset=utf-8 or text/plain; charset=utf-8. With no Message
                    // the body is left unset.
                    message.setContent(msgText, "text/" + (htmlText ? "html" : "plain") + "; charset=utf-8");
                }

                // Mail errors are rethrown as a plain Exception that keeps the original message
                // and cause.
                Transport.send(message);
            } catch (MessagingException exp) {
                throw new Exception(exp.getMessage(), exp);
            }

            break;

        case LOG_MESSAGE:
            // Placeholders in Format are expanded first, so a format such as Order $f{Id} done
            // logs the Id field's text.
            final String str = substitutePlaceholders(input, ((RunText) input.getElement("Format")).getValue());
            ri = (RunInteger) input.getElement("LogLevel");
            // The integer input selects a level by its position in the LogLevel enum.
            Log.log(LogLevel.fromOrdinal(ri.getValue().intValue()), str);
            break;

        case RUN_PROGRAM:
            runProgram(input, output);
            break;

        case DB_COMMIT:
            // Acts on every transaction in the service run's transaction set, which child services
            // started by DYNAMIC_INVOKER share.
            getServiceRuntime().getDbTransactions().commitAll();
            break;

        case DB_ROLLBACK:
            getServiceRuntime().getDbTransactions().rollbackAll();
            break;

        case SHUTDOWN:
            final Slurp slurp = Slurp.getInstance();

            // Exiting is refused in GUI mode so that running a service from the designer cannot
            // end the designer process.
            if (slurp.getMode() == RunMode.Gui) {
                throw new Exception("Run from Designer so not shutting down");
            }

            Log.log(LogLevel.WARNING, "MiscOperation.Shutdown has been invoked");
            // The warning is logged and the log handler closed before the process ends with status
            // 0.
            Log.closeHandler();
            System.exit(0);
            break;

        case GET_SYS_PROPERTY:
            final String propertyName = ((RunText) input.getElement("Name")).getValue();
            final String value = System.getProperty(propertyName);

            // A missing property leaves Value unset rather than writing an empty text.
            if (value != null) {
                output.setElement("Value", new RunText(value));
            }

            break;

        case SET_SYS_PROPERTY:
            final String sysPropertyName = ((RunText) input.getElement("Name")).getValue();
            final RunText sysPropertyValue = (RunText) input.getElement("Value");

            // An absent Value removes the property, so one operation both sets and clears.
            if (sysPropertyValue == null) {
                System.clearProperty(sysPropertyName);
            } else {
                System.setProperty(sysPropertyName, sysPropertyValue.getValue());
            }

            break;

        case PARSE_PROPERTIES:
            parseProperties(input, output);
            break;

        case FORMAT_PROPERTIES:
            formatProperties(input, output);
            break;

        case PARSE_SOAP_HEADER:
            // The header element comes from the service runner; when it has none the operation
            // fails.
            final Element headerElem = getServiceRuntime().getXmlElement();

            if (headerElem == null) {
                throw new Exception("SOAP header is missing");
            } else {
                final RunData headerData = new RunData();
                // Read against the output schema's Header container field, so the parsed data
                // takes the shape declared for that output.
                headerData.readXmlFields(null, headerElem,
                                         operation.getOutput().findNonListContainerField("Header"));
                output.setElement("Header", headerData);
            }

            break;

        case DYNAMIC_INVOKER:
            final Slurp slurp2 = Slurp.getInstance();
            final SlpConfig config = slurp2.getConfig();
            final String fullServiceName = ((RunText) input.getElement("FullServiceName")).getValue();
            final SlpService service = config.findServiceByFullName(fullServiceName);

            if (service == null) {
                throw new Exception("No such service: " + fullServiceName);
            }

            final ServiceRunner serviceRuntime = getServiceRuntime();
            // Set before the checks below, so the resolved id is recorded even when a mismatch is
            // then thrown.
            operation.setLastServiceId(service.getId());
            final SlpFieldContainer container = SlpFieldContainer.newInstance();
            // The caller's inputs minus FullServiceName, which only selects the service, must
            // match the target service's inputs, and this operation's outputs must match its
            // outputs.
            container.getFields().addAll(operation.getInputContainer().getFields());
            container.removeField("FullServiceName");

            if (!SlpFieldContainer.containersMatch(container,
                                                   service.getInputFieldContainer(),
                                                   false)) {
                throw new Exception("Service inputs mismatch");
            }

            if (!SlpFieldContainer.containersMatch(operation.getOutputContainer(),
                                                   service.getOutputFieldContainer(),
                                                   false)) {
                throw new Exception("Service outputs mismatch");
            }

            final RunDialog runDialog = serviceRuntime.getDebugger();
            // The child runner shares the parent's user, debugger, request, response, database
            // transactions, SOAP header element, loop index and run counters, and is forced to run
            // when the parent is force-running or this component has been cancelled.
            final ServiceRunner childServiceRuntime =
                    new ServiceRunner(config,
                            serviceRuntime.getUser(),
                            service,
                            runDialog, serviceRuntime.getRequest(), serviceRuntime.getResponse(),
                            serviceRuntime.getDbTransactions(), serviceRuntime.getXmlElement(),
                            getComponentRunner().getForEachIndex(), serviceRuntime.getActiveCount(),
                            serviceRuntime.getExecutedCount(),
                            serviceRuntime.isForceRun() || operation.getComponentRunner().isCancelled(),
                            getComponentRunner(), null);
            final RunData childServiceOutputs = childServiceRuntime.runService(input);
            // Child outputs are copied into this operation's output by element name.
            output.getElements().putAll(childServiceOutputs.getElements());
            Log.flush();

            if (runDialog != null) {
                final DebugState debugState = runDialog.getState();

                // An abort requested in the debugger stops this service too by throwing
                // InterruptedException; when single stepping and the child has finished, stepping
                // resumes at this component.
                if (debugState.isAborting()) {
                    throw new InterruptedException();
                } else if (runDialog.getState() == DebugState.SingleStepping && childServiceRuntime.isTerminated()) {
                    runDialog.getRunner().stepAt(getComponentRunner());
                }
            }

            break;

        case CALCULATE:
            final String rawExpression = ((RunText) input.getElement("Expression")).getValue();
            final String expression = substitutePlaceholders(input, rawExpression);
            RunNonListElement result;
            double concreteResult;

            try {
                // Placeholders are expanded before evaluation, so $f{Qty}*2 with Qty 3 evaluates
                // 3*2; an ArithmeticException is rethrown with the expanded expression appended.
                concreteResult = ExpiringEntry.evaluate(expression);
            } catch (ArithmeticException exp) {
                throw new Exception(exp.getMessage() + " when calculating expression: " + expression);
            }

            FieldType fieldType = operation.getOutput().getField("Result").getType();

            // The Result type in the output schema decides the conversion: DECIMAL keeps the
            // double, anything else is truncated toward zero by longValue, so 3.5 becomes 3 and
            // -3.5 becomes -3.
            if (fieldType == FieldType.DECIMAL) {
                result = new RunDecimal(Double.valueOf(concreteResult));
            } else {
                result = new RunInteger(Long.valueOf(Double.valueOf(concreteResult).longValue()));
            }

            output.setElement("Result", result);
            break;

        case OPEN_IN_BROWSER:
            // Failures to open a browser are reported as a message rather than thrown, so the
            // service carries on.
            if (Desktop.isDesktopSupported()) {
                try {
                    Desktop.getDesktop().browse(new URL(buildUrl(input)).toURI());
                } catch (Exception exp) {
                    SlurpUtils.showWrappedMessage("Sorry, unable to render URL");
                }
            } else {
                SlurpUtils.showWrappedMessage("Sorry, no browser to render URL");
            }

            break;

        case OVERRIDE_COMPONENT_PROPERTY:
            final long value2 = ((RunInteger) input.getElement("Value")).getValue();

            // Negative values are rejected before any target is changed.
            if (value2 < 0) {
                throw new Exception("Value must be >= 0");
            }

            // The override applies to the components this operation flows to.
            for (SlpDataFlow flow : operation.getDataFlows()) {
                final ComponentRunner target = getServiceRuntime().getComponentRunner(flow.getToComponentId());

                // Targets with no runner in the current service run are skipped.
                if (target != null) {
                    // The long is narrowed to int when stored under the property chosen on this
                    // operation.
                    target.getFlowLookup().setProperty(operation.getComponentProperty(), (int) value2);
                }
            }
            break;
        }
    }

    /**
     * Appends QueryParameters to Url with each name and value URL-encoded, the first after ? and
     * later ones after &; base with pairs (a,1) and (b,2) gives base?a=1&b=2. With no
     * QueryParameters the Url is returned as given.
     */
    private static String buildUrl(RunData input) throws Exception {
        final StringBuilder url = new StringBuilder(((RunText) input.getElement("Url")).getValue());
        final RunDataList queryStringElems = input.getContainerList("QueryParameters");

        if (queryStringElems != null) {
            int endMarkerCount = 0;

            for (RunData data : queryStringElems.getValues()) {
                if (endMarkerCount == 0) {
                    url.append('?');
                } else if (endMarkerCount > 0) {
                    url.append('&');
                }

                final String name = ((RunText) data.getElement("Name")).getValue();
                final String value = ((RunText) data.getElement("Value")).getValue();
                url.append(ServerTools.urlEncode(name) + "=" + ServerTools.urlEncode(value));

                ++endMarkerCount;
            }
        }

        return url.toString();
    }

    /**
     * Starts the Command list as a process, optionally in Directory and with extra Environment
     * entries, feeds Stdin, then collects stdout, stderr and the exit code; empty stdout or stderr
     * leaves that output unset.
     */
    private static void runProgram(RunData input, RunData output) throws Exception {
        final RunTextList commandList = (RunTextList) input.getElement("Command");
        final RunText directoryElem = (RunText) input.getElement("Directory");
        final RunTextList environmentElem = (RunTextList) input.getElement("Environment");
        final RunText stdinElem = (RunText) input.getElement("Stdin");
        final ProcessBuilder builder = new ProcessBuilder(commandList.getValues());

        if (directoryElem != null) {
            final File directory = new File(directoryElem.getValue());
            builder.directory(directory);
        }

        if (environmentElem != null) {
            final String[] environment = environmentElem.getValues();

            // Environment is a flat list of alternating names and values, so [PATH, /bin, MODE,
            // test] adds or replaces two variables in the inherited environment; an odd count
            // cannot be paired and is rejected.
            if (environment.length % 2 != 0) {
                throw new Exception("Environment should be a list of name/value pairs");
            }

            final Map<String, String> map = builder.environment();

            for (int i = 0; i < environment.length; i += 2) {
                map.put(environment[i], environment[i + 1]);
            }
        }

        final Process process = builder.start();
        final InputStream stdErr = process.getErrorStream();
        // Stderr is read on its own thread while stdout is read below, so a program that fills
        // one pipe before closing the other does not block.
        final FutureTask<String> stdErrReader = new FutureTask<>(() -> stdErr == null ? "" : SlurpUtils.readString(stdErr));
        new Thread(stdErrReader).start();
        final OutputStream stdIn = process.getOutputStream();

        if (stdinElem != null && stdIn != null) {
            // Written in the platform default charset and then closed, so the program sees the end
            // of its input.
            stdIn.write(stdinElem.getValue().getBytes());
            stdIn.close();
        }

        final InputStream stdOut = process.getInputStream();
        String stdOutContent;

        // Reading stdout to its end before waiting for exit keeps the program from blocking on a
        // full output pipe.
        if (stdOut != null && (stdOutContent = SlurpUtils.readString(stdOut)).length() > 0) {
            output.setElement("Stdout", new RunText(stdOutContent));
        }

        String stdErrContent;

        // get blocks until the stderr thread has read to the end of the stream.
        if ((stdErrContent = stdErrReader.get()).length() > 0) {
            output.setElement("Stderr", new RunText(stdErrContent));
        }

        // waitFor runs last, once both streams are drained, and its status becomes ExitCode.
        output.setElement("ExitCode", new RunInteger(Long.valueOf(process.waitFor())));
    }

    /**
     * Builds properties text from the List of Name/Value containers using each element's toString;
     * a repeated name keeps its last value, store adds a timestamp comment line and escapes
     * special characters, and line order follows the Properties table rather than the list.
     */
    private static void formatProperties(RunData input, RunData output) throws Exception {
        final Properties properties = new Properties();
        final RunDataList properties2 = (RunDataList) input.getElement("List");

        for (RunData propertyData : properties2.getValues()) {
            final String key = propertyData.getElement("Name").toString();
            final String value = propertyData.getElement("Value").toString();
            properties.put(key, value);
        }

        final StringWriter writer = new StringWriter();
        properties.store(writer, null);
        output.setElement("Text", new RunText(writer.toString()));
    }

    /**
     * Parses Text in the standard properties format into a List of Name/Value containers; a key
     * repeated in the text keeps its last value, and list order follows the Properties table, not
     * the text.
     */
    private static void parseProperties(RunData input, RunData output) throws Exception {
        final Properties properties = new Properties();
        properties.load(new StringReader(((RunText) input.getElement("Text")).getValue()));

        final RunDataList props = new RunDataList();

        for (Map.Entry<Object, Object> entry : properties.entrySet()) {
            final RunData propertyData = new RunData();
            propertyData.setElement("Name", new RunText((String) entry.getKey()));
            propertyData.setElement("Value", new RunText((String) entry.getValue()));
            props.addContainer(propertyData);
        }

        output.setElement("List", props);
    }
}
