/*
 * Drives the designer's Service menu, its List/Delete Services dialog and the service browser's
 * right-click menus through Swing events, then checks the results in the designer's live config.
 * One designer is started in start() and shared through the static slurp field, so the ordered
 * tests build on each other: test 1 adds services, test 2 deletes echo, test 4 still expects
 * caller in a.b, and test 5 then renames, copies and moves those packages. The browser helpers
 * right-click a tree row, find whichever popup is showing and click an item on a later
 * event-thread turn. Tests poll the config with waitUntil because menu actions finish
 * asynchronously.
 */
package com.ralvano.menus;

import static com.ralvano.menus.DeploymentMenuTest.*;
import static com.ralvano.menus.MaintainMenuTest.waitClosed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.ralvano.Slurp;
import com.ralvano.TestWorkspace;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.operations.SlpServiceInvokerOperation;
import com.ralvano.support.ServiceNode;

/** The Service menu, the service list, and the browser's package and service menus. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServiceMenuTest {

    /**
     * The single designer shared by every test; helpers read its current config, so lookups see
     * whatever the UI has changed so far.
     */
    static Slurp slurp;

    @BeforeAll
    static void start() throws Exception {
        // The fixture is echo, one and two in package a.b, three in package a, and caller in a.b,
        // so a has a sub-package and a.b holds three services.
        SlpConfig config = TestWorkspace.newConfig();
        TestWorkspace.addEchoService(config, "echo");
        for (String name : List.of("one", "two")) {
            TestWorkspace.addService(config, name).setPackage("a.b");
        }
        TestWorkspace.addService(config, "three").setPackage("a");
        SlpService caller = TestWorkspace.addService(config, "caller");
        caller.setPackage("a.b");
        // Caller's invoker is tied to two by id and name, making caller the only service that
        // invokes two; test 4 lists it and test 5 checks the link in a copied package.
        SlpServiceInvokerOperation invoker = (SlpServiceInvokerOperation) ComponentInfo.SERVICE_INVOKER.createComponent(null, new Point(10, 10), null, true);
        invoker.setServiceId(config.findServiceByName("two").getId());
        invoker.setServiceName("two");
        caller.getComponents().add(invoker);
        slurp = startDesigner(config);
    }

    /**
     * Returns null once a service is renamed or deleted, which the tests use as the signal that a
     * change went through.
     */
    static SlpService service(String name) {
        return slurp.getConfig().findServiceByName(name);
    }

    /** Makes the service the current one, as showService does for a licensed user. */
    static void select(SlpService s) throws Exception {
        SwingUtilities.invokeAndWait(() -> slurp.setCurrentView(slurp.getWorkspace().openService(s)));
    }

    static void waitUntil(java.util.function.BooleanSupplier condition) throws Exception {
        // Polls every 100 ms for up to 10 s, then asserts once more so a timeout fails the test
        // instead of letting it continue.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Right-clicks the node in the service browser and returns the menu that opens. */
    static JPopupMenu browserMenu(java.util.function.Predicate<ServiceNode> test) throws Exception {
        // The first JTree in the workspace is taken to be the service browser.
        JTree tree = find(slurp.getWorkspace(), JTree.class, t -> true);
        SwingUtilities.invokeAndWait(() -> {
            // getRowCount is re-read on each pass and expanded children appear after their row, so
            // nested packages such as a.b get expanded too.
            for (int row = 0; row < tree.getRowCount(); row++) {
                tree.expandRow(row);
            }
            for (int row = 0; row < tree.getRowCount(); row++) {
                // Each row's node must be a DefaultMutableTreeNode holding a ServiceNode; only the
                // first row that passes the test is clicked.
                if (test.test((ServiceNode) ((DefaultMutableTreeNode) tree.getPathForRow(row).getLastPathComponent()).getUserObject())) {
                    Rectangle r = tree.getRowBounds(row);
                    // A button-3 release with the popup-trigger flag, at the row's left middle,
                    // handed straight to the listeners so their work is done before invokeAndWait
                    // returns.
                    MouseEvent e = new MouseEvent(tree, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
                            r.x + 5, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3);
                    for (MouseListener l : tree.getMouseListeners()) {
                        l.mouseReleased(e);
                    }
                    return;
                }
            }
        });
        // The opened menu is found by scanning every window for a showing JPopupMenu; if none
        // shows, the helper throws.
        for (Window w : Window.getWindows()) {
            for (JPopupMenu menu : all(w, JPopupMenu.class)) {
                if (menu.isShowing()) {
                    return menu;
                }
            }
        }
        throw new IllegalStateException("no menu");
    }

    /** Closes the menu and clicks the item later on the event thread. */
    static void click(JPopupMenu menu, JMenuItem item) {
        // invokeLater keeps the test thread free: an item may open a modal dialog that blocks
        // doClick until the test answers it.
        SwingUtilities.invokeLater(() -> {
            menu.setVisible(false);
            item.doClick();
        });
    }

    static void packageMenu(String pkg, String item) throws Exception {
        // Package rows are the ones with service id 0, matched on their full dotted path such as
        // a.b.
        JPopupMenu menu = browserMenu(n -> n.getServiceId() == 0 && pkg.equals(n.getFullPath()));
        click(menu, find(menu, JMenuItem.class, i -> item.equals(i.getText())));
    }

    static void setPackage(JDialog dialog, String pkg) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // Package dialogs use either a combo box or a text field; a combo is used when
            // present, otherwise the first text field.
            JComboBox<?> combo = find(dialog, JComboBox.class, c -> true);
            if (combo != null) {
                combo.setSelectedItem(pkg);
            } else {
                find(dialog, JTextField.class, f -> true).setText(pkg);
            }
        });
        press(dialog, "Ok");
        waitClosed(dialog);
    }

    @Test
    @Order(1)
    void newPropertiesAndDuplicate() throws Exception {
        // Creates fresh in package new.pkg; the licence dialog must be passed before the service
        // is added to the config.
        clickMenu("Service", "New");
        JDialog dialog = waitDialog("New Service");
        SwingUtilities.invokeAndWait(() -> {
            find(dialog, JTextField.class, f -> true).setText("fresh");
            find(dialog, JComboBox.class, c -> true).setSelectedItem("new.pkg");
        });
        press(dialog, "Ok");
        passLicenceDialog();
        waitUntil(() -> service("fresh") != null);
        assertEquals("new.pkg", service("fresh").getPackage());
        // Properties and Duplicate act on the current service, so fresh is made current first.
        select(service("fresh"));

        clickMenu("Service", "Properties");
        JDialog props = waitDialog("Service Properties");
        SwingUtilities.invokeAndWait(() -> find(props, JTextField.class, f -> true).setText("renamed"));
        press(props, "Ok");
        waitClosed(props);
        // A rename leaves no service under the old name and keeps the package.
        assertNull(service("fresh"));
        assertEquals("new.pkg", service("renamed").getPackage());

        clickMenu("Service", "Duplicate");
        JDialog name = waitDialog("New Service");
        // Duplicate proposes the current name plus _copy, here renamed_copy; the copy gets a new
        // id and the same package.
        assertEquals("renamed_copy", find(name, JTextField.class, f -> true).getText());
        press(name, "Ok");
        passLicenceDialog();
        waitUntil(() -> service("renamed_copy") != null);
        assertTrue(service("renamed_copy").getId() != service("renamed").getId());
        assertEquals("new.pkg", service("renamed_copy").getPackage());
    }

    @Test
    @Order(2)
    void listServicesFiltersDeletesExportsAndSavesOrCancels() throws Exception {
        clickMenu("Service", "List/Delete Services");
        JDialog list = waitDialog("List/Delete Services");
        JTable table = find(list, JTable.class, t -> true);
        // The unfiltered row count, compared later to show that a cancelled delete changed
        // nothing.
        int all = table.getRowCount();
        // The name filter is the second text field, so this index depends on the dialog's field
        // order.
        JTextField nameFilter = all(list, JTextField.class).get(1);
        SwingUtilities.invokeAndWait(() -> {
            nameFilter.setText("echo");
            // Setting the text alone does not filter; a key release is delivered to the field's
            // listeners to make the dialog apply it.
            for (KeyListener l : nameFilter.getKeyListeners()) {
                l.keyReleased(new KeyEvent(nameFilter, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_O, 'o'));
            }
        });
        assertEquals(1, table.getRowCount());
        File csv = new File(Files.createTempDirectory("csv").toFile(), "services.csv");
        press(list, "Export as CSV");
        choose(csv);
        waitFor(csv);
        List<String> lines = Files.readAllLines(csv.toPath());
        // One header line plus one row for echo, with the name between commas.
        assertEquals(2, lines.size());
        assertTrue(lines.get(1).contains(",echo,"), lines.get(1));

        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        // Delete drops echo from the config at once, but Cancel restores it, as the assertNotNull
        // below shows.
        press(list, "Delete");
        waitUntil(() -> service("echo") == null);
        press(list, "Cancel");
        passLicenceDialog();
        waitClosed(list);
        assertNotNull(service("echo"));

        clickMenu("Service", "List/Delete Services");
        JDialog again = waitDialog("List/Delete Services");
        JTable table2 = find(again, JTable.class, t -> true);
        assertEquals(all, table2.getRowCount());
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < table2.getRowCount(); i++) {
                // Echo is found in model column 3; each view row is converted to a model row in
                // case the table is sorted.
                if ("echo".equals(table2.getModel().getValueAt(table2.convertRowIndexToModel(i), 3))) {
                    table2.setRowSelectionInterval(i, i);
                }
            }
        });
        press(again, "Delete");
        waitUntil(() -> service("echo") == null);
        press(again, "Save Changes");
        passLicenceDialog();
        waitClosed(again);
        assertNull(service("echo"));
        // Save Changes keeps the deletion, so exactly one service fewer remains.
        assertEquals(all - 1, slurp.getConfig().getServices().size());
    }

    @Test
    @Order(3)
    void ctrlSSaveChangedServicesAndCloseUnchanged() throws Exception {
        SlpService one = service("one");
        SlpService two = service("two");
        DesignCanvas[] tabs = new DesignCanvas[2];
        // Both services are opened; restoreOriginal on one's tab leaves one original in the
        // config, which marks one as edited.
        SwingUtilities.invokeAndWait(() -> {
            tabs[0] = slurp.getWorkspace().openService(one);
            tabs[1] = slurp.getWorkspace().openService(two);
            // an edit keeps the service's original in the config until it is saved
            tabs[0].restoreOriginal();
        });
        assertEquals(1, slurp.getConfig().getOriginalServices().size());
        select(one);
        // Ctrl+S commits the current service's edits
        SwingUtilities.invokeAndWait(() -> {
            // The Ctrl+S action is looked up in the root pane's window-wide bindings and invoked
            // directly, so no key event or focus is needed.
            Object key = slurp.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).get(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_DOWN_MASK));
            slurp.getRootPane().getActionMap().get(key).actionPerformed(new ActionEvent(slurp, ActionEvent.ACTION_PERFORMED, null));
        });
        // The tab leaving the in-config state shows the edit was committed.
        waitUntil(() -> !tabs[0].isInConfig());

        SwingUtilities.invokeAndWait(() -> tabs[0].restoreOriginal());
        // The same edit is made again and committed through the menu instead; afterwards no
        // originals remain.
        clickMenu("Service", "Save Changed Services");
        waitUntil(() -> !tabs[0].isInConfig());
        assertTrue(slurp.getConfig().getOriginalServices().isEmpty());

        SwingUtilities.invokeAndWait(() -> tabs[0].restoreOriginal());
        // With one edited once more, only two's tab counts as unchanged and is closed.
        clickMenu("Service", "Close Unchanged Services");
        waitUntil(() -> slurp.getWorkspace().findTab(two) == null);
        assertNotNull(slurp.getWorkspace().findTab(one));
    }

    @Test
    @Order(4)
    void whereReferencedListsTheInvokingServices() throws Exception {
        // Caller sits in a.b, so its entry under Where Referenced shows the full path a.b.caller.
        long two = service("two").getId();
        JPopupMenu menu = browserMenu(n -> n.getServiceId() == two);
        JMenu where = find(menu, JMenu.class, m -> m.getText().equals("Where Referenced"));
        assertEquals(1, where.getMenuComponentCount());
        JMenuItem item = (JMenuItem) where.getMenuComponent(0);
        assertEquals("a.b.caller", item.getText());
        click(menu, item);
        // showing the invoking service checks the licence again
        passLicenceDialog();
    }

    @Test
    @Order(5)
    void packagesRenameDuplicateAndMove() throws Exception {
        // Renaming a.b to c replaces only the last segment: one and two both end up in a.c.
        packageMenu("a.b", "Rename Package");
        setPackage(waitDialog("Rename Package"), "c");
        waitUntil(() -> "a.c".equals(service("one").getPackage()));
        assertEquals("a.c", service("two").getPackage());

        // Duplicating a.c as d copies its three services into a.d; the copy of caller must invoke
        // the copy of two, and the originals stay in a.c.
        packageMenu("a.c", "Duplicate Package");
        setPackage(waitDialog("Duplicate Package"), "d");
        waitUntil(() -> slurp.getConfig().getServices().stream().filter(s -> "a.d".equals(s.getPackage())).count() == 3);
        SlpService copy = slurp.getConfig().getServices().stream().filter(s -> "a.d".equals(s.getPackage()) && s.getName().equals("caller")).findFirst().get();
        SlpService twoCopy = slurp.getConfig().getServices().stream().filter(s -> "a.d".equals(s.getPackage()) && s.getName().equals("two")).findFirst().get();
        assertEquals(List.of(copy), slurp.getConfig().getServicesInvokingService(twoCopy.getId()));
        assertEquals("a.c", service("one").getPackage());

        // Moving a under z carries its sub-packages along: a becomes z.a, a.c becomes z.a.c and
        // a.d becomes z.a.d.
        packageMenu("a", "Move To Package");
        setPackage(waitDialog("Set Package for Services"), "z");
        // a moved package goes under the new one with its sub-packages
        waitUntil(() -> "z.a".equals(service("three").getPackage()));
        assertEquals("z.a.c", service("one").getPackage());
        assertEquals(3, slurp.getConfig().getServices().stream().filter(s -> "z.a.d".equals(s.getPackage())).count());
    }
}
