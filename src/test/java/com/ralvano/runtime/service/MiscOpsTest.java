/*
 * Starts a GreenMail SMTP server and builds six services (misc, props, noisy, mail, dyn and
 * shutdown) from miscellaneous operations chained by OpsKit.flow. The whole config is served once
 * for the class. A flow given no field mappings only orders its two operations, as with sleep, set
 * and get in misc. Tests call the services over HTTP and check the responses, the log file, the
 * mail inbox and finally that the server is gone. The method order makes shutdownEndsTheServer run
 * after the others, since it ends the server they use.
 */
package com.ralvano.runtime.service;

import static com.ralvano.runtime.service.OpsKit.add;
import static com.ralvano.runtime.service.OpsKit.container;
import static com.ralvano.runtime.service.OpsKit.flow;
import static com.ralvano.runtime.service.OpsKit.q;
import static com.ralvano.runtime.service.OpsKit.service;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import jakarta.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.ralvano.TestWorkspace;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpInputOperation;
import com.ralvano.schema.operations.SlpMiscOperation;
import com.ralvano.schema.operations.SlpOutputOperation;
import com.ralvano.schemagen.operations.MiscOperationType;

/** The miscellaneous operations, each in a served service; send mail goes to GreenMail on port 25. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MiscOpsTest {

    /**
     * Set in serve() and killed in stop().
     */
    static TestWorkspace ws;
    static GreenMail mail;

    /**
     * Adds a MISCELLANEOUS component to s with the given type and containers; null is passed where
     * an operation has no input or output, as for sleep, set, log, send and shutdown.
     */
    static SlpMiscOperation misc(SlpService s, MiscOperationType type, SlpFieldContainer in, SlpFieldContainer out) {
        SlpMiscOperation op = add(s, ComponentInfo.MISCELLANEOUS);
        op.setOperationType(type);
        op.setInput(in);
        op.setOutput(out);
        return op;
    }

    @BeforeAll
    static void serve() throws Exception {
        mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        mail.start();
        SlpConfig config = TestWorkspace.newConfig();

        // sleep, set then get a system property, log, calculate
        SlpService s = service(config, "misc", new String[] {"Millis:INTEGER", "Value:TEXT", "A:INTEGER"},
                new String[] {"Prop:TEXT", "Result:DECIMAL"});
        SlpInputOperation in = s.findInputOperation();
        SlpOutputOperation out = s.findOutputOperation();
        // Sleep, set and get are chained by flows without mappings. So set runs after the sleep,
        // and get reads the property set within the same request: Value v1 comes back as Prop v1.
        SlpMiscOperation sleep = misc(s, MiscOperationType.SLEEP, container("Millis:INTEGER"), null);
        flow(in, sleep, "Millis>Millis");
        SlpMiscOperation set = misc(s, MiscOperationType.SET_SYS_PROPERTY, container("Name:TEXT", "?Value:TEXT"), null);
        // Set and get share this default Name, so no request field chooses the property.
        set.getInput().getDataField("Name").setDefaultValue(text("ops.test"));
        flow(in, set, "Value>Value");
        flow(sleep, set);
        SlpMiscOperation get = misc(s, MiscOperationType.GET_SYS_PROPERTY, container("Name:TEXT"), container("?Value:TEXT"));
        get.getInput().getDataField("Name").setDefaultValue(text("ops.test"));
        flow(set, get);
        flow(get, out, "Value>Prop");
        // The $f{A} placeholder is filled from the input field A. With A 4 the line reads logged
        // A=4, which the first test looks for in the log file. This operation feeds no output.
        SlpMiscOperation log = misc(s, MiscOperationType.LOG_MESSAGE, container("Format:TEXT", "LogLevel:INTEGER", "A:INTEGER"), null);
        log.getInput().getDataField("Format").setDefaultValue(text("logged A=$f{A}"));
        log.getInput().getDataField("LogLevel").setDefaultValue(integer("3"));
        flow(in, log, "A>A");
        // With A 4: (4 + 1) * 2 / 4 = 10 / 4 = 2.5, returned as the DECIMAL Result.
        SlpMiscOperation calc = misc(s, MiscOperationType.CALCULATE, container("Expression:TEXT", "A:INTEGER"), container("Result:DECIMAL"));
        calc.getInput().getDataField("Expression").setDefaultValue(text("($f{A} + 1) * 2 / 4"));
        flow(in, calc, "A>A");
        flow(calc, out, "Result>Result");

        // properties round trip and a program run
        s = service(config, "props", new String[] {"Text:TEXT"}, new String[] {"Out:TEXT", "Stdout:TEXT", "ExitCode:INTEGER"});
        in = s.findInputOperation();
        out = s.findOutputOperation();
        // One List of Name/Value rows is the output of parse and, cloned, the input of format, so
        // List/Name and List/Value map straight across.
        SlpFieldContainer pairs = SlpFieldContainer.newInstanceRO("List", true, true);
        OpsKit.fields(pairs, "Name:TEXT", "Value:TEXT");
        SlpMiscOperation parse = misc(s, MiscOperationType.PARSE_PROPERTIES, container("Text:TEXT"), container());
        parse.getOutput().getFields().add(pairs);
        flow(in, parse, "Text>Text");
        SlpMiscOperation format = misc(s, MiscOperationType.FORMAT_PROPERTIES, container(), container("Text:TEXT"));
        format.getInput().getFields().add(pairs.clone(true));
        flow(parse, format, "List/Name>List/Name", "List/Value>List/Value");
        // The formatted text becomes the stdin of sort, whose stdout and exit code are returned.
        // Out returns the formatted text itself.
        SlpMiscOperation run = misc(s, MiscOperationType.RUN_PROGRAM, container("Command:TEXT*", "?Directory:TEXT", "?Environment:TEXT*", "?Stdin:TEXT"),
                container("?Stdout:TEXT", "?Stderr:TEXT", "ExitCode:INTEGER"));
        flow(format, run, "Text>Stdin");
        run.getInput().getDataField("Command").setDefaultValue(textList("sort"));
        flow(run, out, "Stdout>Stdout", "ExitCode>ExitCode");
        flow(format, out, "Text>Out");
        s = service(config, "noisy", new String[] {}, new String[] {"Stdout:TEXT", "ExitCode:INTEGER"});
        run = misc(s, MiscOperationType.RUN_PROGRAM, container("Command:TEXT*"), container("?Stdout:TEXT", "?Stderr:TEXT", "ExitCode:INTEGER"));
        // Writes 100000 lines to stderr before echoing done on stdout. The request still has to
        // end with Stdout done\n and ExitCode 0.
        run.getInput().getDataField("Command").setDefaultValue(textList("sh", "-c", "seq 100000 >&2; echo done"));
        flow(s.findInputOperation(), run);
        flow(run, s.findOutputOperation(), "Stdout>Stdout", "ExitCode>ExitCode");

        // send mail
        s = service(config, "mail", new String[] {"To:TEXT*", "Subject:TEXT"}, new String[] {});
        // Only Host, Sender and Message get defaults. To and Subject come from the request, and
        // the other optional fields are left empty.
        SlpMiscOperation send = misc(s, MiscOperationType.SEND_MAIL, container("Host:TEXT", "?Username:TEXT", "?Password:TEXT",
                "Sender:TEXT", "Recipients:TEXT*", "?CCs:TEXT*", "?BCCs:TEXT*", "?Subject:TEXT", "?Message:TEXT"), null);
        send.getInput().getDataField("Host").setDefaultValue(text("127.0.0.1"));
        send.getInput().getDataField("Sender").setDefaultValue(text("slurp@example.com"));
        send.getInput().getDataField("Message").setDefaultValue(text("Hello"));
        flow(s.findInputOperation(), send, "To>Recipients", "Subject>Subject");
        flow(send, s.findOutputOperation());

        // dynamic invoker of "misc" by its full name
        s = service(config, "dyn", new String[] {"Millis:INTEGER", "Value:TEXT", "A:INTEGER"}, new String[] {"Prop:TEXT", "Result:DECIMAL"});
        SlpMiscOperation dyn = misc(s, MiscOperationType.DYNAMIC_INVOKER,
                container("FullServiceName:TEXT", "Millis:INTEGER", "Value:TEXT", "A:INTEGER"), container("Prop:TEXT", "Result:DECIMAL"));
        // The FullServiceName misc sends the call to the first service. Millis, Value and A pass
        // through, and its Prop and Result come back.
        dyn.getInput().getDataField("FullServiceName").setDefaultValue(text("misc"));
        flow(s.findInputOperation(), dyn, "Millis>Millis", "Value>Value", "A>A");
        flow(dyn, s.findOutputOperation(), "Prop>Prop", "Result>Result");

        // shutdown
        s = service(config, "shutdown", new String[] {}, new String[] {});
        // Has no input or output; the flow from the service input is what places it in the
        // service.
        SlpMiscOperation down = misc(s, MiscOperationType.SHUTDOWN, null, null);
        flow(s.findInputOperation(), down);

        // The server runs as shipped: without GreenMail's Jakarta Mail, whose handlers clash with javax.mail's.
        String cp = System.getProperty("java.class.path");
        // Removes every class path entry that matches angus, greenmail or jakarta.mail before the
        // start. The finally block puts the original path back even if start throws, so the rest
        // of this JVM sees it unchanged.
        System.setProperty("java.class.path", java.util.Arrays.stream(cp.split(File.pathSeparator))
                .filter(j -> !j.matches(".*(angus|greenmail|jakarta\\.mail).*")).collect(java.util.stream.Collectors.joining(File.pathSeparator)));
        try {
            ws = OpsKit.start("misc", config);
        } finally {
            System.setProperty("java.class.path", cp);
        }
    }

    /**
     * Text value holding one string, used as a field default.
     */
    static com.ralvano.schema.data.SlpText text(String value) {
        com.ralvano.schema.data.SlpText t = new com.ralvano.schema.data.SlpText();
        t.addValueFromString(value);
        return t;
    }

    /**
     * Adds one value per argument, giving a multi-valued default such as the Command list sh, -c,
     * script.
     */
    static com.ralvano.schema.data.SlpText textList(String... values) {
        com.ralvano.schema.data.SlpText t = new com.ralvano.schema.data.SlpText();
        for (String v : values) {
            t.addValueFromString(v);
        }
        return t;
    }

    /**
     * Integer value parsed from one string, used as a field default.
     */
    static com.ralvano.schema.data.SlpInteger integer(String value) {
        com.ralvano.schema.data.SlpInteger t = new com.ralvano.schema.data.SlpInteger();
        t.addValueFromString(value);
        return t;
    }

    @AfterAll
    static void stop() throws Exception {
        // Only kill is called here; by this point shutdownEndsTheServer may already have ended the
        // server.
        ws.kill();
        mail.stop();
    }

    @Test
    void sleepPropertiesLogAndCalculate() throws Exception {
        long start = System.currentTimeMillis();
        // Millis 300 must hold the request for at least 300 ms. Value v1 and A 4 give Prop v1 and
        // Result 2.5.
        assertEquals("{\"Prop\":\"v1\",\"Result\":2.5}", ws.get("/misc.json?Millis=300&Value=v1&A=4"));
        assertTrue(System.currentTimeMillis() - start >= 300);
        // The same inputs through dyn, with a 1 ms sleep and Value v2, give the same Result and
        // Prop v2.
        assertEquals("{\"Prop\":\"v2\",\"Result\":2.5}", ws.get("/dyn.json?Millis=1&Value=v2&A=4"));
        // LOG_MESSAGE output is read from this file under the workspace directory.
        String logs = Files.readString(new File(ws.dir, "logs/slurpLog-0.txt").toPath());
        assertTrue(logs.contains("logged A=4"), logs);
    }

    @Test
    void propertiesParseFormatAndRunProgram() throws Exception {
        // q encodes the text b=2\na=1\n for the query. The service parses it into two pairs and
        // formats them back. Stdout must start with # and have a=1 before b=2 directly ahead of
        // ExitCode 0.
        String body = ws.get("/props.json?Text=" + q("b=2\na=1\n"));
        assertTrue(body.contains("\"Stdout\":\"#"), body);
        assertTrue(body.contains("a=1\\nb=2\\n\",\"ExitCode\":0"), body);
        // a program that fills the stderr pipe before it writes to stdout
        assertEquals("{\"Stdout\":\"done\\n\",\"ExitCode\":0}", ws.get("/noisy.json"));
    }

    @Test
    void sendMailReachesTheSmtpServer() throws Exception {
        // Only the status is checked, because the mail service has no output fields.
        assertEquals(200, ws.request("GET", "/mail.json?To=bob@example.com&Subject=Hi", null, null).status);
        MimeMessage[] got = mail.getReceivedMessages();
        // Expects exactly one message, with subject Hi and the default body Hello; the body is
        // trimmed of surrounding whitespace before the compare.
        assertEquals(1, got.length);
        assertEquals("Hi", got[0].getSubject());
        assertEquals("Hello", String.valueOf(got[0].getContent()).trim());
    }

    @Test
    @Order(Integer.MAX_VALUE)
    void shutdownEndsTheServer() throws Exception {
        try {
            ws.get("/shutdown.json");
        } catch (java.io.IOException closed) {
            // the process may exit before it answers
        }
        // Gives the server process a second to exit before the probe.
        Thread.sleep(1000);
        // Once the server is down, a GET of any path, here /favicon.ico, must throw IOException.
        assertThrows(java.io.IOException.class, () -> ws.get("/favicon.ico"));
    }
}
