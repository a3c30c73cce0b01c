/*
 * Each test runs the program as a separate Java process in its own temporary folder through
 * TestWorkspace. It reaches the program only over HTTP on the folder's port and through further
 * command-line runs.
 */
package com.ralvano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.ralvano.schema.config.SlpConfig;

/** The command-line starts, each run as the program is run: `Slurp start`, `stop` and `license`. */
class StartTest {

    @Test
    void startServesAServiceAndStopEndsIt() throws Exception {
        TestWorkspace ws = new TestWorkspace(Files.createTempDirectory("start").toFile());
        SlpConfig config = TestWorkspace.newConfig();
        TestWorkspace.addEchoService(config, "echo");
        ws.write(config);
        try {
            ws.start();
            // The echo service copies its Name input to Greeting, so Name=Bob yields this JSON
            // body.
            assertEquals("{\"Greeting\":\"Bob\"}", ws.get("/echo.json?Name=Bob"));
            assertTrue(ws.stop(), "start returns after stop");
            assertFalse(new File(ws.dir, "slurp.lock").exists());
        } finally {
            // kill in finally ends the process even when an assertion fails, so no server outlives
            // the test.
            ws.kill();
        }
    }

    @Test
    void startWritesTheDefaultConfigurationWhenThereIsNone() throws Exception {
        TestWorkspace ws = new TestWorkspace(Files.createTempDirectory("default").toFile());
        // Only slurp.properties is written, so the program starts with no slurp.xml in the folder.
        ws.writeProperties();
        try {
            ws.start();
            assertTrue(new File(ws.dir, "slurp.xml").exists());
            assertEquals(500, ws.request("GET", "/none.json", null, null).status);
            assertTrue(ws.stop());
        } finally {
            ws.kill();
        }
    }

    @Test
    void licensePrintsTheRequestOrTheWarning() throws Exception {
        TestWorkspace ws = new TestWorkspace(Files.createTempDirectory("license").toFile());
        // The output differs with the licence state, so the test only checks that something is
        // printed and that it holds no exception text.
        String out = ws.run("license").trim();
        assertFalse(out.isEmpty());
        assertFalse(out.contains("Exception"), out);
    }
}
