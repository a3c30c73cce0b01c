/*
 * Starts one embedded Jetty server on loopback as the remote peer, and one designer holding three
 * services, both shared by every test. Each test calls show with a service name, then drop with a
 * component kind, which gives back the new operation. It works the dialog that appears and checks
 * the fields and defaults that the dialog gave the operation. Last, it wires the service to the
 * operation and runs the service against the peer. The peer answers by path: /soap as a SOAP
 * endpoint, /people as a JSON resource, and any other path as an echo of method and body.
 */
package com.ralvano.app;

import static com.ralvano.GuiTestSupport.later;
import static com.ralvano.app.DialogHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.text.JTextComponent;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralvano.TestWorkspace;
import com.ralvano.app.schemadialog.RestfulCallPanel;
import com.ralvano.app.schemadialog.WsdlCallPanel;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.importer.wizard.PathMethodDialog;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpRsOperation;
import com.ralvano.schema.operations.SlpWsOperation;
import com.ralvano.schemagen.interFace.FieldType;

/** The RESTful call (plain or from an OpenAPI spec) and web service call (from a WSDL) dialogs, against a peer on loopback. */
class CallDialogTest {

    /**
     * Shared peer for every test, stopped in stopPeer.
     */
    static Server peer;
    /**
     * Root URL of the peer, built from the loopback address and the connector's port; tests append
     * paths to it.
     */
    static String base;

