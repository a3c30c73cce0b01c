package com.ralvano.menus;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.Test;

import com.ralvano.GuiTestSupport;
import com.ralvano.Slurp;
import com.ralvano.TestWorkspace;
import com.ralvano.licensedialog.LicenseDialog;
import com.ralvano.schema.config.SlpConfig;

/** Server > Create Deployment, and the helpers the menu tests share to drive the designer behind the licence dialog. */
class DeploymentMenuTest {

    /** Writes the config as slurp.xml in the working folder and starts the designer as `Slurp` does. */
    static Slurp startDesigner(SlpConfig config) throws Exception {
        Window licence = GuiTestSupport.startBehindLicence(config);
        Slurp slurp = Slurp.getInstance();
        showWorkspace();
        // the check ran; closing its dialog lets `main` finish (showService holds a lock while it shows)
        SwingUtilities.invokeAndWait(licence::dispose);
        GuiTestSupport.joinMain();
        return slurp;
    }

    /** The workspace in the window, as showService puts it for a licensed user. */
    static void showWorkspace() throws Exception {
        GuiTestSupport.showWorkspace(Slurp.getInstance());
    }

    /** Each later showService checks the licence again: waits for its dialog and closes it. */
    static void passLicenceDialog() throws Exception {
        Window licence = waitWindow(w -> w instanceof LicenseDialog);
        SwingUtilities.invokeAndWait(licence::dispose);
        showWorkspace();
    }

    static Window waitWindow(Predicate<Window> test) throws Exception {
        return GuiTestSupport.waitWindow(test);
    }

    static JDialog waitDialog(String title) throws Exception {
        return GuiTestSupport.waitDialog(title);
    }

    /** Clicks menu > item later on the event thread, as the user does (a modal dialog it opens does not block). */
    static void clickMenu(String menu, String item) {
        JMenuBar bar = Slurp.getInstance().getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            JMenu m = bar.getMenu(i);
            if (m != null && menu.equals(m.getText())) {
                for (Component c : m.getMenuComponents()) {
                    if (c instanceof JMenuItem && item.equals(((JMenuItem) c).getText())) {
                        SwingUtilities.invokeLater(((JMenuItem) c)::doClick);
                        return;
                    }
                }
            }
        }
        throw new IllegalArgumentException(menu + " > " + item);
    }

    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test(type.cast(c))) {
                return type.cast(c);
            }
            if (c instanceof Container) {
                T found = find((Container) c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> found = new ArrayList<>();
        find(root, type, c -> found.add(c) && false);
        return found;
    }

    /** Presses the button with this text later on the event thread. */
    static void press(Container root, String text) {
        AbstractButton b = find(root, AbstractButton.class, x -> text.equals(x.getText()));
        SwingUtilities.invokeLater(b::doClick);
    }

    /** Answers the next file chooser with the file. */
    static void choose(File file) throws Exception {
        Window w = waitWindow(x -> x instanceof JDialog && find((JDialog) x, JFileChooser.class, c -> true) != null);
        JFileChooser chooser = find((JDialog) w, JFileChooser.class, c -> true);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(file);
            if (chooser.isMultiSelectionEnabled()) {
                chooser.setSelectedFiles(new File[] {file});
            }
            chooser.approveSelection();
        });
    }

    static void waitFor(File file) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!file.exists() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
    }

    @Test
    void createDeploymentWritesAWarThatAServletContainerServes() throws Exception {
        SlpConfig config = TestWorkspace.newConfig();
        TestWorkspace.addEchoService(config, "echo");
        // the program's layout in the working folder: classes in bin/, jars in lib/
        File bin = new File("bin");
        File lib = new File("lib");
        if (!bin.exists()) {
            Files.createSymbolicLink(bin.toPath(), new File(Slurp.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toPath());
        }
        lib.mkdirs();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            File jar = new File(entry);
            File link = new File(lib, jar.getName());
            if (jar.getName().endsWith(".jar") && !link.exists() && !entry.matches(".*(junit|opentest4j|greenmail|jetty-(webapp|xml|servlet|security)).*")) {
                Files.createSymbolicLink(link.toPath(), jar.toPath());
            }
        }
        startDesigner(config);

        File war = new File(Files.createTempDirectory("war").toFile(), "slurp.war");
        clickMenu("Server", "Create Deployment");
        choose(war);
        waitFor(war);

        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        WebAppContext app = new WebAppContext(war.getAbsolutePath(), "/slurp");
        app.setThrowUnavailableOnStartupException(true);
        server.setHandler(app);
        server.start();
        try {
            HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + connector.getLocalPort() + "/slurp/echo.json?Name=Bob").openConnection();
            assertEquals(200, con.getResponseCode());
            assertEquals("{\"Greeting\":\"Bob\"}", new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        } finally {
            server.stop();
        }
    }
}
