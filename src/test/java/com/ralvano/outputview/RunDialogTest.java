/*
 * Drives the designer's Service > Run dialog from three entry points: the menu bar, the canvas
 * popup and the browser-tree popup. It checks the required-input error, the output dialog with its
 * JSON and XML views, aborting a long run, editing list inputs in the tree, and the Run in browser
 * link that starts the local server. startDesigner starts one designer with three services (echo,
 * slow, lists), and every test shares it through the static fields. Those fields include the
 * volatile view, which select writes and the closer thread reads. Actions that show a modal window
 * go through later, and the window is then awaited with waitWindow or waitDialog. Other actions go
 * through edt.
 */
package com.ralvano.outputview;

import static com.ralvano.GuiTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralvano.Slurp;
import com.ralvano.TestWorkspace;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.editor.field.value.ValueEditorPanel;
import com.ralvano.licensedialog.LicenseDialog;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.runtime.service.data.RunDataList;
import com.ralvano.runtime.service.data.RunNonListElement;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpMiscOperation;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.MiscOperationType;
import com.ralvano.support.ServiceNode;
import com.ralvano.support.SettingsStore;

/** Service > Run: the input tree, the run and its output, behind the licence dialog. */
class RunDialogTest {

    /**
     * TestDataTest also assigns this field through its static import, so it holds the designer of
     * whichever class started last.
     */
    static Slurp slurp;
    /**
     * These three are looked up in the running designer's configuration after start, not taken
     * from the config built in startDesigner.
     */
    static SlpService echo;
    static SlpService slow;
    static SlpService lists;
    /** The canvas a licensed user's showService would make current. */
    static volatile DesignCanvas view;

    @BeforeAll
    static void startDesigner() throws Exception {
        SlpConfig config = TestWorkspace.newConfig();
        TestWorkspace.addEchoService(config, "echo");

        // slow: Inputs(Millis) -> Sleep -> Outputs
        SlpService s = TestWorkspace.addService(config, "slow");
        // Any flows addService gave the input operation are dropped, so Inputs is connected only
        // to the Sleep step built below.
        s.findInputOperation().getDataFlows().clear();
        s.findInputOperation().getInputContainer().getFields().add(TestWorkspace.field("Millis", FieldType.INTEGER));
        // A new miscellaneous component is placed at (200, 10) on the canvas and becomes Sleep
        // once its type is set.
        SlpMiscOperation sleep = (SlpMiscOperation) ComponentInfo.MISCELLANEOUS.createComponent(null, new Point(200, 10), null, true);
        s.getComponents().add(sleep);
        sleep.setOperationType(MiscOperationType.SLEEP);
        SlpFieldContainer millis = SlpFieldContainer.newInstanceRO();
        millis.getFields().add(TestWorkspace.field("Millis", FieldType.INTEGER));
        sleep.setInput(millis);
        // Maps the input's Millis to Sleep's Millis, so the run pauses for the entered number of
        // milliseconds.
        DebugRunTest.flow(s.findInputOperation(), sleep, "Millis", "Millis");
        // Sleep then flows into the output operation, which closes the chain Inputs -> Sleep ->
        // Outputs.
        sleep.addFlow(s.findOutputOperation(), 0);

        // lists: input Items, an optional list of containers with a text field V
        s = TestWorkspace.addService(config, "lists");
        SlpFieldContainer items = SlpFieldContainer.newInstanceRO("Items", false, true);
        items.getFields().add(TestWorkspace.field("V", FieldType.TEXT));
        s.findInputOperation().getInputContainer().getFields().add(items);

        // start writes the config and launches the designer. The services are fetched afterwards
        // from the configuration it loaded.
        slurp = start(config);
        echo = slurp.getConfig().findServiceByName("echo");
        slow = slurp.getConfig().findServiceByName("slow");
        lists = slurp.getConfig().findServiceByName("lists");
    }

