/*
 * Builds four services in one config, starts them in a single workspace before any test runs, and
 * checks each one through its HTTP response. The services are fns (functions, a translator and
 * FlowData), branch (Control and Logic), convert (typed mappings) and stream (a streamed body).
 * Components are wired with OpsKit flows whose strings read "source>target". Each data flow
 * carries field values, and a flow without strings carries only control. The helpers below create
 * components the same way the designer panels do, and the static translator must be in place
 * before function() uses it.
 */
package com.ralvano.runtime.service;

import static com.ralvano.runtime.service.OpsKit.add;
import static com.ralvano.runtime.service.OpsKit.control;
import static com.ralvano.runtime.service.OpsKit.flow;
import static com.ralvano.runtime.service.OpsKit.service;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralvano.TestWorkspace;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.function.SlpFunction;
import com.ralvano.schema.component.SlpConditionTest;
import com.ralvano.schema.component.SlpControl;
import com.ralvano.schema.component.SlpLogic;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.config.SlpTranslator;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpFlowDataOperation;
import com.ralvano.schema.operations.SlpFunctionOperation;
import com.ralvano.schema.operations.SlpInputOperation;
import com.ralvano.schema.operations.SlpOutputOperation;
import com.ralvano.schemagen.component.AndOrLogic;
import com.ralvano.schemagen.component.ConditionTestParam;
import com.ralvano.schemagen.component.ConditionalFlow;
import com.ralvano.schemagen.config.Translator;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.SlurpUtils;

/** Inputs/Outputs (with streaming), FlowData, Function (catalog and translator), Control and Logic in served services. */
class CoreOpsTest {

    /**
     * Shared by all tests; assigned only after every service has been added to the config.
     */
    static TestWorkspace ws;

