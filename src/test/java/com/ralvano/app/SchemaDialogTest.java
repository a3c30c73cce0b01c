/*
 * Checks that the JSON and XML operation dialogs, and a service's own schema dialog, turn a schema
 * file or a sample into field containers with the right types and list and required flags.
 * @BeforeAll sets the slurp_classpath property, writes one JSON Schema to a temp file, and opens a
 * config with six services. The JSON Schema file is shared by two tests. Three tests go through
 * the designer: they drop or double-click a component, fill its dialog on the event thread and
 * assert on the fields. Two of those three then wire the operation and run a request. The last two
 * tests call XmlFieldParser, JsonFieldParser and SchemaGenerator directly, without the canvas.
 */
package com.ralvano.app;

import static com.ralvano.GuiTestSupport.edtGet;
import static com.ralvano.GuiTestSupport.later;
import static com.ralvano.app.DialogHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralvano.TestWorkspace;
import com.ralvano.app.schemadialog.JsonSchemaDialog;
import com.ralvano.app.schemadialog.XmlOperationDialog;
import com.ralvano.app.schemadialog.XmlSchemaDialog;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.importer2.JsonFieldParser;
import com.ralvano.importer2.SchemaGenerator;
import com.ralvano.importer2.XmlFieldParser;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpJsonOperation;
import com.ralvano.schema.operations.SlpServiceInvokerOperation;
import com.ralvano.schema.operations.SlpXmlOperation;
import com.ralvano.schemagen.interFace.FieldType;

/** JSON and XML operations from a schema or a sample, and a service's inputs from a schema (which its invokers follow). */
class SchemaDialogTest {

    /**
     * Path of the person JSON Schema. It is read by both the JSON parser test and the service
     * input test.
     */
    static File jsonSchema;

    @BeforeAll
    static void designer() throws Exception {
        // as the start command passes it, for the javac that compiles the classes XJC generates
        System.setProperty("slurp_classpath", System.getProperty("java.class.path"));
        jsonSchema = File.createTempFile("person", ".json");
        // The schema gives name as a required string, age as an integer and tags as an array of
        // strings. The parser test checks exactly these as required, INTEGER and list.
        Files.writeString(jsonSchema.toPath(), "{\"type\":\"object\",\"required\":[\"name\"],\"properties\":{"
                + "\"name\":{\"type\":\"string\"},\"age\":{\"type\":\"integer\"},"
                + "\"tags\":{\"type\":\"array\",\"items\":{\"type\":\"string\"}}}}");
        SlpConfig config = TestWorkspace.newConfig();
        TestWorkspace.addService(config, "json").findInputOperation().getInputContainer().getFields()
                .add(TestWorkspace.field("Doc", FieldType.TEXT));
        TestWorkspace.addService(config, "xml").findInputOperation().getInputContainer().getFields()
                .add(TestWorkspace.field("Doc", FieldType.TEXT));
        TestWorkspace.addService(config, "jsongen").findInputOperation().getInputContainer().getFields()
                .add(TestWorkspace.field("City", FieldType.TEXT));
        TestWorkspace.addService(config, "xmlgen").findInputOperation().getInputContainer().getFields()
                .add(TestWorkspace.field("Id", FieldType.INTEGER));
        // callee and caller get no inputs here, because the schema dialog later fills callee's
        // inputs and the invoker in caller is checked to follow them.
        TestWorkspace.addService(config, "callee");
        TestWorkspace.addService(config, "caller");
        open(config);
    }

    @Test
    void jsonParserFromSchemaFileRunsAndGeneratorFromSample() throws Exception {
        SlpService service = show("json");
        SlpJsonOperation op = (SlpJsonOperation) drop(ComponentInfo.JSON_PARSER_GENERATOR);
        JsonSchemaDialog dialog = waitFor(() -> find(JsonSchemaDialog.class));
        edtGet(() -> {
            button(dialog, "Parser").doClick();
            ((JTextComponent) get(dialog, "schemaUrlField")).setText(jsonSchema.getPath());
            return null;
        });
        press(dialog, "Ok");
        assertEquals(jsonSchema.getPath(), op.getSchemaUrl());
        SlpFieldContainer out = op.getOutputContainer();
        assertTrue(out.getField("name").isRequired());
        assertEquals(FieldType.INTEGER, out.getDataField("age").getType());
        assertTrue(out.getField("tags").isList());

        service.findOutputOperation().getOutput().getFields().add(TestWorkspace.field("Name", FieldType.TEXT));
        // Doc feeds the parser's Json input, and the parsed name is mapped to the output Name.
        wire(service, op, new String[] {"Doc=Json"}, new String[] {"name=Name"});
        // URLEncoder turns the JSON document into a query value. age 3 is parsed but not mapped,
        // so only Name comes back.
        assertEquals("{\"Name\":\"Bob\"}", run("/json.json?Doc=" + URLEncoder.encode("{\"name\":\"Bob\",\"age\":3}", "UTF-8")));

        SlpService genService = show("jsongen");
        SlpJsonOperation gen = (SlpJsonOperation) drop(ComponentInfo.JSON_PARSER_GENERATOR);
        JsonSchemaDialog genDialog = waitFor(() -> find(JsonSchemaDialog.class));
        // With no schema given, the generator takes its fields from the sample, so the numeric zip
        // is typed INTEGER.
        type(get(genDialog, "sampleJsonArea"), "{\"city\":\"Oslo\",\"zip\":1234}");
        press(genDialog, "Ok");
        // reopened by double-click, Ok without schema or sample keeps the fields
        later(() -> gen.onDoubleClick(canvas));
        JsonSchemaDialog again = waitFor(() -> find(JsonSchemaDialog.class));
        press(again, "Ok");
        // The generator's fields sit in an Inputs container, which is why the mapping below
        // targets Inputs/city.
        SlpFieldContainer inputs = (SlpFieldContainer) gen.getInputContainer().getField("Inputs");
        assertEquals(FieldType.INTEGER, inputs.getDataField("zip").getType());
        genService.findOutputOperation().getOutput().getFields().add(TestWorkspace.field("Doc", FieldType.TEXT));
        wire(genService, gen, new String[] {"City=Inputs/city"}, new String[] {"Json=Doc"});
        // Only city is mapped, so the generated document holds just city. It comes back as a
        // string value, which is why its quotes are escaped inside the outer JSON.
        assertEquals("{\"Doc\":\"{\\\"city\\\":\\\"Oslo\\\"}\"}", run("/jsongen.json?City=Oslo"));
    }

