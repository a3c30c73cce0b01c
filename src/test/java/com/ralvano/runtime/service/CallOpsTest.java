/*
 * Builds one configuration of small services, each wiring one calling operation between the
 * service's input and output, starts it through OpsKit.start and checks the answers over HTTP.
 * Several services call back into the same server: rest fetches echo, soap posts to this server's
 * /soap to run echo, and impatient calls slow. During setup the plugin source is compiled with the
 * system Java compiler and packed into a jar that is registered in the config. The jar is also
 * loaded once locally so the plugin can declare the invoker's fields. Further services count down
 * with a rerunner and turn a conversion failure into an error exit with status 422.
 */
package com.ralvano.runtime.service;

import static com.ralvano.runtime.service.OpsKit.add;
import static com.ralvano.runtime.service.OpsKit.container;
import static com.ralvano.runtime.service.OpsKit.flow;
import static com.ralvano.runtime.service.OpsKit.q;
import static com.ralvano.runtime.service.OpsKit.service;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralvano.PluginAPI;
import com.ralvano.TestWorkspace;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.schema.component.SlpConditionTest;
import com.ralvano.schema.component.SlpControl;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpFunctionOperation;
import com.ralvano.schema.operations.SlpInputOperation;
import com.ralvano.schema.operations.SlpMiscOperation;
import com.ralvano.schema.operations.SlpPluginInvokerOperation;
import com.ralvano.schema.operations.SlpRsOperation;
import com.ralvano.schema.operations.SlpServiceErrorExitOperation;
import com.ralvano.schema.operations.SlpServiceInvokerOperation;
import com.ralvano.schema.operations.SlpServiceRerunnerOperation;
import com.ralvano.schema.operations.SlpWsOperation;
import com.ralvano.schemagen.component.ConditionalFlow;
import com.ralvano.schemagen.config.Plugin;
import com.ralvano.schemagen.operations.ComponentPropertyType;
import com.ralvano.schemagen.operations.MiscOperationType;

/** REST and SOAP calls, service invoker, plugin invoker, rerunner and error exit in served services. */
class CallOpsTest {

    /**
     * Set once in serve and shared by every test.
     */
    static TestWorkspace ws;

    /**
     * The plugin declares input Name and output Greeting in configureIO, and execute writes "Hello
     * " plus the name, so Name=Di yields "Hello Di".
     */
    static final String PLUGIN = "package demo;\n"
            + "import com.ralvano.PluginAPI;\n"
            + "import com.ralvano.runtime.service.data.RunData;\n"
            + "import com.ralvano.runtime.service.data.RunText;\n"
            + "import com.ralvano.schema.interFace.SlpField;\n"
            + "import com.ralvano.schema.interFace.SlpFieldContainer;\n"
            + "import com.ralvano.schemagen.interFace.FieldType;\n"
            + "public class Greeter implements PluginAPI {\n"
            + "    public String getName() { return \"Greeter\"; }\n"
            + "    public String getDescription() { return \"Greets a name\"; }\n"
            + "    public void configureIO(SlpFieldContainer input, SlpFieldContainer output) {\n"
            + "        input.getFields().add(SlpField.newInstanceRO(\"Name\", FieldType.TEXT, true, false));\n"
            + "        output.getFields().add(SlpField.newInstanceRO(\"Greeting\", FieldType.TEXT, true, false));\n"
            + "    }\n"
            + "    public void execute(RunData input, RunData output) throws Exception {\n"
            + "        output.setElement(\"Greeting\", new RunText(\"Hello \" + input.getElement(\"Name\")));\n"
            + "    }\n"
            + "}\n";

