/*
 * Prepares a working folder with a free port and builds configurations in memory, starting from a
 * parsed empty config. It writes them out as slurp.xml and slurp.properties, then launches the
 * program as a child JVM with the test classpath. start polls the port until the server answers.
 * stop runs a second process with "stop" and waits for the first to end, and kill ends any process
 * still running. request and get are the HTTP client the tests use against that port.
 */
package com.ralvano;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.flow.SlpFieldMapping;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schemagen.interFace.FieldType;

/**
 * Test helper: builds configurations with the program's own classes, writes them as slurp.xml and
 * slurp.properties into a working folder, and runs the program there as `Slurp start` / `stop`.
 */
public final class TestWorkspace {

    /**
     * Minimal configuration with HTTP on and HTTPS off; newConfig parses it afresh on each call,
     * so each test gets its own objects.
     */
    static final String EMPTY_CONFIG = "<config xmlns=\"https://schemas.example/config\" version=\"27\">"
            + "<serverConfig httpEnabled=\"true\" httpsEnabled=\"false\" autoStart=\"false\">"
            + "<clientAuth xmlns=\"https://acme-schemas.example/server\" authServiceId=\"0\" cached=\"false\"/>"
            + "</serverConfig></config>";

    public final File dir;
    public final int port;
    private Process process;

    public TestWorkspace(File dir) throws IOException {
        this.dir = dir;
        dir.mkdirs();
        // Binding port 0 lets the system pick a free port; the socket is closed at once so that
        // the program can bind the port later.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
    }

    public static SlpConfig newConfig() {
        return SlpConfig.parse(new StringReader(EMPTY_CONFIG));
    }

    public static SlpDataField field(String name, FieldType type) {
        SlpDataField field = new SlpDataField();
        field.setName(name);
        field.setType(type);
        return field;
    }

    /** A service with web end point `endPoint`, whose Inputs and Outputs are joined by one data flow. */
    public static SlpService addService(SlpConfig config, String endPoint) {
        // The input and output operations are looked up right after construction, and no component
        // is added here.
        SlpService service = new SlpService(endPoint, null, endPoint, 0, new ArrayList<Long>(), null, false, false, null, 0, false);
        service.setWebEndPoint(endPoint);
        service.setEndpointsEnabled(true);
        config.getServices().add(service);
        SlpDataFlow flow = new SlpDataFlow();
        // The flow id is derived from the service id, e.g. service id 3 gives flow id 103.
        flow.setId(service.getId() + 100);
        flow.setToComponentId(service.findOutputOperation().getId());
        service.findInputOperation().getDataFlows().add(flow);
        return service;
    }

    /** Maps input field `from` to output field `to` on the service's Inputs-to-Outputs flow. */
    public static void map(SlpService service, String from, String to) {
        SlpFieldMapping mapping = new SlpFieldMapping();
        mapping.setFromPath(from);
        mapping.setToPath(to);
        // The mapping always goes on the input operation's first flow, which addService creates as
        // the flow leading to Outputs.
        service.findInputOperation().getDataFlows().get(0).getFieldMappings().add(mapping);
    }

    /** The echo service: input Name, output Greeting = Name. */
    public static SlpService addEchoService(SlpConfig config, String endPoint) {
        SlpService service = addService(config, endPoint);
        service.findInputOperation().getInputContainer().getFields().add(field("Name", FieldType.TEXT));
        service.findOutputOperation().getOutput().getFields().add(field("Greeting", FieldType.TEXT));
        map(service, "Name", "Greeting");
        return service;
    }

    public void write(SlpConfig config) throws IOException {
        // writeProperties follows, so the server port and log folder always match this workspace.
        try (Writer writer = new FileWriter(new File(dir, "slurp.xml"), StandardCharsets.UTF_8)) {
            config.save(writer, null);
        }
        writeProperties();
    }

    /** slurp.properties: the server on this workspace's port, the log in the folder. */
    public void writeProperties() throws IOException {
        // The started program therefore listens on the port picked in the constructor and logs
        // into the folder's logs directory.
        Files.writeString(new File(dir, "slurp.properties").toPath(),
                "localServerHttpPort=" + port + "\nlogTo=" + new File(dir, "logs").getAbsolutePath() + "\n");
    }

    /** Runs the program with one argument in the working folder and returns what it printed. */
    public String run(String argument) throws Exception {
        Process p = launch(argument);
        // stdout and stderr share one stream, and reading it to its end returns only once the
        // process closes its output, before waitFor runs.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        p.waitFor(60, TimeUnit.SECONDS);
        return out;
    }

    private Process launch(String argument) throws IOException {
        // The child uses the same Java installation and classpath as the test, with Slurp as main
        // class and the folder as working directory.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        return new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), Slurp.class.getName(), argument)
                .directory(dir).redirectErrorStream(true).start();
    }

    /** `Slurp start`, returning once the server answers. */
    public void start() throws Exception {
        process = launch("start");
        process.getOutputStream().close();
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            // The /favicon.ico request only probes for a connection: an error status still returns
            // normally, while a refused connection throws IOException.
            try {
                get("/favicon.ico");
                return;
            } catch (IOException notYet) {
                // If the process has already died, its merged output becomes the exception message
                // instead of waiting out the 60 s.
                if (!process.isAlive()) {
                    throw new IllegalStateException(new String(process.getInputStream().readAllBytes()));
                }
                Thread.sleep(200);
            }
        }
        throw new IllegalStateException("server did not start");
    }

    /** `Slurp stop`; true when the started process has ended. */
    public boolean stop() throws Exception {
        // The output of the stop run is ignored; the result tells whether the started process
        // ended within 30 s.
        run("stop");
        return process.waitFor(30, TimeUnit.SECONDS);
    }

    public void kill() {
        if (process != null) {
            // On a process that has already ended, as after stop, destroyForcibly has no effect.
            process.destroyForcibly();
        }
    }

    public String get(String path) throws IOException {
        return request("GET", path, null, null).body;
    }

    public Response request(String method, String path, String contentType, String body) throws IOException {
        HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        con.setRequestMethod(method);
        con.setConnectTimeout(5000);
        con.setReadTimeout(30000);
        if (body != null) {
            con.setDoOutput(true);
            if (contentType != null) {
                con.setRequestProperty("Content-Type", contentType);
            }
            con.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        int status = con.getResponseCode();
        // For status 400 and above the body is in the error stream, which can be null, and then
        // the body is empty.
        InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
        return new Response(status, in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8), con.getContentType());
    }

    public static final class Response {
        public final int status;
        public final String body;
        public final String type;

        Response(int status, String body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }
    }
}