    @BeforeAll
    static void serve() throws Exception {
        // The translator maps TEXT to INTEGER: "red" becomes 1, and any other input falls back to
        // the default "0" because default output is on, so "blue" gives Code 0.
        SlpConfig config = TestWorkspace.newConfig();
        SlpTranslator tr = new SlpTranslator();
        tr.setId(4242);
        tr.setName("Colour");
        tr.setFromType(FieldType.TEXT);
        tr.setToType(FieldType.INTEGER);
        tr.setDefaultOutput(true);
        tr.setDefaultValue("0");
        Translator.FromTo ft = new Translator.FromTo();
        ft.setFrom("red");
        ft.setTo("1");
        tr.getFromTo().add(ft);
        config.getTranslators().add(tr);
        // function() reads this field directly instead of looking the translator up by id, so it
        // must be set before the first translator-backed function is created.
        tr4242 = tr;

        // Functions and FlowData
        SlpService fns = service(config, "fns", new String[] {"Name:TEXT", "A:INTEGER", "B:INTEGER"},
                new String[] {"Upper:TEXT", "Sum:INTEGER", "Copy:TEXT", "Code:INTEGER"});
        // The same Inputs and Outputs operations feed and collect every component in this service.
        SlpInputOperation in = fns.findInputOperation();
        SlpOutputOperation out = fns.findOutputOperation();
        // A null translator id makes function() look the function up by name.
        SlpFunctionOperation upper = function(fns, "TxtToUpperCase", null);
        flow(in, upper, "Name>Text");
        flow(upper, out, "Text>Upper");
        SlpFunctionOperation sum = function(fns, "IntAdd", null);
        // With A=2 and B=3 the sum is 5; with B=-3 it is -1.
        flow(in, sum, "A>Integer", "B>Plus");
        flow(sum, out, "Integer>Sum");
        // A null name and a non-null id make function() build the component from tr4242.
        SlpFunctionOperation colour = function(fns, null, 4242L);
        flow(in, colour, "Name>From");
        flow(colour, out, "To>Code");
        // a generic function, its ANY fields set to the mapped type as the designer does
        fns.findInputOperation().getInputContainer().getFields().add(OpsKit.fields(SlpFieldContainer.newInstanceRO(), "Tags:TEXT*").getFields().get(0));
        fns.findOutputOperation().getOutput().getFields().add(TestWorkspace.field("Last", FieldType.TEXT));
        // Only the first input field and the first output field of this function are retyped
        // below.
        SlpFunctionOperation last = function(fns, "ListGetLastItem", null);
        last.getInputContainer().getFields().get(0).setType(FieldType.TEXT);
        last.getOutputContainer().getFields().get(0).setType(FieldType.TEXT);
        flow(in, last, "Tags>List");
        flow(last, out, "Item>Last");
        SlpFlowDataOperation fd = add(fns, ComponentInfo.FLOWDATA);
        fd.setInput(OpsKit.container("Name:TEXT"));
        fd.setOutput(SlpFieldContainer.newInstanceRO());
        // Copies the input fields into the output container; it must follow setInput, or the
        // "Name>Copy" mapping would find no Name field to read.
        fd.syncOutputFields();
        flow(in, fd, "Name>Name");
        flow(fd, out, "Name>Copy");

        // Control (A > B) and Logic
        SlpService branch = service(config, "branch", new String[] {"Name:TEXT", "A:INTEGER", "B:INTEGER"},
                new String[] {"?Big:TEXT", "?Small:TEXT", "?And:TEXT", "?Or:TEXT", "?Not:TEXT"});
        in = branch.findInputOperation();
        out = branch.findOutputOperation();
        // The control compares A with B; A=5 and B=2 takes the true branch, and A=2 and B=5 takes
        // the false branch.
        SlpControl ctl = add(branch, ComponentInfo.CONTROL);
        ctl.setInput(OpsKit.container("A:INTEGER", "B:INTEGER"));
        SlpConditionTest test = new SlpConditionTest();
        test.setTestName("GreaterThan");
        test.setParam1(param("A"));
        test.setParam2(param("B"));
        ConditionalFlow cf = new ConditionalFlow();
        cf.setTest(test);
        ctl.getConditionalFlows().add(cf);
        flow(in, ctl, "A>A", "B>B");
        SlpFlowDataOperation big = copier(branch, in, out, "Big");
        SlpFlowDataOperation small = copier(branch, in, out, "Small");
        // Big runs only on the true branch and Small only on the false one, so each response
        // carries exactly one of the two.
        cf.getTrueFlows().add(control(big));
        ctl.getFalseFlows().add(control(small));
        // AND receives a control flow from the true branch and a data flow from a FlowData, so And
        // appears only when A > B.
        SlpLogic and = add(branch, ComponentInfo.LOGIC);
        and.setLogic(AndOrLogic.AND);
        cf.getTrueFlows().add(control(and));
        flow(fd(branch, in), and);
        and.getTrueFlows().add(control(copier(branch, in, out, "And")));
        // OR is reached from both branches, so Or is filled whatever the comparison gives.
        SlpLogic or = add(branch, ComponentInfo.LOGIC);
        or.setLogic(AndOrLogic.OR);
        cf.getTrueFlows().add(control(or));
        ctl.getFalseFlows().add(control(or));
        or.getTrueFlows().add(control(copier(branch, in, out, "Or")));
        // NOT is reached only from the true branch, and the test expects Not exactly when that
        // branch is not taken (A=2, B=5).
        SlpLogic not = add(branch, ComponentInfo.LOGIC);
        not.setLogic(AndOrLogic.NOT);
        cf.getTrueFlows().add(control(not));
        not.getTrueFlows().add(control(copier(branch, in, out, "Not")));

        // Type conversions of mapped fields marked convertable
        SlpService convert = service(config, "convert", new String[] {"T:TEXT", "D:DECIMAL", "B:BOOLEAN"},
                new String[] {"N:INTEGER", "S:TEXT", "I:INTEGER"});
        // Each input is marked convertable so that TEXT→INTEGER, DECIMAL→TEXT and BOOLEAN→INTEGER
        // mappings are accepted; "42" becomes 42, 2.5 becomes "2.5" and true becomes 1.
        for (SlpField f : convert.findInputOperation().getInputContainer().getFields()) {
            ((com.ralvano.schema.interFace.SlpDataField) f).setTypeConvertable(Boolean.TRUE);
        }
        flow(convert.findInputOperation(), convert.findOutputOperation(), "T>N", "D>S", "B>I");

        // A streamed text body: Inputs pipe it to Outputs, which stream it to the response
        SlpService stream = service(config, "stream", new String[] {}, new String[] {});
        // Streamable text: the request body is piped from Inputs to Outputs rather than read as a
        // parameter.
        SlpField body = TestWorkspace.field("Body", FieldType.TEXT);
        body.setStreamable(true);
        stream.findInputOperation().getInputContainer().getFields().add(body);
        // Outputs gets its own copy rather than the same field instance that Inputs holds.
        stream.findOutputOperation().getOutput().getFields().add(SlurpUtils.deepCopy(body));
        flow(stream.findInputOperation(), stream.findOutputOperation(), "Body>Body");

        // Started last, so the workspace serves the finished config.
        ws = OpsKit.start("core", config);
    }

    @AfterAll
    static void stop() throws Exception {
        // Stop and then kill the workspace's server.
        ws.stop();
        ws.kill();
    }

