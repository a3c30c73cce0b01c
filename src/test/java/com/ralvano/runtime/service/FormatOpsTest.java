/*
 * Builds services that parse and generate text, CSV, JSON and XML, and starts them in one
 * workspace before the tests post requests. Field containers are built with the
 * named/with/container helpers and nested to mirror the document shapes, and flows map paths such
 * as "Rows/Name>Inputs/Name" between those shapes. Several services take a streamable body or a
 * streamable list so that rows pass from a parser to a generator. The shape() fields map XML
 * attributes and simple content and are reused for a raw XML body, for the XML parser and, through
 * the /soap endpoint, for a SOAP request.
 */
package com.ralvano.runtime.service;

import static com.ralvano.runtime.service.OpsKit.add;
import static com.ralvano.runtime.service.OpsKit.container;
import static com.ralvano.runtime.service.OpsKit.flow;
import static com.ralvano.runtime.service.OpsKit.q;
import static com.ralvano.runtime.service.OpsKit.service;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralvano.TestWorkspace;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpCsvOperation;
import com.ralvano.schema.operations.SlpInputOperation;
import com.ralvano.schema.operations.SlpJsonOperation;
import com.ralvano.schema.operations.SlpOutputOperation;
import com.ralvano.schema.operations.SlpParseGenerateTextOperation;
import com.ralvano.schema.operations.SlpXmlOperation;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.interFace.XmlRendering;
import com.ralvano.schemagen.operations.Namespace;
import com.ralvano.schemagen.operations.OperationType;
import com.ralvano.schemagen.operations.ParseOrGenTextType;

/** Text parse/generate, CSV, JSON and XML parse and generate, from a field and from a streamed body. */
class FormatOpsTest {

    /**
     * Shared by all tests; assigned at the end of serve().
     */
    static TestWorkspace ws;

    static SlpParseGenerateTextOperation text(SlpService s, ParseOrGenTextType type, SlpFieldContainer in, SlpFieldContainer out) {
        SlpParseGenerateTextOperation op = add(s, ComponentInfo.PARSE_GENERATE_TEXT);
        op.setOperationType(type);
        // Template parsing without repeats is the default; the regex operation switches both flags
        // on.
        op.setParseRegexp(Boolean.FALSE);
        op.setParseRepeats(Boolean.FALSE);
        op.setInput(in);
        op.setOutput(out);
        return op;
    }

    static SlpFieldContainer named(String name, boolean list, String... specs) {
        // A container with the given name, holding the fields listed in specs; `list` is its third
        // argument.
        return OpsKit.fields(SlpFieldContainer.newInstanceRO(name, true, list), specs);
    }

    static SlpFieldContainer with(SlpFieldContainer c, SlpField... fields) {
        // Adds the given fields in order and returns c itself, so calls can be nested to build
        // deeper shapes.
        for (SlpField f : fields) {
            c.getFields().add(f);
        }
        return c;
    }

    static SlpCsvOperation csv(SlpService s, OperationType type) {
        SlpCsvOperation op = add(s, ComponentInfo.PARSE_GENERATE_CSV);
        op.setOperationType(type);
        // A parser outputs its rows as Rows and a generator takes them as Inputs, both with the
        // fields Name and Age.
        SlpFieldContainer rows = named(type == OperationType.PARSER ? "Rows" : "Inputs", true, "Name:TEXT", "Age:INTEGER");
        rows.setStreamable(true);
        SlpFieldContainer text = container();
        // The parser reads this Csv field as input and the generator writes it as output.
        text.getFields().add(SlpField.newInstanceROstreamable("Csv", FieldType.TEXT, true, false));
        if (type == OperationType.PARSER) {
            op.setInput(OpsKit.fields(text, "?Flavour:TEXT", "?FieldSeparator:TEXT", "?ContainsRowHeadings:BOOLEAN"));
            op.setOutput(with(container(), rows));
        } else {
            // The generator also takes optional Headings and separator settings next to its rows.
            op.setInput(OpsKit.fields(with(container("?Headings:TEXT*"), rows), "?Flavour:TEXT", "?FieldSeparator:TEXT", "?RecordSeparator:TEXT"));
            op.setOutput(text);
        }
        return op;
    }