    /**
     * A list element, or a name whose element is null, fails here with a ClassCastException or a
     * NullPointerException, so callers only pass single-valued fields that are set.
     */
    static Object value(RunData data, String name) {
        return ((RunNonListElement<?>) data.getElement(name)).getValue();
    }

    /** Right-click on the tree row, then the popup menu's item. */
    static void popup(JTree tree, int row, String item) throws Exception {
        // The right-click opens the tree's popup before popupItem looks for the item. Clearing the
        // selected path afterwards closes the menu, so the next popup call starts with none open.
        edt(() -> click(tree, row, true));
        JMenuItem i = popupItem(item);
        assertNotNull(i, item);
        edt(() -> {
            i.doClick();
            MenuSelectionManager.defaultManager().clearSelectedPath();
        });
    }

    /**
     * Writes the config and starts the designer behind the licence dialog. Each showService opens
     * the licence dialog again and clears the canvas: a helper thread closes it and puts back the
     * selected canvas, as showService does for a licensed user.
     */
    static Slurp start(SlpConfig config) throws Exception {
        startBehindLicence(config);
        // The closer polls every 50 ms for a showing LicenseDialog. Before disposing it on the
        // event thread, it restores the remembered canvas.
        Thread closer = new Thread(() -> {
            while (true) {
                try {
                    for (Window w : Window.getWindows()) {
                        if (w instanceof LicenseDialog && w.isShowing()) {
                            edt(() -> {
                                Slurp slurp = Slurp.getInstance();
                                // Until select has set a view there is nothing to restore, so the
                                // licence dialog is only disposed.
                                if (view != null) {
                                    slurp.setCurrentView(view);
                                    // a debug pause shows the service of the run stopped last
                                    RunDialog rd = RunDialog.getInstance();
                                    // While a run is paused in debug, the canvas of the run's
                                    // current service replaces view, so later restores keep
                                    // showing it.
                                    if (rd != null && rd.getRunner() != null && rd.getRunner().getCurrentRun() != null) {
                                        slurp.setCurrentView(view = slurp.getWorkspace().openService(rd.getRunner().getCurrentRun().getService()));
                                    }
                                    showWorkspace(slurp);
                                }
                                w.dispose();
                            });
                        }
                    }
                    Thread.sleep(50);
                } catch (Exception e) {
                    return;
                }
            }
        });
        // As a daemon, the endless closer thread does not keep the test JVM alive.
        closer.setDaemon(true);
        closer.start();
        joinMain();
        Slurp s = Slurp.getInstance();
        showWorkspace(s);
        return s;
    }

    /** Opens the service's tab and makes it the current view, as showService does for a licensed user. */
    static void select(SlpService service) throws Exception {
        // view is written as well as made current, so the closer thread puts this same canvas back
        // after each licence dialog.
        edt(() -> slurp.setCurrentView(view = slurp.getWorkspace().openService(service)));
    }

    /** Service > Run on the selected service: the modal RunDialog. */
    static RunDialog openRunDialog(SlpService service) throws Exception {
        select(service);
        JMenu menu = find(slurp.getJMenuBar(), JMenu.class, m -> "Service".equals(m.getText()));
        return run(find(menu, JMenuItem.class, i -> "Run".equals(i.getText())));
    }

    static RunDialog run(JMenuItem item) throws Exception {
        assertNotNull(item);
        // doClick is queued with later because the modal dialog would block a synchronous call
        // until it closed. The dialog is then awaited by type.
        later(item::doClick);
        return (RunDialog) waitWindow(w -> w instanceof RunDialog && w.isShowing());
    }