    /**
     * The path names a field in the control's input container, here A or B.
     */
    static ConditionTestParam param(String path) {
        ConditionTestParam p = new ConditionTestParam();
        p.setPath(path);
        return p;
    }

    /** A function component set up as FunctionSelectPanel does. */
    static SlpFunctionOperation function(SlpService service, String name, Long translatorId) {
        SlpFunctionOperation op = add(service, ComponentInfo.FUNCTION);
        op.setFnName(name);
        op.setTranslatorId(translatorId);
        SlpFunction fn = translatorId != null ? SlpFunction.ofTranslator(tr4242) : SlpFunction.find(name, null);
        SlpFieldContainer input = SlpFieldContainer.newInstanceRO();
        for (SlpField f : fn.getFields()) {
            input.getFields().add(SlurpUtils.deepCopy(f));
        }
        SlpFieldContainer output = SlpFieldContainer.newInstanceRO();
        output.getFields().add(SlurpUtils.deepCopy(fn.getOutput()));
        op.setInput(input);
        op.setOutput(output);
        return op;
    }

    /**
     * Set in serve() and read by function().
     */
    static SlpTranslator tr4242;

    /**
     * Each call adds a new FlowData fed from Name on Inputs; callers attach control flows to
     * decide when it runs.
     */
    static SlpFlowDataOperation fd(SlpService service, SlpInputOperation in) {
        SlpFlowDataOperation fd = add(service, ComponentInfo.FLOWDATA);
        fd.setInput(OpsKit.container("Name:TEXT"));
        fd.setOutput(SlpFieldContainer.newInstanceRO());
        fd.syncOutputFields();
        flow(in, fd, "Name>Name");
        return fd;
    }

    /** A FlowData copying Name to the output field `to`, gated by whatever control flows reach it. */
    static SlpFlowDataOperation copier(SlpService service, SlpInputOperation in, SlpOutputOperation out, String to) {
        // The output field named by `to` is filled only if this FlowData actually runs.
        SlpFlowDataOperation fd = fd(service, in);
        flow(fd, out, "Name>" + to);
        return fd;
    }

    @Test
    void functionsFlowDataAndTranslatorComputeTheOutput() throws Exception {
        // red: upper-cased to RED, 2+3=5, the translator gives 1, and the last of the two tags is
        // z.
        assertEquals("{\"Upper\":\"RED\",\"Sum\":5,\"Copy\":\"red\",\"Code\":1,\"Last\":\"z\"}", ws.get("/fns.json?Name=red&A=2&B=3&Tags=a&Tags=z"));
        // blue has no translator entry, so Code is the default 0; 2+(-3) gives -1, and the single
        // tag b is also the last one.
        assertEquals("{\"Upper\":\"BLUE\",\"Sum\":-1,\"Copy\":\"blue\",\"Code\":0,\"Last\":\"b\"}", ws.get("/fns.json?Name=blue&A=2&B=-3&Tags=b"));
    }

    @Test
    void mappedFieldsAreConvertedToTheTargetType() throws Exception {
        // "42", 2.5 and true convert to 42, "2.5" and 1.
        assertEquals("{\"N\":42,\"S\":\"2.5\",\"I\":1}", ws.get("/convert.json?T=42&D=2.5&B=true"));
        // "x" cannot become an integer, so the request fails with status 500.
        assertEquals(500, ws.request("GET", "/convert.json?T=x&D=2.5&B=true", null, null).status);
    }

    @Test
    void controlPicksTheBranchAndLogicCombinesFlows() throws Exception {
        // A=5 > B=2: Big, And and Or are filled, but Small and Not are not.
        assertEquals("{\"Big\":\"x\",\"And\":\"x\",\"Or\":\"x\"}", ws.get("/branch.json?Name=x&A=5&B=2"));
        // A=2 < B=5: Small, Or and Not are filled, but Big and And are not.
        assertEquals("{\"Small\":\"y\",\"Or\":\"y\",\"Not\":\"y\"}", ws.get("/branch.json?Name=y&A=2&B=5"));
    }

    @Test
    void aStreamedBodyPassesThroughInputsAndOutputs() throws Exception {
        // 18 characters repeated 5000 times gives a 90,000-character body, which must come back
        // unchanged.
        String text = "line one\nline two\n".repeat(5000);
        TestWorkspace.Response r = ws.request("POST", "/stream.txt", "text/plain", text);
        // The response body is used as the failure message.
        assertEquals(200, r.status, r.body);
        assertEquals(text, r.body);
    }
}