    /** id (attribute), Tag (list), Note (optional) and Price (currency attribute and simple content) added to c. */
    static SlpFieldContainer shape(SlpFieldContainer c) {
        // Mutates and returns c, so the same shape can be placed on a service's Inputs or inside a
        // parser's order container.
        OpsKit.fields(c, "id:INTEGER", "Tag:TEXT*", "?Note:TEXT");
        c.getDataField("id").setXmlRendering(XmlRendering.ATTRIBUTE);
        SlpFieldContainer price = named("Price", false, "currency:TEXT", "SimpleContent:DECIMAL");
        price.getDataField("currency").setXmlRendering(XmlRendering.ATTRIBUTE);
        // Price's decimal is read from the element's text, with currency from its attribute, as in
        // <Price currency="EUR">12.5</Price>.
        price.getDataField("SimpleContent").setXmlRendering(XmlRendering.SIMPLE_TYPE);
        return with(c, price);
    }

    @BeforeAll
    static void serve() throws Exception {
        SlpConfig config = TestWorkspace.newConfig();

        SlpService s = service(config, "text", new String[] {"Text:TEXT", "Name:TEXT", "Items:TEXT*"},
                new String[] {"Key:TEXT", "Val:TEXT", "Hello:TEXT", "Joined:TEXT"});
        SlpInputOperation in = s.findInputOperation();
        SlpOutputOperation out = s.findOutputOperation();
        out.getOutput().getFields().add(named("Pairs", true, "Group2:TEXT"));
        SlpParseGenerateTextOperation template = text(s, ParseOrGenTextType.PARSE_TEXT, container("Text:TEXT", "Pattern:TEXT"),
                with(container(), named("Matching", false, "key:TEXT", "val:TEXT")));
        // On "go [ab=123] a=1 b=2" the template yields key "ab" and val "123".
        template.getInputContainer().setDefaultTextValue("Pattern", "[$f{key}=$f{val:3}]");
        flow(in, template, "Text>Text");
        flow(template, out, "Matching/key>Key", "Matching/val>Val");
        SlpParseGenerateTextOperation regex = text(s, ParseOrGenTextType.PARSE_TEXT, container("Text:TEXT", "Pattern:TEXT"),
                with(container(), named("Matching", true, "Group1:TEXT", "Group2:TEXT")));
        regex.setParseRegexp(Boolean.TRUE);
        regex.setParseRepeats(Boolean.TRUE);
        // With repeats on, " (\w)=(\d)" matches " a=1" and " b=2", giving Group2 values 1 and 2; "
        // [ab=123]" does not match because "[" follows the space.
        regex.getInputContainer().setDefaultTextValue("Pattern", " (\\w)=(\\d)");
        flow(in, regex, "Text>Text");
        flow(regex, out, "Matching/Group2>Pairs/Group2");
        SlpParseGenerateTextOperation hello = text(s, ParseOrGenTextType.GENERATE_TEXT_FROM_FIELDS, container("Format:TEXT", "Name:TEXT"), container("Text:TEXT"));
        // With Name=Ann this gives "Hello Ann!".
        hello.getInputContainer().setDefaultTextValue("Format", "Hello $f{Name}!");
        flow(in, hello, "Name>Name");
        flow(hello, out, "Text>Hello");
        SlpParseGenerateTextOperation join = text(s, ParseOrGenTextType.GENERATE_TEXT_FROM_LIST, container("List:TEXT*", "Format:TEXT", "Separator:TEXT"), container("Text:TEXT"));
        // Each list item is wrapped as <item>, and the items are joined with ",", so x and y give
        // "<x>,<y>".
        join.getInputContainer().setDefaultTextValue("Format", "<$f{[element]}>");
        join.getInputContainer().setDefaultTextValue("Separator", ",");
        flow(in, join, "Items>List");
        flow(join, out, "Text>Joined");

        // CSV, JSON and XML: each parsed, then generated again
        s = service(config, "formats", new String[] {"Csv:TEXT", "Json:TEXT", "Xml:TEXT"}, new String[] {"Csv:TEXT", "Json:TEXT", "Xml:TEXT"});
        in = s.findInputOperation();
        out = s.findOutputOperation();
        SlpCsvOperation csvIn = csv(s, OperationType.PARSER);
        SlpCsvOperation csvOut = csv(s, OperationType.GENERATOR);
        // With ";" as the field separator, "B,b" no longer needs quoting and comes out bare.
        csvOut.getInputContainer().getDataField("FieldSeparator").setDefaultValue(MiscOpsTest.text(";"));
        flow(in, csvIn, "Csv>Csv");
        flow(csvIn, csvOut, "Rows/Name>Inputs/Name", "Rows/Age>Inputs/Age");
        flow(csvOut, out, "Csv>Csv");

        SlpJsonOperation jsonIn = add(s, ComponentInfo.JSON_PARSER_GENERATOR);
        jsonIn.setOperationType(OperationType.PARSER);
        jsonIn.setInput(container("Json:TEXT"));
        // The parser's output names match the JSON keys Name, Tags and Kids[].Age.
        jsonIn.setOutput(with(container("Name:TEXT", "Tags:TEXT*"), named("Kids", true, "Age:INTEGER")));
        SlpJsonOperation jsonOut = add(s, ComponentInfo.JSON_PARSER_GENERATOR);
        jsonOut.setOperationType(OperationType.GENERATOR);
        jsonOut.setInput(with(container("?Format:BOOLEAN"), with(named("Inputs", false, "Name:TEXT", "Tags:TEXT*"), named("Kids", true, "Age:INTEGER"))));
        jsonOut.setOutput(container("Json:TEXT"));
        flow(in, jsonIn, "Json>Json");
        // The generator's Inputs mirror the parsed shape, so the JSON comes back identical to what
        // was sent.
        flow(jsonIn, jsonOut, "Name>Inputs/Name", "Tags>Inputs/Tags", "Kids/Age>Inputs/Kids/Age");
        flow(jsonOut, out, "Json>Json");

        SlpXmlOperation xmlIn = add(s, ComponentInfo.XML_PARSER_GENERATOR);
        xmlIn.setOperationType(OperationType.PARSER);
        xmlIn.setInput(container("Xml:TEXT"));
        // The parser reads the p:-prefixed elements of urn:x into order/id and order/item.
        xmlIn.setOutput(with(container(), named("order", false, "id:INTEGER", "item:TEXT*")));
        SlpXmlOperation xmlOut = add(s, ComponentInfo.XML_PARSER_GENERATOR);
        xmlOut.setOperationType(OperationType.GENERATOR);
        SlpFieldContainer order = named("order", false, "id:INTEGER", "item:TEXT*");
        // The container and both of its fields take prefix o, which maps to urn:orders below.
        order.setNsPrefix("o");
        order.getField("id").setNsPrefix("o");
        order.getField("item").setNsPrefix("o");
        xmlOut.setInput(with(container("?Format:BOOLEAN", "?OmitHeader:BOOLEAN"), with(SlpFieldContainer.newInstanceRO("Inputs", false, false), order)));
        // OmitHeader defaults to true, so the generated XML starts at the root element with no
        // declaration.
        xmlOut.getInputContainer().getDataField("OmitHeader").setDefaultValue(new com.ralvano.schema.data.SlpBoolean(true));
        Namespace ns = new Namespace();
        ns.setPrefix("o");
        ns.setUri("urn:orders");
        xmlOut.getNamespaces().add(ns);
        xmlOut.setOutput(container("Xml:TEXT"));
        flow(in, xmlIn, "Xml>Xml");
        flow(xmlIn, xmlOut, "order/id>Inputs/order/id", "order/item>Inputs/order/item");
        flow(xmlOut, out, "Xml>Xml");

        // a streamed CSV body parsed as it arrives
        s = service(config, "csvstream", new String[] {}, new String[] {});
        // The request body itself is the Csv field, parsed as it arrives and written out as the
        // Rows list.
        SlpField body = SlpField.newInstanceROstreamable("Csv", FieldType.TEXT, true, false);
        s.findInputOperation().getInputContainer().getFields().add(body);
        s.findOutputOperation().getOutput().getFields().add(named("Rows", true, "Name:TEXT", "Age:INTEGER"));
        csvIn = csv(s, OperationType.PARSER);
        flow(s.findInputOperation(), csvIn, "Csv>Csv");
        flow(csvIn, s.findOutputOperation(), "Rows/Name>Rows/Name", "Rows/Age>Rows/Age");

        // a streamed JSON body parsed, generated again and streamed to the response
        s = service(config, "jsonstream", new String[] {}, new String[] {});
        s.findInputOperation().getInputContainer().getFields().add(SlpField.newInstanceROstreamable("Json", FieldType.TEXT, true, false));
        // Outputs streams the generated JSON as the response body, so a .txt request returns the
        // JSON text itself.
        s.findOutputOperation().getOutput().getFields().add(SlpField.newInstanceROstreamable("Json", FieldType.TEXT, true, false));
        jsonIn = add(s, ComponentInfo.JSON_PARSER_GENERATOR);
        jsonIn.setOperationType(OperationType.PARSER);
        jsonIn.setInput(with(container(), SlpField.newInstanceROstreamable("Json", FieldType.TEXT, true, false)));
        jsonIn.setOutput(container("Name:TEXT", "Tags:TEXT*"));
        jsonOut = add(s, ComponentInfo.JSON_PARSER_GENERATOR);
        jsonOut.setOperationType(OperationType.GENERATOR);
        // The generator writes fields in its Inputs order, Name before Tags, even though the
        // request sends Tags first.
        jsonOut.setInput(with(container("?Format:BOOLEAN"), named("Inputs", false, "Name:TEXT", "Tags:TEXT*")));
        jsonOut.setOutput(with(container(), SlpField.newInstanceROstreamable("Json", FieldType.TEXT, true, false)));
        flow(s.findInputOperation(), jsonIn, "Json>Json");
        flow(jsonIn, jsonOut, "Name>Inputs/Name", "Tags>Inputs/Tags");
        flow(jsonOut, s.findOutputOperation(), "Json>Json");

        // CSV rows streamed into the list inside a JSON and an XML generator's Inputs, the JSON one renamed
        s = service(config, "csvtojson", new String[] {"Csv:TEXT"}, new String[] {"Json:TEXT"});
        csvIn = csv(s, OperationType.PARSER);
        jsonOut = add(s, ComponentInfo.JSON_PARSER_GENERATOR);
        jsonOut.setOperationType(OperationType.GENERATOR);
        SlpFieldContainer people = named("People", true, "Who:TEXT", "Years:INTEGER");
        // The People list sits inside Inputs and is marked streamable, so parsed rows can be fed
        // into it.
        people.setStreamable(true);
        jsonOut.setInput(with(container("?Format:BOOLEAN"), with(SlpFieldContainer.newInstanceRO("Inputs", false, false), people)));
        jsonOut.setOutput(container("Json:TEXT"));
        flow(s.findInputOperation(), csvIn, "Csv>Csv");
        // The CSV columns are renamed on the way: Name becomes Who and Age becomes Years.
        flow(csvIn, jsonOut, "Rows/Name>Inputs/People/Who", "Rows/Age>Inputs/People/Years");
        flow(jsonOut, s.findOutputOperation(), "Json>Json");
        s = service(config, "csvtoxml", new String[] {"Csv:TEXT"}, new String[] {"Xml:TEXT"});
        csvIn = csv(s, OperationType.PARSER);
        xmlOut = add(s, ComponentInfo.XML_PARSER_GENERATOR);
        xmlOut.setOperationType(OperationType.GENERATOR);
        // Each parsed row becomes a <Row> element inside <doc>; only Name is mapped, so Age is
        // dropped.
        SlpFieldContainer rows = named("Row", true, "Name:TEXT");
        rows.setStreamable(true);
        xmlOut.setInput(with(container("?Format:BOOLEAN", "?OmitHeader:BOOLEAN"), with(SlpFieldContainer.newInstanceRO("Inputs", false, false), with(named("doc", false), rows))));
        xmlOut.getInputContainer().getDataField("OmitHeader").setDefaultValue(new com.ralvano.schema.data.SlpBoolean(true));
        xmlOut.setOutput(container("Xml:TEXT"));
        flow(s.findInputOperation(), csvIn, "Csv>Csv");
        flow(csvIn, xmlOut, "Rows/Name>Inputs/doc/Row/Name");
        flow(xmlOut, s.findOutputOperation(), "Xml>Xml");

        // the same XML shape read from a request body, a SOAP request and by the XML parser
        String[] shaped = {"Id:INTEGER", "Tags:TEXT*", "?Note:TEXT", "Currency:TEXT", "Amount:DECIMAL"};
        s = service(config, "shape", new String[] {}, shaped);
        shape(s.findInputOperation().getInputContainer());
        // The XML body is read straight into Inputs, with attributes and simple content mapped to
        // flat outputs.
        flow(s.findInputOperation(), s.findOutputOperation(), "id>Id", "Tag>Tags", "Note>Note", "Price/currency>Currency", "Price/SimpleContent>Amount");
        s = service(config, "shapexml", new String[] {"Xml:TEXT"}, shaped);
        xmlIn = add(s, ComponentInfo.XML_PARSER_GENERATOR);
        xmlIn.setOperationType(OperationType.PARSER);
        xmlIn.setInput(container("Xml:TEXT"));
        xmlIn.setOutput(with(container(), shape(named("order", false))));
        flow(s.findInputOperation(), xmlIn, "Xml>Xml");
        flow(xmlIn, s.findOutputOperation(), "order/id>Id", "order/Tag>Tags", "order/Note>Note", "order/Price/currency>Currency", "order/Price/SimpleContent>Amount");

        // Started only after every service has been added to the config.
        ws = OpsKit.start("formats", config);
    }

