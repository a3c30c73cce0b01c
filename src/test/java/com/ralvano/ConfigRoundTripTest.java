/*
 * Builds a one-service configuration in memory, saves it to text, parses that text and saves it
 * again. The test checks that the parsed service keeps its name, its component count, its input
 * field and its mapping, and that both saves give identical text.
 */
package com.ralvano;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.jupiter.api.Test;

import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.operations.SlpInputOperation;

/** slurp.xml: what SlpConfig.save writes reads back through SlpConfig.parse with the same services. */
class ConfigRoundTripTest {

    @Test
    void savedConfigurationReadsBackTheSame() {
        SlpConfig config = TestWorkspace.newConfig();
        SlpService echo = TestWorkspace.addEchoService(config, "echo");
        StringWriter first = new StringWriter();
        config.save(first, null);

        SlpConfig loaded = SlpConfig.parse(new StringReader(first.toString()));
        // The service is found by the id it had before saving, so ids must survive the round trip.
        SlpService service = loaded.findServiceById(echo.getId());
        assertEquals("echo", service.getName());
        assertEquals(3, service.getComponents().size());
        SlpInputOperation in = service.findInputOperation();
        assertEquals("Name", in.getInputContainer().getFields().get(0).getName());
        assertEquals("Greeting", in.getDataFlows().get(0).getFieldMappings().get(0).getToPath());
        StringWriter second = new StringWriter();
        loaded.save(second, null);
        // Comparing the two saved texts also catches anything that parse drops or reorders, beyond
        // the fields checked above.
        assertEquals(first.toString(), second.toString());
    }
}
