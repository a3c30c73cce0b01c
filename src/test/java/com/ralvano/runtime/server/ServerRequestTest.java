/*
 * Starts the program's server once on a temporary workspace and sends it HTTP, HTTPS and SOAP
 * requests over loopback. startServer builds services for each request form: echo and item for
 * plain and REST requests, bin for binary data, three streaming variants, fail for error exits,
 * header for SOAP headers, and boot, tick and bye for the scheduler. It then writes the config,
 * makes a PKCS12 keystore with the JDK's keytool, and appends the HTTPS settings to
 * slurp.properties before ws.start. All tests share that one running server and its log file.
 * stopServer checks the shutdown service in the log, and ws.kill runs even when those checks fail.
 */
package com.ralvano.runtime.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralvano.TestWorkspace;
import com.ralvano.TestWorkspace.Response;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.flow.SlpFieldMapping;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpMiscOperation;
import com.ralvano.schema.operations.SlpServiceErrorExitOperation;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.MiscOperationType;
import com.ralvano.support.SlurpUtils;
import com.ralvano.support.StringObfuscator;
import com.sun.tools.ws.wscompile.WsimportTool;

/** The request forms of `Slurp start`, each sent to the running server on loopback. */
class ServerRequestTest {

    static TestWorkspace ws;
    static int httpsPort;

