/*
 * Exercises the designer's workspace with one shared instance and four echo services. In delta a
 * mapping is added whose source field, "Missing", the test's own comment says the inputs lack. The
 * tests cover the tab headers' modified and invalid marks, the closing of tabs, the filter and
 * menus of the service browser tree, and the drop of a browser service onto a canvas as a new
 * invoker component. They also cover stepping through the selection history. Browser double-clicks
 * and history steps go through a path that opens a LicenseDialog, which the tests wait for and
 * dispose. Tabs and history persist between tests, so tab positions are counted from the end.
 */
package com.ralvano.designer;

import static com.ralvano.GuiTestSupport.*;
import static com.ralvano.designer.DesignerTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.ralvano.Slurp;
import com.ralvano.TestWorkspace;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.designer.editor.EditHistory;
import com.ralvano.designer.editor.HistoryEntry;
import com.ralvano.designer.editor.ServiceTabPane;
import com.ralvano.licensedialog.LicenseDialog;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.operations.SlpServiceInvokerOperation;
import com.ralvano.support.ServiceNode;

/** Workspace tabs, the service browser and dropping a service on a canvas, behind the licence dialog. */
class WorkspaceCanvasTest {

    static Slurp slurp;
    static ServiceTabPane ws;
    static SlpService alpha;
    static SlpService beta;
    static SlpService gamma;
    /**
     * Service handles that all tests share.
     */
    static SlpService delta;

    @BeforeAll
    static void startDesigner() throws Exception {
        SlpConfig config = TestWorkspace.newConfig();
        alpha = TestWorkspace.addEchoService(config, "alpha");
        beta = TestWorkspace.addEchoService(config, "beta");
        TestWorkspace.addEchoService(config, "gamma");
        TestWorkspace.map(TestWorkspace.addEchoService(config, "delta"), "Missing", "Greeting");
        slurp = start(config);
        ws = slurp.getWorkspace();
        // Each service is looked up again by name in the running designer's config, and these are
        // the instances the assertions compare.
        alpha = byName("alpha");
        beta = byName("beta");
        gamma = byName("gamma");
        delta = byName("delta");
    }

    @BeforeEach
    void workspaceShown() throws Exception {
        // The workspace is shown again before each test, since tests share one designer.
        showWorkspace(slurp);
    }

    static SlpService byName(String name) {
        return slurp.getConfig().getServices().stream().filter(s -> s.getName().equals(name)).findFirst().get();
    }

    /**
     * The texts of every label in the header of the tab at the given index.
     */
    static List<String> header(JTabbedPane tabs, int index) {
        List<String> out = new ArrayList<>();
        for (JLabel l : findAll((Container) tabs.getTabComponentAt(index), JLabel.class)) {
            out.add(l.getText());
        }
        return out;
    }

    @Test
    void tabsShowModifiedAndInvalidMarksAndClose() throws Exception {
        DesignCanvas a = edtGet(() -> ws.openService(gamma));
        DesignCanvas b = edtGet(() -> ws.openService(delta));
        JTabbedPane tabs = (JTabbedPane) ws.getRightComponent();
        // Gamma and delta are the last two tabs opened here, so gamma is at count - 2 and delta at
        // count - 1, whatever tabs earlier tests left.
        int g = tabs.getTabCount() - 2;
        assertFalse(header(tabs, g).contains("*"));

        // a palette click adds a comment to the current view: the tab is marked modified
        edt(() -> slurp.setCurrentView(a));
        JMenuItem comment = find(slurp.getJMenuBar(), JMenuItem.class, i -> "Comment".equals(i.getText()));
        edt(comment::doClick);
        // The comment added from the menu brings gamma to four components.
        assertEquals(4, gamma.getComponents().size());
        assertTrue(a.isInConfig());
        assertTrue(header(tabs, g).contains("*"), header(tabs, g).toString());
        // The config keeps gamma among its original services until the change is saved.
        assertTrue(slurp.getConfig().getOriginalServices().contains(gamma));

        // Ctrl+S saves: the mark and the kept original go
        edt(() -> key(a, KeyEvent.VK_S, true));
        assertFalse(a.isInConfig());
        assertFalse(header(tabs, g).contains("*"));
        assertFalse(slurp.getConfig().getOriginalServices().contains(gamma));

        // delta maps a field its inputs lack: its name is red, gamma's is not
        assertFalse(Color.RED.equals(find((Container) tabs.getTabComponentAt(g), JLabel.class, l -> "gamma".equals(l.getText())).getForeground()));
        JLabel name = find((Container) tabs.getTabComponentAt(g + 1), JLabel.class, l -> "delta".equals(l.getText()));
        assertEquals(Color.RED, name.getForeground());

        // the close button of the unselected gamma tab closes it
        AbstractButton close = find((Container) tabs.getTabComponentAt(g), AbstractButton.class, x -> true);
        edt(close::doClick);
        // One tab fewer: delta moves down to index g.
        assertEquals(g + 1, tabs.getTabCount());
        assertNull(ws.findTab(gamma));
        assertNotNull(ws.findTab(delta));
    }