    @AfterAll
    static void stop() throws Exception {
        ws.stop();
        ws.kill();
    }

    @Test
    void textIsParsedByTemplateAndRegexAndGenerated() throws Exception {
        // The template gives ab/123, the regex gives Group2 1 and 2, Name gives the greeting, and
        // the items x,y are joined.
        assertEquals("{\"Key\":\"ab\",\"Val\":\"123\",\"Hello\":\"Hello Ann!\",\"Joined\":\"<x>,<y>\",\"Pairs\":[{\"Group2\":\"1\"},{\"Group2\":\"2\"}]}",
                ws.get("/text.json?Name=Ann&Items=x&Items=y&Text=" + q("go [ab=123] a=1 b=2")));
    }

    @Test
    void csvJsonAndXmlAreParsedAndGenerated() throws Exception {
        String json = "{\"Name\":\"Ann\",\"Tags\":[\"a\",\"b\"],\"Kids\":[{\"Age\":3},{\"Age\":5}]}";
        String xml = "<p:order xmlns:p=\"urn:x\"><p:id>7</p:id><p:item>pen</p:item><p:item>ink</p:item></p:order>";
        // The CSV, JSON and XML documents are sent as JSON strings; quote() escapes the newlines
        // and inner quotes.
        TestWorkspace.Response r = ws.request("POST", "/formats.json", "application/json", "{\"Csv\":" + quote("Name,Age\nAnn,30\n\"B,b\",4\n")
                + ",\"Json\":" + quote(json) + ",\"Xml\":" + quote(xml) + "}");
        // The CSV comes back with ";" separators and CRLF line ends, the JSON unchanged, and the
        // XML re-prefixed to o:urn:orders with an xsi declaration.
        assertEquals("{\"Csv\":" + quote("Name;Age\r\nAnn;30\r\nB,b;4\r\n") + ",\"Json\":" + quote(json)
                + ",\"Xml\":" + quote("<o:order xmlns:o=\"urn:orders\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><o:id>7</o:id><o:item>pen</o:item><o:item>ink</o:item></o:order>") + "}", r.body);
    }