    @BeforeAll
    static void startServer() throws Exception {
        ws = new TestWorkspace(Files.createTempDirectory("requests").toFile());
        SlpConfig config = TestWorkspace.newConfig();
        TestWorkspace.addEchoService(config, "echo");
        SlpService item = TestWorkspace.addEchoService(config, "item");
        // The {Name} placeholder is filled from the path, so /items/Dee/view.json runs item with
        // Name=Dee.
        item.setRestPath("items/{Name}/view");
        // a default with the characters XML escapes, as the descriptions must write it
        item.findInputOperation().getInputContainer().setDefaultTextValue("Name", "Tom & \"J\" <x>");

        SlpService bin = TestWorkspace.addService(config, "bin");
        bin.findInputOperation().getInputContainer().getFields().add(TestWorkspace.field("Data", FieldType.BINARY));
        bin.findOutputOperation().getOutput().getFields().add(TestWorkspace.field("Data", FieldType.BINARY));
        // bin maps its binary input Data straight to its binary output Data.
        TestWorkspace.map(bin, "Data", "Data");

        // stream has both fields streamable, streamin only its input field, and streamout only its
        // output field. For "streamin", in is true and out is false.
        for (String name : new String[] {"stream", "streamin", "streamout"}) {
            SlpService stream = TestWorkspace.addService(config, name);
            SlpDataField in = TestWorkspace.field("Text", FieldType.TEXT);
            in.setStreamable(!name.equals("streamout"));
            stream.findInputOperation().getInputContainer().getFields().add(in);
            SlpDataField out = TestWorkspace.field("Text", FieldType.TEXT);
            out.setStreamable(!name.equals("streamin"));
            stream.findOutputOperation().getOutput().getFields().add(out);
            TestWorkspace.map(stream, "Text", "Text");
        }

        // fail takes an optional Code and maps it to the error exit's HttpCode. The exit's Format
        // default, "no luck", becomes the error text.
        SlpService fail = TestWorkspace.addService(config, "fail");
        SlpDataField code = TestWorkspace.field("Code", FieldType.INTEGER);
        code.setRequired(false);
        fail.findInputOperation().getInputContainer().getFields().add(code);
        SlpServiceErrorExitOperation exit = new SlpServiceErrorExitOperation();
        SlpFieldContainer exitIn = SlpFieldContainer.newInstanceRO();
        exitIn.getFields().add(SlpField.newInstanceRO("Format", FieldType.TEXT, true, false));
        exitIn.setDefaultTextValue("Format", "no luck");
        exitIn.getFields().add(SlpField.newInstanceRO("HttpCode", FieldType.INTEGER, false, false));
        exit.setInput(exitIn);
        // The input operation's flows are cleared so its only flow is the one join adds to the
        // error exit.
        fail.findInputOperation().getDataFlows().clear();
        join(fail, fail.findInputOperation(), exit, "Code", "HttpCode");

        SlpService header = TestWorkspace.addService(config, "header");
        header.findOutputOperation().getOutput().getFields().add(TestWorkspace.field("Greeting", FieldType.TEXT));
        SlpMiscOperation parse = new SlpMiscOperation();
        parse.setOperationType(MiscOperationType.PARSE_SOAP_HEADER);
        parse.setInput(SlpFieldContainer.newInstanceRO());
        SlpFieldContainer parsed = SlpFieldContainer.newInstanceRO();
        SlpFieldContainer headerField = SlpFieldContainer.newInstanceRO("Header", true, false);
        headerField.getFields().add(TestWorkspace.field("Token", FieldType.TEXT));
        parsed.getFields().add(headerField);
        parse.setOutput(parsed);
        header.findInputOperation().getDataFlows().clear();
        // The flow from Inputs to the parse step carries no mappings. The next join maps the
        // parsed Header/Token to Greeting.
        join(header, header.findInputOperation(), parse);
        join(header, parse, header.findOutputOperation(), "Header/Token", "Greeting");

        for (String name : new String[] {"boot", "tick", "bye"}) {
            SlpService service = TestWorkspace.addService(config, name);
            // boot runs at startup, tick on a schedule and bye at shutdown. For the other two
            // services each of these settings is left null.
            service.setRunAtStartup(name.equals("boot") ? true : null);
            service.setSchedule(name.equals("tick") ? "* * * * * ?" : null);
            service.setRunAtShutdown(name.equals("bye") ? true : null);
        }

        config.getServerConfig().setHttpsEnabled(true);
        ws.write(config);
        File keystore = new File(ws.dir, "site.p12");
        String keytool = System.getProperty("java.home") + "/bin/keytool";
        // keytool comes from the running JDK and must exit with 0. CN=localhost matches the host
        // used in the HTTPS test.
        assertEquals(0, new ProcessBuilder(keytool, "-genkeypair", "-keyalg", "RSA", "-alias", "site", "-dname", "CN=localhost",
                "-validity", "2", "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "secret1")
                .inheritIO().start().waitFor());
        // A socket bound to port 0 reports a free port and is closed at once, so the server can
        // take that port for HTTPS.
        try (ServerSocket socket = new ServerSocket(0)) {
            httpsPort = socket.getLocalPort();
        }
        // The settings are appended after what ws.write produced. Backslashes become slashes
        // because a properties file treats a backslash as an escape.
        Files.writeString(new File(ws.dir, "slurp.properties").toPath(), "localServerHttpsPort=" + httpsPort
                + "\nlocalServerSiteCertPath=" + keystore.getPath().replace("\\", "/")
                + "\nlocalServerSiteCertPassword=" + StringObfuscator.hide("secret1") + "\nlogLevel=4\n", StandardOpenOption.APPEND);
        ws.start();
    }

    @AfterAll
    static void stopServer() throws Exception {
        try {
            assertTrue(ws.stop());
            // bye runs only at shutdown, so its completion line can only be checked after the
            // stop.
            assertTrue(log().contains("Scheduler: shutdown service 'bye' completed ok"), log());
        } finally {
            ws.kill();
        }
    }

    static String log() throws Exception {
        return Files.readString(new File(ws.dir, "logs/slurpLog-0.txt").toPath());
    }

    /** Adds `to` to the service and a data flow from `from` to it with the given from/to path pairs. */
    static void join(SlpService service, SlpOperation from, SlpComponent to, String... paths) {
        // A component not yet in the service is given a unique id and added. One already present
        // keeps its id.
        if (!service.getComponents().contains(to)) {
            to.setId(SlurpUtils.uniqueTimeMillis());
            service.getComponents().add(to);
        }
        SlpDataFlow flow = new SlpDataFlow();
        flow.setId(SlurpUtils.uniqueTimeMillis());
        flow.setToComponentId(to.getId());
        // paths holds from/to pairs, so ("Code", "HttpCode") makes one mapping. An odd count
        // throws ArrayIndexOutOfBoundsException on paths[i + 1].
        for (int i = 0; i < paths.length; i += 2) {
            SlpFieldMapping mapping = new SlpFieldMapping();
            mapping.setFromPath(paths[i]);
            mapping.setToPath(paths[i + 1]);
            flow.getFieldMappings().add(mapping);
        }
        // The flow is attached to the source operation and points at `to` only by its id.
        from.getDataFlows().add(flow);
    }

    @Test
    void endpointFormatsTakeParametersOrBodyAndAnswerInTheirFormat() throws Exception {
        assertEquals("{\"Greeting\":\"Bob\"}", ws.get("/echo.json?Name=Bob"));
        assertTrue(ws.get("/echo.xml?Name=Bob").contains("<Greeting>Bob</Greeting>"));
        assertEquals("Bob", ws.get("/echo.txt?Name=Bob"));
        // The same service takes its input from a JSON, XML or form-encoded body, and answers in
        // the format of the path's extension.
        assertEquals("{\"Greeting\":\"Ann\"}", ws.request("POST", "/echo.json", "application/json", "{\"Name\":\"Ann\"}").body);
        assertTrue(ws.request("POST", "/echo.xml", "text/xml", "<root><Name>Ann</Name></root>").body.contains("<Greeting>Ann</Greeting>"));
        assertEquals("{\"Greeting\":\"Cy\"}", ws.request("POST", "/echo.json", "application/x-www-form-urlencoded", "Name=Cy").body);
        assertEquals("hi", ws.get("/bin.bin?Data=aGk="));
    }

    @Test
    void startupAndScheduledServicesRun() throws Exception {
        assertTrue(log().contains("Scheduler: startup service 'boot' completed ok"), log());
        // The 2.5 s wait gives the scheduler time to run tick on its all-wildcard schedule at
        // least once.
        Thread.sleep(2500);
        assertTrue(log().contains("Scheduler: scheduled service 'tick' completed ok"), log());
        // bye must not have run while the server is still up.
        assertTrue(!log().contains("service 'bye'"));
    }

    @Test
    void httpsServesWithTheConfiguredKeystore() throws Exception {
        // The trust store is loaded from the same keystore the server uses, so its certificate is
        // accepted for the host localhost.
        KeyStore store = KeyStore.getInstance(new File(ws.dir, "site.p12"), "secret1".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection con = (HttpsURLConnection) new URL("https://localhost:" + httpsPort + "/echo.json?Name=Sal").openConnection();
        con.setSSLSocketFactory(context.getSocketFactory());
        assertEquals("{\"Greeting\":\"Sal\"}", new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    void restPathBindsItsPlaceholder() throws Exception {
        assertEquals("{\"Greeting\":\"Dee\"}", ws.get("/items/Dee/view.json"));
    }

    @Test
    void singleStreamableFieldsStreamThroughTheBody() throws Exception {
        Response r = ws.request("POST", "/stream.txt", "text/plain", "line one\nline two\n");
        assertEquals(200, r.status, r.body);
        assertEquals("line one\nline two\n", r.body);
        // With only the input streamable, the body is taken as raw text even though it is not
        // valid JSON, and it comes back inside a JSON answer.
        r = ws.request("POST", "/streamin.json", "text/plain", "{not json");
        assertEquals("{\"Text\":\"{not json\"}", r.body);
        assertEquals("out", ws.get("/streamout.txt?Text=out"));
    }

    @Test
    void errorsCarryTheirStatusAndFormat() throws Exception {
        // Code=418 is passed on as the HTTP status. Without Code, the status is 500, and the body
        // still holds "no luck" in the requested format.
        Response r = ws.request("GET", "/fail.json?Code=418", null, null);
        assertEquals(418, r.status);
        assertEquals("{\"error\":\"no luck\"}", r.body);
        r = ws.request("GET", "/fail.xml", null, null);
        assertEquals(500, r.status);
        assertTrue(r.body.contains("<error>no luck</error>"), r.body);
        // A missing required Name, an unknown parameter, an unknown service and a .bin request to
        // echo all answer 500.
        r = ws.request("GET", "/echo.json", null, null);
        assertEquals(500, r.status);
        assertTrue(r.body.startsWith("{\"error\":") && r.body.contains("Name"), r.body);
        r = ws.request("GET", "/echo.json?Nobody=x", null, null);
        assertEquals(500, r.status);
        assertTrue(r.body.contains("Nobody"), r.body);
        r = ws.request("GET", "/nothing.json", null, null);
        assertEquals(500, r.status);
        r = ws.request("GET", "/echo.bin?Name=x", null, null);
        assertEquals(500, r.status);
    }

    @Test
    void descriptionsOfTheServices() throws Exception {
        String all = ws.get("/?wsdl");
        assertTrue(all.contains("echoRequest") && all.contains("itemRequest"), all);
        File generated = Files.createTempDirectory(ws.dir.toPath(), "wsimport").toFile();
        // wsimport must accept the combined WSDL and generate sources from it without compiling
        // them.
        assertTrue(new WsimportTool(System.out).run(new String[] {"-d", generated.getPath(), "-Xnocompile",
                "http://127.0.0.1:" + ws.port + "/?wsdl"}), "a SOAP client takes the WSDL");
        // The per-service WSDL describes only echo. The xsdi, xsdo, jsoni and jsono forms give the
        // input and output descriptions.
        String one = ws.get("/echo.wsdl");
        assertTrue(one.contains("echoRequest") && !one.contains("itemRequest"), one);
        assertTrue(ws.get("/echo.xsdi").contains("\"Name\""));
        assertTrue(ws.get("/item.xsdi").contains("default=\"Tom &amp; &quot;J&quot; &lt;x&gt;\""));
        assertTrue(ws.get("/echo.xsdo").contains("\"Greeting\""));
        assertTrue(ws.get("/echo.jsoni").contains("\"Name\""));
        assertTrue(ws.get("/echo.jsono").contains("\"Greeting\""));
    }

    @Test
    void soapRequestsAnswerWithResponseOrFault() throws Exception {
        // The first %s is the header slot and the second is the body.
        String env = "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">%s<soap:Body>%s</soap:Body></soap:Envelope>";
        Response r = ws.request("POST", "/soap", "text/xml", String.format(env, "", "<echoRequest><Name>Eve</Name></echoRequest>"));
        assertEquals(200, r.status, r.body);
        assertTrue(r.body.contains("echoResponse") && r.body.contains("<Greeting>Eve</Greeting>"), r.body);
        // The content type is compared with spaces removed and in lower case.
        assertEquals("text/xml;charset=utf-8", r.type.replace(" ", "").toLowerCase());
        r = ws.request("POST", "/soap", "text/xml", String.format(env, "<soap:Header><Token>t1</Token></soap:Header>", "<headerRequest/>"));
        assertTrue(r.body.contains("<Greeting>t1</Greeting>"), r.body);
        // A request element with no matching service gets a 500 SOAP Fault that names it.
        r = ws.request("POST", "/soap", "text/xml", String.format(env, "", "<nothingRequest/>"));
        assertEquals(500, r.status);
        assertTrue(r.body.contains("Fault") && r.body.contains("nothing"), r.body);
        assertEquals("text/xml;charset=utf-8", r.type.replace(" ", "").toLowerCase());
    }
}
