/*
 * Walks the Server and File menus in a fixed order on one designer whose plain echo service starts
 * with no web endpoint and endpoints off. Test 1 gives plain the endpoint hello with a REST path,
 * sets the HTTP port and auto-start, and starts and stops the local server from the menu and the
 * menu-bar toggle, calling it over HTTP while up. Test 2 generates WSDL for that endpoint, so it
 * depends on test 1. Tests 3 and 4 cover Preferences, About and Help, and test 5 quits, disposing
 * the window the others need, so it runs last.
 */
package com.ralvano.menus;

import static com.ralvano.menus.DeploymentMenuTest.*;
import static com.ralvano.menus.MaintainMenuTest.errorMessage;
import static com.ralvano.menus.MaintainMenuTest.waitClosed;
import static com.ralvano.menus.ServiceMenuTest.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.ralvano.Slurp;
import com.ralvano.TestWorkspace;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.support.SettingsStore;

/** The Server menu, the server toggle, and the File menu (quit last). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerFileMenuTest {

    /**
     * The designer shared by all five ordered tests, started once.
     */
    static Slurp slurp;

    @BeforeAll
    static void start() throws Exception {
        SlpConfig config = TestWorkspace.newConfig();
        SlpService plain = TestWorkspace.addEchoService(config, "plain");
        // Clearing the endpoint and its switch lets test 1 show that the configuration dialog sets
        // both.
        plain.setWebEndPoint(null);
        plain.setEndpointsEnabled(null);
        slurp = startDesigner(config);
    }

    /** A free port in the range the configuration dialog takes (1 to 10000). */
    static int freeLowPort() {
        // Tries each port from 9000 up; try-with-resources closes the socket before the first port
        // that binds is returned, so the server can take it, and ports in use throw and are
        // skipped.
        for (int port = 9000; port < 10000; port++) {
            try (java.net.ServerSocket socket = new java.net.ServerSocket(port)) {
                return port;
            } catch (IOException used) {
                // next
            }
        }
        throw new IllegalStateException("no free port");
    }

    static String get(String path) throws IOException {
        // The port is read from SettingsStore, where the configuration dialog saves it.
        java.net.HttpURLConnection con = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + SettingsStore.getLocalServerHttpPort() + path).openConnection();
        // getInputStream throws an IOException when nothing listens, which the stopped-server
        // check expects.
        return new String(con.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    static void checkBox(JDialog dialog, int index, boolean selected) throws Exception {
        // The index counts the dialog's check boxes in component order; 1 is HTTPS and 2
        // auto-start, as the certificate error and the isAutoStart assertion show.
        SwingUtilities.invokeAndWait(() -> all(dialog, JCheckBox.class).get(index).setSelected(selected));
    }

    @Test
    @Order(1)
    void configureEndpointsAndPortsThenStartAndStopTheLocalServer() throws Exception {
        clickMenu("Server", "Configure");
        JDialog dialog = waitDialog("Server Configuration");
        press(dialog, "Add");
        JDialog endpoint = waitDialog("Add Endpoint");
        List<JTextField> fields = all(endpoint, JTextField.class);
        SwingUtilities.invokeAndWait(() -> {
            // The service combo is the one whose first item is an SlpService; index 0 is plain,
            // the service the assertions then read.
            find(endpoint, JComboBox.class, c -> c.getItemCount() > 0 && c.getItemAt(0) instanceof SlpService).setSelectedIndex(0);
            fields.get(0).setText("hello");
            // Nope is not an input field of the echo service, so Ok reports it; Name is, and the
            // query ?Name=Bob fills it.
            fields.get(1).setText("greet/{Nope}");
        });
        press(endpoint, "Ok");
        assertEquals("Rest path parameter 'Nope' is not an input field of the service", errorMessage());
        SwingUtilities.invokeAndWait(() -> fields.get(1).setText("greet/{Name}"));
        press(endpoint, "Ok");
        waitClosed(endpoint);

        // ports: HTTP, HTTPS (needs a certificate store), auto-start
        List<JTextField> settings = all(dialog, JTextField.class);
        // A port under 10000 that is free now, typed into the first settings field, the HTTP port.
        int port = freeLowPort();
        SwingUtilities.invokeAndWait(() -> settings.get(0).setText(Integer.toString(port)));
        // HTTPS without a certificate store is refused, so Ok keeps the dialog open until the box
        // is cleared again.
        checkBox(dialog, 1, true);
        press(dialog, "Ok");
        assertEquals("Path to certificate store is required for HTTPS", errorMessage());
        checkBox(dialog, 1, false);
        checkBox(dialog, 2, true);
        press(dialog, "Ok");
        waitClosed(dialog);
        SlpService plain = slurp.getConfig().findServiceByName("plain");
        assertEquals("hello", plain.getWebEndPoint());
        assertEquals("greet/{Name}", plain.getRestPath());
        assertTrue(plain.isEndpointsEnabled());
        assertTrue(slurp.getConfig().getServerConfig().isAutoStart());
        // Ok saved the port to SettingsStore as well as the config.
        assertEquals(port, SettingsStore.getLocalServerHttpPort());

        clickMenu("Server", "Start Local Server");
        // The menu click is posted later, so the test waits until the server reports up before
        // calling it.
        waitUntil(() -> slurp.getServer().isUp());
        // The echo service returns its Name input as Greeting, reached through endpoint hello with
        // the .json suffix.
        assertEquals("{\"Greeting\":\"Bob\"}", get("/hello.json?Name=Bob"));
        clickMenu("Server", "Stop Local Server");
        waitUntil(() -> !slurp.getServer().isUp());
        // With the server down the connection fails, so get throws.
        assertThrows(IOException.class, () -> get("/hello.json?Name=Bob"));

        // the toggle in the menu bar starts and stops it too
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) slurp.getJMenuBar().getComponent(5)).doClick());
        waitUntil(() -> slurp.getServer().isUp());
        assertEquals("{\"Greeting\":\"Ann\"}", get("/hello.json?Name=Ann"));
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) slurp.getJMenuBar().getComponent(5)).doClick());
        waitUntil(() -> !slurp.getServer().isUp());
    }

    @Test
    @Order(2)
    void generateWsdlForASelectedEndpoint() throws Exception {
        clickMenu("Server", "Configure");
        JDialog dialog = waitDialog("Server Configuration");
        JTable table = find(dialog, JTable.class, t -> true);
        // Row 0 of the endpoint table is hello from test 1, and Generate WSDL works on the
        // selected row.
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        File wsdl = new File(Files.createTempDirectory("wsdl").toFile(), "slurp.wsdl");
        press(dialog, "Generate WSDL");
        choose(wsdl);
        // waitFor returns once the file exists or after 30 seconds, then sleeps a little so
        // writing can finish.
        waitFor(wsdl);
        String text = Files.readString(wsdl.toPath());
        assertTrue(text.contains("definitions") && text.contains("hello"), text);
        // Generating may already have closed the dialog, so Cancel is pressed only while it still
        // shows.
        if (dialog.isShowing()) {
            press(dialog, "Cancel");
        }
    }

    @Test
    @Order(3)
    void preferencesAreCheckedAndSaved() throws Exception {
        clickMenu("File", "Preferences");
        JDialog dialog = waitDialog("Preferences");
        // The first text field is the font size; 40 is refused and 20 accepted.
        JTextField fontSize = all(dialog, JTextField.class).get(0);
        SwingUtilities.invokeAndWait(() -> fontSize.setText("40"));
        press(dialog, "Ok");
        assertEquals("Invalid settings value(s) entered", errorMessage());
        SwingUtilities.invokeAndWait(() -> fontSize.setText("20"));
        press(dialog, "Ok");
        waitClosed(dialog);
        assertEquals(20, SettingsStore.getFontSize());
        // Preferences are written to slurp.properties in the working folder.
        assertTrue(Files.readString(new File("slurp.properties").toPath()).contains("fontSize=20"));
    }

    @Test
    @Order(4)
    void helpAndAbout() throws Exception {
        clickMenu("File", "About");
        JDialog about = waitDialog("About");
        String html = find(about, JEditorPane.class, p -> true).getText();
        // The About text must name the running Java feature version, with its ${javaDesc}
        // placeholder replaced.
        assertTrue(html.contains("Java " + Runtime.version().feature()), html);
        assertFalse(html.contains("${javaDesc}"));
        press(about, "Close");
        waitClosed(about);

        // Help hands the PDF to the desktop's viewer through a temporary copy (this host may have no viewer)
        long started = System.currentTimeMillis() - 1000;
        // started is a second before the click so a copy whose modified time is rounded down still
        // counts; the 2 second sleep gives Help time to copy the file and try the viewer.
        clickMenu("File", "Help");
        Thread.sleep(2000);
        // errorMessage is called only when an Error box already shows, so it does not wait for one
        // that never comes.
        String message = java.util.Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof JDialog && "Error".equals(((JDialog) w).getTitle())) ? errorMessage() : "";
        // Only files named Slurp...pdf in the temporary folder modified since the click count as
        // Help's copy.
        File[] copies = new File(System.getProperty("java.io.tmpdir")).listFiles(f -> f.getName().startsWith("Slurp") && f.getName().endsWith(".pdf") && f.lastModified() >= started);
        // Without a viewer no copy is expected; otherwise exactly one, starting with the PDF
        // header.
        if (message.equals("Sorry, no viewer to render PDF")) {
            assertEquals(0, copies.length);
        } else {
            assertEquals(1, copies.length);
            assertTrue(Files.readString(copies[0].toPath()).startsWith("%PDF"));
        }
    }

    @Test
    @Order(5)
    void quitAsksAboutUnsavedChanges() throws Exception {
        // windowClosed would end the JVM (System.exit): take the main window listener off first
        for (WindowListener l : slurp.getWindowListeners()) {
            slurp.removeWindowListener(l);
        }
        // Adding a service on the event thread marks the config changed, which makes Quit ask
        // first.
        SwingUtilities.invokeAndWait(() -> TestWorkspace.addService(slurp.getConfig(), "unsaved"));
        assertTrue(slurp.getConfig().isChanged());
        clickMenu("File", "Quit");
        // Cancel keeps the window open and leaves slurp.xml as startDesigner wrote it.
        press(waitDialog("Confirm"), "Cancel");
        Thread.sleep(500);
        assertTrue(slurp.isDisplayable());
        assertFalse(Files.readString(new File("slurp.xml").toPath()).contains("unsaved"));

        clickMenu("File", "Quit");
        // Yes saves slurp.xml and disposes the window, which is why this test runs last; reloading
        // the file shows the new service.
        press(waitDialog("Confirm"), "Yes");
        waitUntil(() -> !slurp.isDisplayable());
        assertTrue(SlpConfig.loadFromFile(new File("slurp.xml")).findServiceByName("unsaved") != null);
    }
}