    @Test
    void aStreamedCsvBodyIsParsed() throws Exception {
        StringBuilder csv = new StringBuilder("Name,Age\n");
        // 2000 rows n0,0 up to n1999,1999; the test checks only the first row and the last.
        for (int i = 0; i < 2000; i++) {
            csv.append("n").append(i).append(',').append(i).append('\n');
        }
        TestWorkspace.Response r = ws.request("POST", "/csvstream.json", "text/csv", csv.toString());
        assertEquals(200, r.status, r.body);
        assertEquals(true, r.body.startsWith("{\"Rows\":[{\"Name\":\"n0\",\"Age\":0},"), r.body);
        assertEquals(true, r.body.endsWith("{\"Name\":\"n1999\",\"Age\":1999}]}"), r.body);
    }

    @Test
    void aStreamedJsonBodyIsParsedAndGeneratedToTheResponse() throws Exception {
        TestWorkspace.Response r = ws.request("POST", "/jsonstream.txt", "application/json", "{\"Tags\":[\"a\",\"b\"],\"Name\":\"Ann\"}");
        assertEquals("{\"Name\":\"Ann\",\"Tags\":[\"a\",\"b\"]}", r.body);
    }

    @Test
    void csvRowsAreStreamedIntoAGeneratorsNestedList() throws Exception {
        String csv = "{\"Csv\":" + quote("Name,Age\nAnn,30\nBob,4\n") + "}";
        // Ann,30 and Bob,4 become People entries with Who and Years.
        assertEquals("{\"Json\":" + quote("{\"People\":[{\"Who\":\"Ann\",\"Years\":30},{\"Who\":\"Bob\",\"Years\":4}]}") + "}",
                ws.request("POST", "/csvtojson.json", "application/json", csv).body);
        // Only Name reaches the XML; each row is wrapped in <Row> under <doc>, with no
        // declaration.
        assertEquals("{\"Xml\":" + quote("<doc xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><Row><Name>Ann</Name></Row><Row><Name>Bob</Name></Row></doc>") + "}",
                ws.request("POST", "/csvtoxml.json", "application/json", csv).body);
    }

