/*
 * Helpers that build a service configuration in code and run it. service() creates a service with
 * empty flows and declared input and output fields, and add() places components. flow() and
 * control() make the links between components. start() prepares and checks every service, then
 * writes the config to a new temporary workspace and starts it there. Field specs and mapping
 * specs are short strings parsed here, so tests read close to what the designer shows.
 */
package com.ralvano.runtime.service;

import java.awt.Point;
import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.ralvano.TestWorkspace;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.flow.SlpControlFlow;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.flow.SlpFieldMapping;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;

/** Builds services the way the designer does (components, data and control flows) and serves them. */
final class OpsKit {

    private OpsKit() {
    }

    /** A service with no flows: its Inputs and Outputs hold the given fields ("Name:TEXT", "L:TEXT*"). */
    static SlpService service(SlpConfig config, String endPoint, String[] inputs, String[] outputs) {
        SlpService service = TestWorkspace.addService(config, endPoint);
        // Drops the data flows the input operation already has, so the caller wires every flow
        // itself with flow().
        service.findInputOperation().getDataFlows().clear();
        fields(service.findInputOperation().getInputContainer(), inputs);
        fields(service.findOutputOperation().getOutput(), outputs);
        return service;
    }

    /** Adds fields "Name:TYPE", a trailing * makes a list, a leading ? an optional field. */
    static SlpFieldContainer fields(SlpFieldContainer container, String... specs) {
        for (String spec : specs) {
            // A spec without a colon leaves p[1] missing and throws. "?L:TEXT*" gives the name
            // "L", type TEXT, a list, and not required. Every '?' is removed from the name, not
            // just a leading one.
            String[] p = spec.split(":");
            boolean list = p[1].endsWith("*");
            SlpDataField f = TestWorkspace.field(p[0].replace("?", ""), FieldType.valueOf(p[1].replace("*", "")));
            f.setList(list);
            f.setRequired(!p[0].startsWith("?"));
            container.getFields().add(f);
        }
        return container;
    }

    static SlpFieldContainer container(String... specs) {
        // The fields go into a fresh container from newInstanceRO rather than into one belonging
        // to a service.
        return fields(SlpFieldContainer.newInstanceRO(), specs);
    }

    /** A component of the kind, configured by the caller, added to the service. */
    @SuppressWarnings("unchecked")
    static <T extends SlpComponent> T add(SlpService service, ComponentInfo kind) {
        SlpComponent c = kind.createComponent(null, new Point(10, 10), null, true);
        service.getComponents().add(c);
        // The cast is unchecked. If the caller's T does not match what kind creates, the
        // ClassCastException surfaces where the result is assigned.
        return (T) c;
    }

    /** A data flow with "from>to" field mappings. */
    static SlpDataFlow flow(SlpOperation from, SlpComponent to, String... mappings) {
        from.addFlow(to, 0);
        // Takes the last data flow as the one addFlow just created, which holds only while addFlow
        // appends to the end.
        SlpDataFlow flow = from.getDataFlows().get(from.getDataFlows().size() - 1);
        for (String m : mappings) {
            SlpFieldMapping mapping = new SlpFieldMapping();
            // Splits at the first '>', so "Name>Greeting" maps Name to Greeting. A mapping without
            // '>' makes indexOf return -1, and substring then throws.
            mapping.setFromPath(m.substring(0, m.indexOf('>')));
            mapping.setToPath(m.substring(m.indexOf('>') + 1));
            flow.getFieldMappings().add(mapping);
        }
        return flow;
    }

    static SlpControlFlow control(SlpComponent to) {
        // Only the target id is set, and the flow is returned without being attached to any
        // component here.
        SlpControlFlow flow = new SlpControlFlow();
        flow.setToComponentId(to.getId());
        return flow;
    }

    static String q(String value) {
        // Uses UTF-8 form encoding, so a space becomes '+' and '&' becomes "%26".
        return URLEncoder.encode(value, StandardCharsets.UTF_8);
    }

    /** Writes the config to a fresh workspace and starts `Slurp start` there. */
    static TestWorkspace start(String name, SlpConfig config) throws Exception {
        // Each service gets prepareFlows before its components are checked. Problems found are
        // only printed to stderr and never stop the start.
        for (SlpService service : config.getServices()) {
            service.prepareFlows();
            for (SlpComponent c : service.getComponents()) {
                try {
                    if (c.isValid(service) != com.ralvano.schema.component.OperationStatus.Ok) {
                        System.err.println("INVALID " + service.getName() + " " + c.getTitle() + " " + c.isValid(service));
                    }
                } catch (RuntimeException needsTheProgram) {
                    // checked by the server
                }
                if (c instanceof SlpOperation) {
                    for (SlpDataFlow f : ((SlpOperation) c).getDataFlows()) {
                        // Reports flows that carry an error or still need checking. For the second
                        // kind, the printed error may be null.
                        if (f.getError() != null || f.isNeedsChecking()) {
                            System.err.println("FLOW " + service.getName() + " " + c.getTitle() + " " + f.getError());
                        }
                    }
                }
            }
        }
        // Each call gets a new temporary directory whose name starts with the given name, so runs
        // do not share files.
        File dir = Files.createTempDirectory(name).toFile();
        TestWorkspace ws = new TestWorkspace(dir);
        ws.write(config);
        ws.start();
        return ws;
    }
}