    @BeforeAll
    static void designerAndPeer() throws Exception {
        System.setProperty("slurp_classpath", System.getProperty("java.class.path"));
        peer = new Server();
        // No port is set on the connector, so Jetty picks a free one on start; the port is read
        // only after peer.start.
        ServerConnector connector = new ServerConnector(peer);
        connector.setHost("127.0.0.1");
        peer.addConnector(connector);
        peer.setHandler(new AbstractHandler() {
            // Inside handle, the parameter base is the Jetty Request and shadows the static base
            // field.
            @Override
            public void handle(String target, Request base, HttpServletRequest req, HttpServletResponse res) throws IOException {
                String body = new String(req.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                if (target.equals("/soap")) {
                    // The greedy leading .* makes this capture the text of the last name element,
                    // with or without a prefix, e.g. <ns:name>Bob</ns:name> gives Bob; with no
                    // match the whole body stays.
                    String name = body.replaceAll("(?s).*<(\\w+:)?name>([^<]*)<.*", "$2");
                    res.setContentType("text/xml");
                    res.getWriter().write("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\"><S:Body>"
                            + "<greetResponse xmlns=\"urn:hello\"><greeting>Hi " + name + "</greeting></greetResponse></S:Body></S:Envelope>");
                } else {
                    // For /people paths the name is Bob plus what follows the eight characters of
                    // "/people", e.g. /people/7 gives Bob/7 minus the slash, Bob7; other paths
                    // echo method and body, e.g. PUT:hi.
                    res.setContentType(target.startsWith("/people") ? "application/json" : "text/plain");
                    res.getWriter().write(target.startsWith("/people") ? "{\"name\":\"Bob" + target.substring(8) + "\"}"
                            : req.getMethod() + ":" + body);
                }
                // Marking the request handled stops Jetty from answering it with 404.
                base.setHandled(true);
            }
        });
        peer.start();
        CallDialogTest.base = "http://127.0.0.1:" + connector.getLocalPort();
        SlpConfig config = TestWorkspace.newConfig();
        // rest takes Url and Body inputs, openapi an integer Id and soap a Name; each test adds
        // its own output field later.
        SlpService rest = TestWorkspace.addService(config, "rest");
        rest.findInputOperation().getInputContainer().getFields().add(TestWorkspace.field("Url", FieldType.TEXT));
        rest.findInputOperation().getInputContainer().getFields().add(TestWorkspace.field("Body", FieldType.TEXT));
        TestWorkspace.addService(config, "openapi").findInputOperation().getInputContainer().getFields()
                .add(TestWorkspace.field("Id", FieldType.INTEGER));
        TestWorkspace.addService(config, "soap").findInputOperation().getInputContainer().getFields()
                .add(TestWorkspace.field("Name", FieldType.TEXT));
        open(config);
    }

    @AfterAll
    static void stopPeer() throws Exception {
        peer.stop();
    }

    @Test
    void plainRestCallWithMethodRuns() throws Exception {
        SlpService service = show("rest");
        // The cast relies on drop giving back the operation of the dropped component kind.
        SlpRsOperation op = (SlpRsOperation) drop(ComponentInfo.RESTFUL);
        RestfulCallPanel dialog = waitFor(() -> find(RestfulCallPanel.class));
        pick(get(dialog, "methodBox"), "PUT");
        press(dialog, "Ok");
        assertEquals("PUT", op.getInputContainer().getDefaultTextValue("Method"));
        assertTrue(op.getInputContainer().getField("Headers").isList());

        service.findOutputOperation().getOutput().getFields().add(TestWorkspace.field("Reply", FieldType.TEXT));
        // Each string reads left=right: input pairs map service fields to operation fields, output
        // pairs map operation fields to service fields.
        wire(service, op, new String[] {"Url=Url", "Body=Body"}, new String[] {"Body=Reply"});
        // The peer's /echo answers method:body, so PUT with body hi gives PUT:hi as Reply; Url is
        // encoded because it sits in the query string.
        assertEquals("{\"Reply\":\"PUT:hi\"}", run("/rest.json?Body=hi&Url=" + URLEncoder.encode(base + "/echo", "UTF-8")));
    }

    @Test
    void openApiYamlSpecGivesParametersAndResponsesAndRuns() throws Exception {
        File spec = File.createTempFile("people", ".yaml");
        // One server at the peer, GET /people/{id} with an integer path parameter, and a 200 JSON
        // reply whose schema ref resolves to an object with a string name.
        Files.writeString(spec.toPath(), String.join("\n", "openapi: 3.0.0", "info: {title: p, version: '1'}",
                "servers:", "  - url: " + base, "paths:", "  /people/{id}:", "    get:", "      parameters:",
                "        - {name: id, in: path, required: true, schema: {type: integer}}", "      responses:",
                "        '200':", "          description: ok", "          content:", "            application/json:",
                "              schema: {$ref: '#/components/schemas/Person'}", "components:", "  schemas:",
                "    Person: {type: object, properties: {name: {type: string}}}", ""));
        SlpService service = show("openapi");
        SlpRsOperation op = (SlpRsOperation) drop(ComponentInfo.RESTFUL);
        RestfulCallPanel dialog = waitFor(() -> find(RestfulCallPanel.class));
        type(get(dialog, "specField"), spec.getPath());
        // Ok goes through later rather than press, because it opens the modal PathMethodDialog and
        // waiting on it would block.
        later(() -> button(dialog, "Ok").doClick());
        PathMethodDialog paths = waitFor(() -> find(PathMethodDialog.class));
        pick(get(paths, "pathBox"), "/people/{id}");
        press(paths, "Next>");
        // The method box is waited for because it is only looked up after the Next> step.
        JComboBox<?> methods = waitFor(() -> get(paths, "methodBox"));
        pick(methods, "GET");
        press(paths, "Ok");
        // Waits until getOpenApiUrl gives a value, taken as the point where the spec has been
        // applied to the operation.
        waitFor(() -> op.getOpenApiUrl());

        // Server comes from the spec's servers entry, and Path and Method come from the choices
        // made in the dialog.
        assertEquals(base, op.getInputContainer().getDefaultTextValue("Server"));
        assertEquals("/people/{id}", op.getInputContainer().getDefaultTextValue("Path"));
        assertEquals("GET", op.getInputContainer().getDefaultTextValue("Method"));
        SlpFieldContainer pathParams = (SlpFieldContainer) op.getInputContainer().getField("PathParameters");
        assertEquals(FieldType.INTEGER, pathParams.getDataField("id").getType());
        // The reply schema lands under Response200, named after the status code, then JsonBody,
        // with the ref resolved into a name field.
        SlpFieldContainer body = (SlpFieldContainer) ((SlpFieldContainer) op.getOutputContainer().getField("Response200")).getField("JsonBody");
        assertEquals(FieldType.TEXT, body.getDataField("name").getType());

        service.findOutputOperation().getOutput().getFields().add(TestWorkspace.field("Name", FieldType.TEXT));
        wire(service, op, new String[] {"Id=PathParameters/id"}, new String[] {"Response200/JsonBody/name=Name"});
        // Id 7 goes to the id path parameter, the peer answers /people/7 with name Bob7, and that
        // comes back through Response200/JsonBody/name as Name.
        assertEquals("{\"Name\":\"Bob7\"}", run("/openapi.json?Id=7"));
    }

    @Test
    void wsdlOperationGivesRequestAndResponseAndRuns() throws Exception {
        File wsdl = File.createTempFile("hello", ".wsdl");
        // Document/literal WSDL with one operation, greet, which takes a name and returns
        // greetResponse with greeting; the port's address is the peer's /soap path.
        Files.writeString(wsdl.toPath(), "<definitions xmlns=\"http://schemas.xmlsoap.org/wsdl/\" xmlns:soap=\"http://schemas.xmlsoap.org/wsdl/soap/\""
                + " xmlns:tns=\"urn:hello\" xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:hello\" name=\"Hello\">"
                + "<types><xs:schema targetNamespace=\"urn:hello\" elementFormDefault=\"qualified\">"
                + "<xs:element name=\"greet\"><xs:complexType><xs:sequence><xs:element name=\"name\" type=\"xs:string\"/></xs:sequence></xs:complexType></xs:element>"
                + "<xs:element name=\"greetResponse\"><xs:complexType><xs:sequence><xs:element name=\"greeting\" type=\"xs:string\"/></xs:sequence></xs:complexType></xs:element>"
                + "</xs:schema></types>"
                + "<message name=\"greetIn\"><part name=\"parameters\" element=\"tns:greet\"/></message>"
                + "<message name=\"greetOut\"><part name=\"parameters\" element=\"tns:greetResponse\"/></message>"
                + "<portType name=\"HelloPort\"><operation name=\"greet\"><input message=\"tns:greetIn\"/><output message=\"tns:greetOut\"/></operation></portType>"
                + "<binding name=\"HelloBinding\" type=\"tns:HelloPort\"><soap:binding style=\"document\" transport=\"http://schemas.xmlsoap.org/soap/http\"/>"
                + "<operation name=\"greet\"><soap:operation soapAction=\"urn:greet\"/><input><soap:body use=\"literal\"/></input><output><soap:body use=\"literal\"/></output></operation></binding>"
                + "<service name=\"HelloService\"><port name=\"HelloPort\" binding=\"tns:HelloBinding\"><soap:address location=\"" + base + "/soap\"/></port></service>"
                + "</definitions>");
        SlpService service = show("soap");
        SlpWsOperation op = (SlpWsOperation) drop(ComponentInfo.WEBSERVICE);
        WsdlCallPanel dialog = waitFor(() -> find(WsdlCallPanel.class));
        type(get(dialog, "wsdlUrlField"), wsdl.getPath());
        press(dialog, "Find Operations");
        JList<?> operations = waitFor(() -> find(dialog, JList.class));
        // The WSDL declares a single operation, so the list found after Find Operations holds one
        // entry.
        assertEquals(1, operations.getModel().getSize());
        press(dialog, "Ok");

        assertEquals("greet", op.getOperationName());
        assertEquals(base + "/soap", op.getInputContainer().getDefaultTextValue("Url"));
        SlpFieldContainer request = (SlpFieldContainer) op.getInputContainer().getField("Request");
        assertEquals(FieldType.TEXT, ((SlpFieldContainer) request.getField("greet")).getDataField("name").getType());
        SlpFieldContainer response = (SlpFieldContainer) op.getOutputContainer().getField("Response");
        assertEquals(FieldType.TEXT, ((SlpFieldContainer) response.getField("greetResponse")).getDataField("greeting").getType());
        // The schema's target namespace urn:hello must be among the operation's namespaces.
        assertTrue(op.getNamespaces().stream().anyMatch(n -> "urn:hello".equals(n.getUri())));

        service.findOutputOperation().getOutput().getFields().add(TestWorkspace.field("Greeting", FieldType.TEXT));
        wire(service, op, new String[] {"Name=Request/greet/name"}, new String[] {"Response/greetResponse/greeting=Greeting"});
        // The peer takes Bob from the request envelope and answers Hi Bob in greeting, which maps
        // back to Greeting.
        assertEquals("{\"Greeting\":\"Hi Bob\"}", run("/soap.json?Name=Bob"));
    }
}