    @Test
    void xmlIsReadFromAttributesSimpleContentNilsListsAndContainers() throws Exception {
        // An id attribute, two Tag items, a nil Note and a Price with attribute plus text content.
        String doc = "<order id=\"3\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><Tag>a</Tag><Tag>b</Tag>"
                + "<Note xsi:nil=\"true\"/><Price currency=\"EUR\">12.5</Price></order>";
        // The nil Note comes out as JSON null, and the decimal content 12.5 as Amount.
        String answer = "{\"Id\":3,\"Tags\":[\"a\",\"b\"],\"Note\":null,\"Currency\":\"EUR\",\"Amount\":12.5}";
        assertEquals(answer, ws.request("POST", "/shape.json", "text/xml", doc).body);
        assertEquals(answer, ws.request("POST", "/shapexml.json", "application/json", "{\"Xml\":" + quote(doc) + "}").body);
        // The root is renamed shapeRequest for the SOAP call; the response is checked for its
        // elements in order, with Note as nil.
        String soap = ws.request("POST", "/soap", "text/xml", "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + doc.replace("order", "shapeRequest") + "</soap:Body></soap:Envelope>").body;
        assertTrue(soap.contains("<Id>3</Id><Tags>a</Tags><Tags>b</Tags><Note xsi:nil=\"true\"/><Currency>EUR</Currency><Amount>12.5</Amount>"), soap);

        // a second value for a non-list field, and an attribute field sent as an element, are refused
        TestWorkspace.Response r = ws.request("POST", "/shape.json", "text/xml", doc.replace("<Tag>a</Tag>", "<Note>x</Note><Note>y</Note>"));
        assertEquals("{\"error\":\"Multiple values for non-list element 'Note'\"}", r.body);
        // id arrives as a child element while the shape marks it as an attribute, and the parser
        // rejects it with an error.
        r = ws.request("POST", "/shapexml.json", "application/json", "{\"Xml\":" + quote("<order><id>3</id></order>") + "}");
        assertTrue(r.body.contains("XML rendering for field 'id' is expected to be ELEMENT"), r.body);
    }

    static String quote(String s) {
        // Escapes s with Jackson's JSON string encoder and adds the surrounding quotes, producing
        // a JSON string literal.
        return "\"" + new String(com.fasterxml.jackson.core.io.JsonStringEncoder.getInstance().quoteAsString(s)) + "\"";
    }
}