    /** Compiles the example plugin and packs it in a jar. */
    static File pluginJar(File dir) throws Exception {
        // The source is placed under src/demo to match its package and compiled against the test
        // class path so its imports resolve; the compiler's result 0 means success. The jar holds
        // only the compiled class entry.
        File src = new File(dir, "src/demo/Greeter.java");
        src.getParentFile().mkdirs();
        Files.writeString(src.toPath(), PLUGIN);
        File classes = new File(dir, "classes");
        classes.mkdirs();
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.getPath(),
                "-cp", System.getProperty("java.class.path"), src.getPath()));
        File jar = new File(dir, "greeter.jar");
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new JarEntry("demo/Greeter.class"));
            out.write(Files.readAllBytes(new File(classes, "demo/Greeter.class").toPath()));
        }
        return jar;
    }

    /** A plain RESTful call, set up as RestfulCallPanel does, with Method GET. */
    static SlpRsOperation rest(SlpService s) {
        // Mirrors the field layout of a plain REST call: Url, Method (default GET), BasicAuth,
        // Headers and UrlParameters containers and an optional Body. The output Headers container
        // is inserted at index 1, between HttpCode and Body.
        SlpRsOperation rest = add(s, ComponentInfo.RESTFUL);
        SlpFieldContainer in = container("Url:TEXT", "Method:TEXT");
        in.setDefaultTextValue("Method", "GET");
        in.getFields().add(OpsKit.fields(SlpFieldContainer.newInstanceRO("BasicAuth", false, false), "Username:TEXT", "Password:TEXT"));
        in.getFields().add(OpsKit.fields(SlpFieldContainer.newInstanceRO("Headers", false, true), "Name:TEXT", "Value:TEXT"));
        in.getFields().add(OpsKit.fields(SlpFieldContainer.newInstanceRO("UrlParameters", false, true), "Name:TEXT", "Value:TEXT"));
        OpsKit.fields(in, "?Body:TEXT");
        rest.setInput(in);
        rest.setOutput(container("HttpCode:INTEGER", "?Body:TEXT"));
        rest.getOutput().getFields().add(1, OpsKit.fields(SlpFieldContainer.newInstanceRO("Headers", true, true), "Name:TEXT", "Value:TEXT"));
        return rest;
    }

    @BeforeAll
    static void serve() throws Exception {
        SlpConfig config = TestWorkspace.newConfig();
        // Target of the rest, soap and invoke services below.
        SlpService echo = TestWorkspace.addEchoService(config, "echo");

        // REST: GET any Url
        SlpService s = service(config, "rest", new String[] {"Url:TEXT"}, new String[] {"Code:INTEGER", "Body:TEXT"});
        SlpRsOperation rest = rest(s);
        flow(s.findInputOperation(), rest, "Url>Url");
        flow(rest, s.findOutputOperation(), "HttpCode>Code", "Body>Body");

        // the same call with a connection timeout overridden below the time a slow service takes
        s = service(config, "slow", new String[] {}, new String[] {});
        // Slow sleeps for 3000 ms before answering, longer than the 300 timeout set for impatient.
        SlpMiscOperation sleep = MiscOpsTest.misc(s, MiscOperationType.SLEEP, container("Millis:INTEGER"), null);
        sleep.getInput().getDataField("Millis").setDefaultValue(MiscOpsTest.integer("3000"));
        flow(s.findInputOperation(), sleep);
        flow(sleep, s.findOutputOperation());
        s = service(config, "impatient", new String[] {"Url:TEXT"}, new String[] {"Code:INTEGER"});
        SlpRsOperation call = rest(s);
        // Overrides the REST call's CONNECTION_TIMEOUT with 300, so the call to slow fails instead
        // of waiting for it.
        SlpMiscOperation timeout = MiscOpsTest.misc(s, MiscOperationType.OVERRIDE_COMPONENT_PROPERTY, container("Value:INTEGER"), null);
        timeout.setComponentProperty(ComponentPropertyType.CONNECTION_TIMEOUT);
        timeout.getInput().getDataField("Value").setDefaultValue(MiscOpsTest.integer("300"));
        // These flows carry no field mappings; they order the timeout override before the call,
        // while Url reaches the call through its own mapping.
        flow(s.findInputOperation(), timeout);
        flow(timeout, call);
        flow(s.findInputOperation(), call, "Url>Url");
        flow(call, s.findOutputOperation(), "HttpCode>Code");

        // a SOAP header read by the service that the SOAP request runs
        s = service(config, "hdr", new String[] {}, new String[] {"Token:TEXT"});
        // The parsed header is read into a Header container holding Token, which becomes the
        // service output; the test posts a raw envelope with body element hdrRequest and header
        // Token abc.
        SlpMiscOperation header = MiscOpsTest.misc(s, MiscOperationType.PARSE_SOAP_HEADER, null,
                FormatOpsTest.with(container(), FormatOpsTest.named("Header", false, "Token:TEXT")));
        flow(s.findInputOperation(), header);
        flow(header, s.findOutputOperation(), "Header/Token>Token");

        // SOAP: the echo service through this server's /soap
        s = service(config, "soap", new String[] {"Url:TEXT", "Name:TEXT"}, new String[] {"Greeting:TEXT"});
        SlpWsOperation soap = add(s, ComponentInfo.WEBSERVICE);
        // Calls operation echo, sending Name inside Request/echoRequest and reading Greeting from
        // Response/echoResponse; the target Url comes from the request at run time.
        soap.setOperationName("echo");
        SlpFieldContainer in = container("Url:TEXT");
        in.getFields().add(OpsKit.fields(SlpFieldContainer.newInstanceRO("BasicAuth", false, false), "Username:TEXT", "Password:TEXT"));
        in.getFields().add(OpsKit.fields(SlpFieldContainer.newInstanceRO("Headers", false, true), "Name:TEXT", "Value:TEXT"));
        OpsKit.fields(in, "?SoapHeader:TEXT");
        in.getFields().add(FormatOpsTest.with(SlpFieldContainer.newInstanceRO("Request", true, false), FormatOpsTest.named("echoRequest", false, "Name:TEXT")));
        soap.setInput(in);
        SlpFieldContainer out = container("HttpCode:INTEGER");
        out.getFields().add(OpsKit.fields(SlpFieldContainer.newInstanceRO("Headers", true, true), "Name:TEXT", "Value:TEXT"));
        out.getFields().add(FormatOpsTest.with(SlpFieldContainer.newInstanceRO("Response", true, false), FormatOpsTest.named("echoResponse", false, "Greeting:TEXT")));
        soap.setOutput(out);
        flow(s.findInputOperation(), soap, "Url>Url", "Name>Request/echoRequest/Name");
        flow(soap, s.findOutputOperation(), "Response/echoResponse/Greeting>Greeting");

        // service invoker of echo
        s = service(config, "invoke", new String[] {"Name:TEXT"}, new String[] {"Greeting:TEXT"});
        SlpServiceInvokerOperation invoker = add(s, ComponentInfo.SERVICE_INVOKER);
        invoker.setServiceId(echo.getId());
        invoker.setServiceName(echo.getName());
        // Read-only clones of echo's own input and output containers give the invoker the same
        // field names, so Name and Greeting can be mapped.
        invoker.setInput((SlpFieldContainer) echo.findInputOperation().getInputContainer().cloneReadOnly());
        invoker.setOutput((SlpFieldContainer) echo.findOutputOperation().getOutputContainer().cloneReadOnly());
        flow(s.findInputOperation(), invoker, "Name>Name");
        flow(invoker, s.findOutputOperation(), "Greeting>Greeting");

        // plugin invoker of a class from a plugin jar
        File jar = pluginJar(Files.createTempDirectory("plugin").toFile());
        // The jar is listed by absolute path and the plugin registered with id 77 and class
        // demo.Greeter, which the invoker below selects.
        config.getPluginJars().add(jar.getAbsolutePath());
        Plugin plugin = new Plugin();
        plugin.setId(77);
        plugin.setName("Greeter");
        plugin.setClazz("demo.Greeter");
        config.getPlugins().add(plugin);
        s = service(config, "plugin", new String[] {"Name:TEXT"}, new String[] {"Greeting:TEXT"});
        SlpPluginInvokerOperation pi = add(s, ComponentInfo.PLUGIN_INVOKER);
        pi.setPluginId(77);
        pi.setInput(SlpFieldContainer.newInstanceRO());
        pi.setOutput(SlpFieldContainer.newInstanceRO());
        // The loader's parent is the test class loader, so PluginAPI is the same class on both
        // sides and the cast holds; the loader is closed once configureIO has filled the invoker's
        // empty containers.
        try (URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, CallOpsTest.class.getClassLoader())) {
            ((PluginAPI) loader.loadClass("demo.Greeter").getDeclaredConstructor().newInstance()).configureIO(pi.getInput(), pi.getOutput());
        }
        flow(s.findInputOperation(), pi, "Name>Name");
        flow(pi, s.findOutputOperation(), "Greeting>Greeting");

        // rerunner: counts N down to 0, one pass each
        s = service(config, "countdown", new String[] {"N:INTEGER", "?Zero:INTEGER"}, new String[] {"N:INTEGER"});
        SlpInputOperation cin = s.findInputOperation();
        // Zero defaults to 0 and serves as the right-hand side of the GreaterThan test.
        cin.getInputContainer().getDataField("Zero").setDefaultValue(MiscOpsTest.integer("0"));
        SlpFunctionOperation dec = CoreOpsTest.function(s, "IntDec", null);
        // Field names of the IntDec function are read from its containers rather than written out,
        // so the mappings follow whatever the function declares.
        String decIn = dec.getInputContainer().getFields().get(0).getName();
        String decOut = dec.getOutputContainer().getFields().get(0).getName();
        flow(cin, dec, "N>" + decIn);
        SlpControl more = add(s, ComponentInfo.CONTROL);
        more.setInput(container("N:INTEGER", "Zero:INTEGER"));
        SlpConditionTest test = new SlpConditionTest();
        test.setTestName("GreaterThan");
        test.setParam1(CoreOpsTest.param("N"));
        test.setParam2(CoreOpsTest.param("Zero"));
        ConditionalFlow cf = new ConditionalFlow();
        cf.setTest(test);
        more.getConditionalFlows().add(cf);
        flow(dec, more, decOut + ">N");
        flow(cin, more, "Zero>Zero");
        SlpServiceRerunnerOperation rerun = add(s, ComponentInfo.SERVICE_RERUNNER);
        // The rerunner takes a clone of the service input, so a rerun receives the decremented N
        // while Zero falls back to its default.
        rerun.setInput((SlpFieldContainer) cin.getInputContainer().cloneReadOnly());
        // Trace for N=3: decrement to 2, 2>0 reruns; 1>0 reruns; 0>0 is false, so the false branch
        // goes to done and the output is N 0.
        cf.getTrueFlows().add(OpsKit.control(rerun));
        flow(dec, rerun, decOut + ">N");
        com.ralvano.schema.operations.SlpFlowDataOperation done = add(s, ComponentInfo.FLOWDATA);
        done.setInput(container("N:INTEGER"));
        done.setOutput(SlpFieldContainer.newInstanceRO());
        // Makes the output of done mirror its N input, so N can flow on to the service output.
        done.syncOutputFields();
        flow(dec, done, decOut + ">N");
        more.getFalseFlows().add(OpsKit.control(done));
        flow(done, s.findOutputOperation(), "N>N");

        // error exit with a status, reached through an operation's error flow
        s = service(config, "number", new String[] {"Text:TEXT"}, new String[] {"Number:INTEGER"});
        SlpFunctionOperation toInt = CoreOpsTest.function(s, "TxtToInt", null);
        flow(s.findInputOperation(), toInt, "Text>" + toInt.getInputContainer().getFields().get(0).getName());
        flow(toInt, s.findOutputOperation(), toInt.getOutputContainer().getFields().get(0).getName() + ">Number");
        SlpServiceErrorExitOperation exit = add(s, ComponentInfo.SERVICE_ERROR_EXIT);
        exit.setInput(container("Format:TEXT", "?HttpCode:INTEGER", "Text:TEXT"));
        // Text from the request fills $f{Text}; Text=x1 yields the message "not a number: x1" with
        // status 422.
        exit.getInput().setDefaultTextValue("Format", "not a number: $f{Text}");
        exit.getInput().getDataField("HttpCode").setDefaultValue(MiscOpsTest.integer("422"));
        // The exit runs only when TxtToInt fails; valid text like "12" goes straight to Number.
        toInt.getErrorFlows().add(OpsKit.control(exit));
        flow(s.findInputOperation(), exit, "Text>Text");

        ws = OpsKit.start("calls", config);
    }

    @AfterAll
    static void stop() throws Exception {
        // The server is stopped first, and kill follows to end the process.
        ws.stop();
        ws.kill();
    }

    String base() {
        return "http://127.0.0.1:" + ws.port;
    }

    @Test
    void restAndSoapCallsReadTheAnswer() throws Exception {
        // Code 200 and echo's JSON come back as a string in Body, so its quotes appear escaped in
        // the outer JSON.
        assertEquals("{\"Code\":200,\"Body\":\"{\\\"Greeting\\\":\\\"Bob\\\"}\"}", ws.get("/rest.json?Url=" + q(base() + "/echo.json?Name=Bob")));
        assertEquals("{\"Greeting\":\"Ann\"}", ws.get("/soap.json?Name=Ann&Url=" + q(base() + "/soap")));
    }

    @Test
    void overriddenTimeoutEndsACallAndSoapHeadersAreParsed() throws Exception {
        long start = System.currentTimeMillis();
        // The call ends with status 500 and "timed out" after the 300 override, well under the
        // 2500 ms bound, whereas slow would need 3000 ms.
        TestWorkspace.Response r = ws.request("GET", "/impatient.json?Url=" + q(base() + "/slow.json"), null, null);
        assertEquals(500, r.status);
        assertTrue(r.body.contains("timed out") && System.currentTimeMillis() - start < 2500, r.body);
        r = ws.request("POST", "/soap", "text/xml", "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Header><Token>abc</Token></soap:Header><soap:Body><hdrRequest/></soap:Body></soap:Envelope>");
        assertTrue(r.body.contains("<Token>abc</Token>"), r.body);
    }

    @Test
    void serviceAndPluginInvokersRunTheirTarget() throws Exception {
        assertEquals("{\"Greeting\":\"Cy\"}", ws.get("/invoke.json?Name=Cy"));
        assertEquals("{\"Greeting\":\"Hello Di\"}", ws.get("/plugin.json?Name=Di"));
    }

    @Test
    void rerunnerRepeatsAndErrorExitSetsTheStatus() throws Exception {
        // Three decrements with two reruns end at N 0.
        assertEquals("{\"N\":0}", ws.get("/countdown.json?N=3"));
        assertEquals("{\"Number\":12}", ws.get("/number.json?Text=12"));
        // A non-numeric text goes down the error flow to the exit, which sets both the status and
        // the error body.
        TestWorkspace.Response r = ws.request("GET", "/number.json?Text=x1", null, null);
        assertEquals(422, r.status);
        assertEquals("{\"error\":\"not a number: x1\"}", r.body);
    }
}