    @Test
    void xmlParserFromXsdWithNamespaceAndRootsAndGeneratorFromSample() throws Exception {
        File xsd = File.createTempFile("person", ".xsd");
        // The schema has two top-level elements, person and company, which is what makes the root
        // choice dialog appear. age is an optional xs:int.
        Files.writeString(xsd.toPath(), "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\" targetNamespace=\"urn:people\""
                + " elementFormDefault=\"qualified\"><xs:element name=\"person\"><xs:complexType><xs:sequence>"
                + "<xs:element name=\"name\" type=\"xs:string\"/><xs:element name=\"age\" type=\"xs:int\" minOccurs=\"0\"/>"
                + "</xs:sequence></xs:complexType></xs:element><xs:element name=\"company\" type=\"xs:string\"/></xs:schema>");
        SlpService service = show("xml");
        SlpXmlOperation op = (SlpXmlOperation) drop(ComponentInfo.XML_PARSER_GENERATOR);
        XmlOperationDialog dialog = waitFor(() -> find(XmlOperationDialog.class));
        edtGet(() -> {
            button(dialog, "Parser").doClick();
            ((JTextComponent) get(dialog, "urlField")).setText(xsd.getPath());
            return null;
        });
        // Ok is queued because it opens the modal root chooser.
        later(() -> button(dialog, "Ok").doClick());
        // two root elements: the user picks one
        JDialog roots = waitFor(() -> window("ChooseRootDialog"));
        pick(get(roots, "rootSelector"), "person");
        press(roots, "Select");
        // The output container can still be null until the chosen root is applied, so the
        // condition checks for null before it reads person.
        waitFor(() -> op.getOutputContainer() == null ? null : op.getOutputContainer().getField("person"));
        SlpFieldContainer person = (SlpFieldContainer) op.getOutputContainer().getField("person");
        assertEquals(FieldType.INTEGER, person.getDataField("age").getType());
        // The schema's targetNamespace has to show up among the operation's namespaces. The string
        // is the failure message.
        assertTrue(op.getNamespaces().stream().anyMatch(n -> "urn:people".equals(n.getUri())), "namespace registered");

        service.findOutputOperation().getOutput().getFields().add(TestWorkspace.field("Name", FieldType.TEXT));
        wire(service, op, new String[] {"Doc=Xml"}, new String[] {"person/name=Name"});
        // With elementFormDefault qualified, the child name is also in urn:people. The request
        // therefore binds prefix p to that URI on both elements.
        assertEquals("{\"Name\":\"Bob\"}", run("/xml.json?Doc="
                + URLEncoder.encode("<p:person xmlns:p=\"urn:people\"><p:name>Bob</p:name></p:person>", "UTF-8")));

        SlpService genService = show("xmlgen");
        SlpXmlOperation gen = (SlpXmlOperation) drop(ComponentInfo.XML_PARSER_GENERATOR);
        XmlOperationDialog genDialog = waitFor(() -> find(XmlOperationDialog.class));
        // The repeated item element makes item a list, and the id 7 is typed INTEGER.
        type(get(genDialog, "sampleArea"), "<order><id>7</id><item>a</item><item>b</item></order>");
        press(genDialog, "Ok");
        SlpFieldContainer order = (SlpFieldContainer) ((SlpFieldContainer) gen.getInputContainer().getField("Inputs")).getField("order");
        assertEquals(FieldType.INTEGER, order.getDataField("id").getType());
        assertTrue(order.getField("item").isList());
        genService.findOutputOperation().getOutput().getFields().add(TestWorkspace.field("Doc", FieldType.TEXT));
        wire(genService, gen, new String[] {"Id=Inputs/order/id"}, new String[] {"Xml=Doc"});
        String xml = run("/xmlgen.json?Id=9");
        // No item values are mapped, so the id is expected to be followed directly by the closing
        // order tag. The whole document is the failure message.
        assertTrue(xml.contains("<id>9</id></order>"), xml);
    }