    static List<Long> shownServices(JTree tree) {
        // Every row is expanded first, with the bound re-read so newly shown children are also
        // expanded.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < tree.getRowCount(); i++) {
            Object node = ((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
            // Rows whose service id is 0 are skipped. Every row's user object is cast to
            // ServiceNode, so any other kind of node would throw ClassCastException.
            if (((ServiceNode) node).getServiceId() != 0) {
                ids.add(((ServiceNode) node).getServiceId());
            }
        }
        return ids;
    }

    static int rowOf(JTree tree, SlpService s) {
        // The id list only feeds the exception message, which shows the services present when the
        // row is missing.
        List<Long> ids = shownServices(tree);
        for (int i = 0; i < tree.getRowCount(); i++) {
            Object node = ((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
            if (((ServiceNode) node).getServiceId() == s.getId()) {
                return i;
            }
        }
        throw new IllegalStateException(ids.toString());
    }

    @Test
    void browserFiltersAndOpensOnDoubleClick() throws Exception {
        Container browser = (Container) ws.getLeftComponent();
        JTree tree = find(browser, JTree.class, t -> true);
        JTextField filter = find(browser, JTextField.class, t -> true);
        // With no filter, all four services are shown.
        assertEquals(4, edtGet(() -> shownServices(tree)).size());

        edt(() -> {
            // The upper-case "BET" still finds beta, so the filter ignores case; the key release
            // is passed to the field's listeners after the text is set.
            filter.setText("BET");
            KeyEvent e = new KeyEvent(filter, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_T, 'T');
            for (KeyListener l : filter.getKeyListeners()) {
                l.keyReleased(e);
            }
        });
        assertEquals(List.of(beta.getId()), edtGet(() -> shownServices(tree)));
        AbstractButton clear = find(browser, AbstractButton.class, x -> "Clear filter".equals(x.getToolTipText()));
        edt(clear::doClick);
        // The clear button empties the field and brings back all four services.
        assertEquals("", filter.getText());
        assertEquals(4, edtGet(() -> shownServices(tree)).size());

        // a right-click on a service offers its menu
        Rectangle beta = edtGet(() -> tree.getRowBounds(rowOf(tree, WorkspaceCanvasTest.beta)));
        edt(() -> pressOn(tree, new Point(beta.x + 2, beta.y + 2), MouseEvent.BUTTON3, 1, true));
        assertNotNull(popupItem("Inputs/Outputs"));
        // The right-click also selects the service's row.
        assertTrue(tree.isRowSelected(rowOf(tree, WorkspaceCanvasTest.beta)));

        // a double-click selects the service: showService, where the licence check stays in force
        Rectangle row = edtGet(() -> tree.getRowBounds(rowOf(tree, alpha)));
        // The double-click runs through `later`; the test then waits for the LicenseDialog it
        // leads to and disposes it.
        later(() -> {
            Point p = new Point(row.x + 2, row.y + 2);
            pressOn(tree, p, MouseEvent.BUTTON1, 2, false);
        });
        LicenseDialog again = (LicenseDialog) waitWindow(w -> w instanceof LicenseDialog);
        edt(again::dispose);
    }

    @Test
    void serviceDroppedOnCanvasBecomesInvoker() throws Exception {
        DesignCanvas a = edtGet(() -> ws.openService(alpha));
        JTree tree = find((Container) ws.getLeftComponent(), JTree.class, t -> true);
        Transferable t = edtGet(() -> {
            tree.setSelectionRow(rowOf(tree, beta));
            // The export goes to a private clipboard, not the system one, to get the Transferable
            // that a drag from the tree would carry.
            Clipboard cb = new Clipboard("drag");
            tree.getTransferHandler().exportToClipboard(tree, cb, TransferHandler.COPY);
            return cb.getContents(null);
        });
        // The new invoker is appended, so it ends up at index `before` in alpha's component list.
        int before = alpha.getComponents().size();
        edt(() -> drop(a, new Point(200, 150), t));
        assertEquals(before + 1, alpha.getComponents().size());
        SlpServiceInvokerOperation invoker = (SlpServiceInvokerOperation) alpha.getComponents().get(before);
        assertEquals(beta.getId(), invoker.getServiceId());
        // The invoker copies beta's signature: input Name, output Greeting.
        assertEquals("Name", invoker.getInput().getFields().get(0).getName());
        assertEquals("Greeting", invoker.getOutput().getFields().get(0).getName());
        assertTrue(a.isInConfig());
        Component panel = a.getComponentLayer().getItems().get(before);
        // The panel of the new component must be a direct child of the canvas.
        assertTrue(panel.getParent() == a);
    }

    @Test
    void previousAndNextStepThroughTheHistoryAndItsPopup() throws Exception {
        // the history showService records for a licensed user: alpha, beta, gamma
        java.lang.reflect.Field f = Slurp.class.getDeclaredField("history");
        f.setAccessible(true);
        EditHistory history = (EditHistory) f.get(slurp);
        for (SlpService s : new SlpService[] {alpha, beta, gamma}) {
            history.recordId(s.getId());
        }
        AbstractButton previous = find(slurp.getJMenuBar(), AbstractButton.class, b -> "Previous selected service".equals(b.getToolTipText()));
        AbstractButton next = find(slurp.getJMenuBar(), AbstractButton.class, b -> "Next selected service".equals(b.getToolTipText()));

        // a click steps back: the service is shown through showService, behind the licence check
        later(() -> {
            pressOn(previous, new Point(2, 2), MouseEvent.BUTTON1, 1, false);
            for (java.awt.event.MouseListener l : previous.getMouseListeners()) {
                l.mouseReleased(mouse(previous, MouseEvent.MOUSE_RELEASED, new Point(2, 2), MouseEvent.BUTTON1, 1, false));
            }
        });
        edt(((LicenseDialog) waitWindow(w -> w instanceof LicenseDialog))::dispose);
        // After one step back, gamma is the only redo entry.
        assertEquals(List.of(gamma.getId()), edtGet(() -> ids(history.getRedoEntries())));

        // holding Next shows the services ahead; picking one moves there
        edt(() -> pressOn(next, new Point(2, 2), MouseEvent.BUTTON1, 1, false));
        JMenuItem item = null;
        for (int i = 0; i < 50 && item == null; i++) {
            Thread.sleep(100);
            item = popupItem("gamma");
        }
        later(item::doClick);
        edt(((LicenseDialog) waitWindow(w -> w instanceof LicenseDialog))::dispose);
        // Moving forward to gamma empties the redo list and leaves beta then alpha as undo
        // entries.
        assertFalse(history.canRedo());
        assertEquals(List.of(beta.getId(), alpha.getId()), edtGet(() -> ids(history.getUndoEntries())));
    }

    static List<Long> ids(List<HistoryEntry> entries) {
        // The entry ids in list order.
        List<Long> out = new ArrayList<>();
        for (HistoryEntry e : entries) {
            out.add(e.getId());
        }
        return out;
    }
}