    /** Run in the right-click menu of the canvas (browser false) or of the service's row in the browser. */
    static RunDialog runFromPopup(SlpService service, boolean browser) throws Exception {
        select(service);
        edt(() -> {
            // The first JTree in the workspace's left component is taken as the service browser.
            JTree tree = find((Container) slurp.getWorkspace().getLeftComponent(), JTree.class, x -> true);
            Component c = browser ? tree : view;
            // (5, 5) is used on the canvas, and also in the tree when no row matches the service.
            Point p = new Point(5, 5);
            // The loop runs only for the browser. Each row is expanded before it is read, and
            // getRowCount is read again on each pass, so the children revealed by expanding are
            // visited too.
            for (int i = 0; browser && i < tree.getRowCount(); i++) {
                tree.expandRow(i);
                Object node = ((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
                // Every row's user object is cast to ServiceNode. The last row whose id matches
                // gives a point 2 px inside its bounds.
                if (((ServiceNode) node).getServiceId() == service.getId()) {
                    Rectangle r = tree.getRowBounds(i);
                    p = new Point(r.x + 2, r.y + 2);
                }
            }
            // The mouse-release event is handed straight to each mouse listener of the target,
            // with its last argument true as in click's popup case, rather than being posted to
            // the event queue.
            for (MouseListener l : c.getMouseListeners()) {
                l.mouseReleased(mouse(c, MouseEvent.MOUSE_RELEASED, p, MouseEvent.BUTTON3, 1, true));
            }
        });
        RunDialog rd = run(popupItem("Run"));
        // Closes the popup whose Run item was just clicked, so it does not stay open over later
        // steps.
        edt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
        return rd;
    }

    /** Clicks the tree row, then the value panel (adds a value when there is none) and types the text into it. */
    static void setValue(JTree tree, ValueEditorPanel panel, int row, String text) throws Exception {
        edt(() -> {
            click(tree, row, false);
            // The value list is the view of the panel's first scroll pane. The press at (5, 5) is
            // sent to its listeners directly.
            Container values = (Container) find(panel, JScrollPane.class, x -> true).getViewport().getView();
            for (MouseListener l : values.getMouseListeners()) {
                l.mousePressed(mouse(values, MouseEvent.MOUSE_PRESSED, new Point(5, 5), MouseEvent.BUTTON1, 1, false));
            }
            JTextComponent area = find(values, JTextComponent.class, x -> true);
            area.setText(text);
            // setText fires no key event, so one KEY_RELEASED is handed directly to each key
            // listener of the text component.
            KeyEvent e = new KeyEvent(area, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a');
            for (KeyListener l : area.getKeyListeners()) {
                l.keyReleased(e);
            }
        });
    }

    @Test
    void runFromTheDialogShowsTheOutput() throws Exception {
        RunDialog rd = openRunDialog(echo);
        assertEquals("Run 'echo'", rd.getTitle());

        // Name is required and empty: reported, and no run starts
        later(() -> press(rd, "Run"));
        JDialog error = waitDialog("Error");
        assertTrue(texts(error).contains("Required data is missing"), texts(error).toString());
        assertNull(rd.getRunner());
        edt(error::dispose);

        // Row 0 of echo's input tree is Name.
        setValue(rd.tree, rd.dataPanel, 0, "Ann");
        later(() -> press(rd, "Run"));
        OutputDialog out = (OutputDialog) waitWindow(w -> w instanceof OutputDialog);
        assertEquals("Ann", value(out.getRunData(), "Greeting"));
        // The header must read like "Outputs (after 0.042s, 1 service, 2 components):". The
        // pattern allows one digit of seconds, so the run has to finish in under 10 s.
        assertTrue(texts(out).get(0).matches("Outputs \\(after \\d\\.\\d{3}s, 1 service, 2 components\\):"), texts(out).get(0));

        // View JSON, Save As into a file; View XML
        later(() -> press(out, "View JSON"));
        JDialog json = waitDialog("JSON Output");
        String text = find(json, JTextArea.class, x -> true).getText();
        // Whitespace is stripped before comparing, so the layout of the shown JSON does not
        // matter.
        assertEquals("{\"Greeting\":\"Ann\"}", text.replaceAll("\\s", ""));
        later(() -> press(json, "Save As"));
        // The file chooser is the JDialog other than the JSON window that contains a JFileChooser.
        JFileChooser chooser = find(waitWindow(w -> w != json && w instanceof JDialog && !findAll((Container) w, JFileChooser.class).isEmpty()),
                JFileChooser.class, x -> true);
        File saved = new File("output-test.json").getAbsoluteFile();
        // Any earlier output file is deleted first, so the read below cannot pass on a leftover.
        // The delete's result is ignored.
        saved.delete();
        edt(() -> {
            chooser.setSelectedFile(saved);
            chooser.approveSelection();
        });
        edt(json::dispose);
        // The saved file must match the shown text exactly, whitespace included.
        assertEquals(text, Files.readString(saved.toPath()));
        later(() -> press(out, "View XML"));
        JDialog xml = waitDialog("XML Output");
        assertTrue(find(xml, JTextArea.class, x -> true).getText().contains("<Greeting>Ann</Greeting>"));
        edt(xml::dispose);
        edt(out::dispose);

        // back in the run dialog, the entered input was kept on the service
        waitFor(rd::isVisible);
        assertNull(RunDialog.getInstance());
        // The entered Name is read back from the service's stored data, not from the dialog.
        assertEquals("Ann", value(echo.getData().toRunData(echo.getInputFieldContainer()), "Name"));
        edt(() -> press(rd, "Close"));
    }

    @Test
    void runTurnsIntoAbortWhileRunning() throws Exception {
        RunDialog rd = runFromPopup(slow, false);
        assertEquals("Run 'slow'", rd.getTitle());
        // A 20000 ms sleep keeps the run active long enough to check the buttons and abort it.
        setValue(rd.tree, rd.dataPanel, 0, "20000");
        later(() -> press(rd, "Run"));
        waitFor(() -> RunDialog.isRunActive());
        // While running, the Run button reads Abort, and Debug, Close and the Service menu are
        // disabled.
        assertEquals("Abort", rd.runButton.getText());
        assertFalse(rd.debugButton.isEnabled());
        assertFalse(rd.closeButton.isEnabled());
        assertFalse(find(slurp.getJMenuBar(), JMenu.class, m -> "Service".equals(m.getText())).isEnabled());

        long start = System.currentTimeMillis();
        edt(() -> press(rd, "Abort"));
        waitFor(() -> !RunDialog.isRunActive() && rd.isVisible());
        // The abort must end the run well before the 20 s sleep is over, and within 10 s of the
        // press.
        assertTrue(System.currentTimeMillis() - start < 10000);
        assertEquals("Run", rd.runButton.getText());
        assertTrue(rd.debugButton.isEnabled());
        // An aborted run must not open an OutputDialog.
        for (Window w : Window.getWindows()) {
            assertFalse(w instanceof OutputDialog && w.isShowing());
        }
        edt(() -> press(rd, "Close"));
    }

    @Test
    void inputTreeEditsAreKeptOnClose() throws Exception {
        RunDialog rd = runFromPopup(lists, true);
        assertEquals("Run 'lists'", rd.getTitle());
        // three entries of the Items list, the third removed, the second set null, V set in the first
        for (int i = 0; i < 3; i++) {
            // Row 0 is Items. Each Add container adds an entry row and its V row, so three adds
            // give 1 + 3 x 2 = 7 rows.
            popup(rd.tree, 0, "Add container");
        }
        assertEquals(7, rd.tree.getRowCount());
        // Row 5 is the third entry, and removing it leaves 5 rows. Row 3 is the second entry, and
        // setting it null drops its V row, which leaves 4.
        popup(rd.tree, 5, "Remove container");
        popup(rd.tree, 3, "Set null");
        assertEquals(4, rd.tree.getRowCount());
        // V is required in each entry: the run is refused until it is set
        later(() -> press(rd, "Run"));
        JDialog error = waitDialog("Error");
        assertEquals("Required data is missing", texts(error).get(0));
        edt(error::dispose);
        assertNull(rd.getRunner());
        // Row 2 is the V of the first entry.
        setValue(rd.tree, rd.dataPanel, 2, "x");
        edt(() -> press(rd, "Close"));
        // Close disposes the dialog, and the edited list is then checked on the service.
        assertFalse(rd.isDisplayable());

        RunDataList items = (RunDataList) lists.getData().toRunData(lists.getInputFieldContainer()).getElement("Items");
        assertEquals(2, items.getValues().length);
        assertEquals("x", value(items.getValues()[0], "V"));
        assertNull(items.getValues()[1]);

        // opened again, the tree shows the kept data; the null entry is set again, then Unset clears the list
        RunDialog again = openRunDialog(lists);
        // Reopening rebuilds the same 4 rows from the kept data. Set container gives the null
        // entry its V row back, making 5.
        assertEquals(4, again.tree.getRowCount());
        popup(again.tree, 3, "Set container");
        assertEquals(5, again.tree.getRowCount());
        // Unset on the Items row collapses the tree to that one row, and after Close the service
        // has no Items element left.
        popup(again.tree, 0, "Unset");
        assertEquals(1, again.tree.getRowCount());
        edt(() -> press(again, "Close"));
        assertNull(lists.getData().toRunData(lists.getInputFieldContainer()).getElement("Items"));
    }

    @Test
    void runInBrowserStartsTheLocalServer() throws Exception {
        RunDialog rd = openRunDialog(echo);
        setValue(rd.tree, rd.dataPanel, 0, "Ann Lee");
        // The server is down beforehand, so isUp turning true below is caused by the link.
        assertFalse(slurp.getServer().isUp());
        JLabel link = find(rd, JLabel.class, l -> "Run in browser".equals(l.getText()));
        later(() -> {
            for (MouseListener l : link.getMouseListeners()) {
                // The click is queued with later because it ends in a modal Error dialog.
                l.mouseClicked(mouse(link, MouseEvent.MOUSE_CLICKED, new Point(2, 2), MouseEvent.BUTTON1, 1, false));
            }
        });
        waitFor(() -> slurp.getServer().isUp());
        assertTrue(slurp.getServer().isUp());
        // no browser here: the program says which URL it could not open
        JDialog error = waitDialog("Error");
        // The input goes into the query, with the space written as '+'.
        String url = "http://localhost:" + SettingsStore.getLocalServerHttpPort() + "/echo.json?Name=Ann+Lee";
        // Only the first label is compared.
        assertEquals(List.of("Sorry, unable to open " + url), texts(error).subList(0, 1));
        edt(error::dispose);
        // The same URL, with the loopback address in place of localhost, must answer with echo's
        // JSON from the server the link started.
        HttpURLConnection con = (HttpURLConnection) new URL(url.replace("localhost", "127.0.0.1")).openConnection();
        assertEquals("{\"Greeting\":\"Ann Lee\"}", new String(con.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        // The server is stopped again, so anything run afterwards finds it down, as this test
        // expects at its start.
        edt(() -> slurp.getServer().stop());
        edt(() -> press(rd, "Close"));
    }

    // ---- Swing helpers

    /** A click (release) or a popup-trigger press on the tree row. */
    static void click(JTree tree, int row, boolean popup) {
        // The event point is 2 px inside the top-left of the row's bounds, so it falls on that
        // row.
        Rectangle r = tree.getRowBounds(row);
        Point p = new Point(r.x + 2, r.y + 2);
        for (MouseListener l : tree.getMouseListeners()) {
            if (popup) {
                // A popup request sends a button-3 press with the trigger argument set. Otherwise
                // a button-1 release is sent, which the tests use to select the row.
                l.mousePressed(mouse(tree, MouseEvent.MOUSE_PRESSED, p, MouseEvent.BUTTON3, 1, true));
            } else {
                l.mouseReleased(mouse(tree, MouseEvent.MOUSE_RELEASED, p, MouseEvent.BUTTON1, 1, false));
            }
        }
    }

    /**
     * Collects the label texts in the order findAll returns them. Callers take element 0 as a
     * dialog's message.
     */
    static List<String> texts(Container c) {
        List<String> out = new ArrayList<>();
        for (JLabel l : findAll(c, JLabel.class)) {
            out.add(l.getText());
        }
        return out;
    }
}