    @Test
    void serviceInputsFromJsonSchemaAndOutputsFromXsdUpdateItsInvokers() throws Exception {
        show("caller");
        // The callee's id is read from the config so that the invoker placed in caller refers to
        // that service.
        long calleeId = slurp.getConfig().findServiceByName("callee").getId();
        edtGet(() -> {
            // The canvas gets the component kind, a point and the id of the service to invoke.
            canvas.addComponentAt(ComponentInfo.SERVICE_INVOKER, new Point(100, 100), calleeId);
            return null;
        });
        SlpServiceInvokerOperation invoker = (SlpServiceInvokerOperation) last();

        SlpService callee = show("callee");
        // The double-click is queued because it opens the modal schema dialog of callee's inputs.
        later(() -> callee.findInputOperation().onDoubleClick(canvas));
        XmlSchemaDialog dialog = waitFor(() -> find(XmlSchemaDialog.class));
        type(get(dialog, "jsonSchemaField"), jsonSchema.getPath());
        press(dialog, "Ok");
        assertEquals(FieldType.INTEGER, callee.findInputOperation().getInputContainer().getDataField("age").getType());
        // The invoker in caller takes the callee's new input types without being reopened.
        assertEquals(FieldType.INTEGER, invoker.getInputContainer().getDataField("age").getType());

        File xsd = File.createTempFile("reply", ".xsd");
        Files.writeString(xsd.toPath(), "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"reply\">"
                + "<xs:complexType><xs:sequence><xs:element name=\"code\" type=\"xs:int\"/></xs:sequence></xs:complexType></xs:element></xs:schema>");
        later(() -> callee.findOutputOperation().onDoubleClick(canvas));
        XmlSchemaDialog outputs = waitFor(() -> find(XmlSchemaDialog.class));
        type(get(outputs, "xmlSchemaField"), xsd.getPath());
        press(outputs, "Ok");
        SlpFieldContainer reply = (SlpFieldContainer) callee.findOutputOperation().getOutputContainer().getField("reply");
        assertEquals(FieldType.INTEGER, reply.getDataField("code").getType());
        // The outputs read from the XSD reach the invoker the same way, with reply/code typed
        // INTEGER on both sides.
        assertEquals(FieldType.INTEGER, ((SlpFieldContainer) invoker.getOutputContainer().getField("reply")).getDataField("code").getType());
    }

    @Test
    void samplesWidenDifferingTypesFollowTheLaterOrderAndLeaveNullListsOptional() throws Exception {
        // The first sample gives attribute v the values 1 and 2.5, and the second gives two x
        // elements with their children in opposite orders.
        SlpFieldContainer r = (SlpFieldContainer) new XmlFieldParser().parse("<r><i v=\"1\"/><i v=\"2.5\"/>"
                + "<x><a>1</a><b>1</b><c>1</c></x><x><c>1</c><b>1</b><a>1</a></x></r>");
        // An integer in one element and a decimal in the other widen to TEXT.
        assertEquals(FieldType.TEXT, ((SlpFieldContainer) r.getField("i")).getDataField("v").getType());
        // The later x element's order c, b, a is the one kept.
        assertEquals("[c, b, a]", ((SlpFieldContainer) r.getField("x")).getFields().stream().map(f -> f.getName()).toList().toString());
        // tags is an array in the first row and null in the second.
        SlpFieldContainer rows = (SlpFieldContainer) new JsonFieldParser().parse("{\"rows\":[{\"tags\":[\"a\"]},{\"tags\":null}]}").getField("rows");
        assertTrue(rows.getField("tags").isList());
        // The null keeps tags a list but makes it optional.
        assertFalse(rows.getField("tags").isRequired());
    }

    @Test
    void aRecursiveTypeStopsAtTheDepthLimitAndTheFieldsAfterItStillLoad() throws Exception {
        File xsd = File.createTempFile("tree", ".xsd");
        // The type node contains an optional child of type node and then a label, so reading it
        // never ends by itself.
        Files.writeString(xsd.toPath(), "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:complexType name=\"node\"><xs:sequence>"
                + "<xs:element name=\"child\" type=\"node\" minOccurs=\"0\"/><xs:element name=\"label\" type=\"xs:string\"/></xs:sequence></xs:complexType>"
                + "<xs:element name=\"tree\" type=\"node\"/></xs:schema>");
        SlpFieldContainer fc = SlpFieldContainer.newInstance("Output", true, false);
        // loadSchema is called with a null first argument and the XSD path, and it fills fc.
        new SchemaGenerator().loadSchema(null, xsd.getPath(), fc);
        SlpFieldContainer tree = (SlpFieldContainer) fc.getField("tree");
        assertNotNull(tree.getField("label"));
        // label is found on the root and one level down. That shows the fields after the recursive
        // child still load; the test does not fix the depth limit's value.
        assertNotNull(((SlpFieldContainer) tree.getField("child")).getField("label"));
    }
}
