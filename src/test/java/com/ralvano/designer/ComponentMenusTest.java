/*
 * GUI tests that start the designer once with three echo services and drive it through its
 * Components menu, the component popup menu and text typed onto component panels. `open` finds a
 * service by name, opens its canvas and makes it the current view. `openWindows` takes a snapshot
 * of the showing dialogs and of the tab's internal frames, so a test can spot a new window by
 * comparing two snapshots. All tests share one static `slurp` and its config, so component counts
 * are always taken relative to a value read just before the action.
 */
package com.ralvano.designer;

import static com.ralvano.GuiTestSupport.*;
import static com.ralvano.designer.DesignerTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralvano.Slurp;
import com.ralvano.TestWorkspace;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.database.support.ui.ContentFrame;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.diagram.editor.ComponentPanel;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.operations.SlpListOperation;
import com.ralvano.schema.operations.SlpServiceInvokerOperation;
import com.ralvano.schemagen.interFace.FieldType;

/** The palette, the component popup menu (breakpoints, sort keys, delete) and descriptions typed on panels. */
class ComponentMenusTest {

    /**
     * Set once in startDesigner and shared by every test; it holds the live config and workspace
     * that the tests change.
     */
    static Slurp slurp;

    @BeforeAll
    static void startDesigner() throws Exception {
        SlpConfig config = TestWorkspace.newConfig();
        // Each name becomes an echo service; the tests look them up by these exact names.
        for (String name : new String[] {"palette", "popup", "other"}) {
            TestWorkspace.addEchoService(config, name);
        }
        // `start` waits for the licence dialog, shows the workspace and lets `main` finish, so
        // every test runs against a fully started designer.
        slurp = start(config);
    }

    static DesignCanvas open(String name) throws Exception {
        // `get()` throws NoSuchElementException when no service has the name.
        SlpService s = slurp.getConfig().getServices().stream().filter(x -> x.getName().equals(name)).findFirst().get();
        // Opening the service and switching the view touch Swing state, so both run on the event
        // thread.
        DesignCanvas c = edtGet(() -> slurp.getWorkspace().openService(s));
        edt(() -> slurp.setCurrentView(c));
        return c;
    }

    static Set<Object> openWindows(DesignCanvas c) throws Exception {
        return edtGet(() -> {
            Set<Object> out = new HashSet<>();
            // Only showing JDialogs count, so dialogs that were disposed earlier drop out of later
            // snapshots.
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && w instanceof JDialog) {
                    out.add(w);
                }
            }
            for (JInternalFrame f : slurp.getWorkspace().findTab(c.getService()).getAllFrames()) {
                // Leaves out the frame whose content pane holds the canvas itself, so a search or
                // count over the result sees only frames opened by an action; a frame with an
                // empty content pane is still included.
                if (!(f.getContentPane().getComponentCount() > 0 && f.getContentPane().getComponent(0) == c)) {
                    out.add(f);
                }
            }
            return out;
        });
    }

    @Test
    void eachPaletteKindIsPlacedOrOpensItsConfigurator() throws Exception {
        DesignCanvas c = open("palette");
        // The palette is the menu bar's "Components" menu.
        JMenu palette = find(slurp.getJMenuBar(), JMenu.class, m -> "Components".equals(m.getText()));

        // the Comment icon dragged from the palette and dropped on the canvas: a comment where it fell
        JMenuItem comment = find(palette, JMenuItem.class, i -> "Comment".equals(i.getText()));
        // Simulates a drag by exporting the Comment item into a private clipboard and handing its
        // contents to the canvas drop target at (300, 200).
        edt(() -> {
            java.awt.datatransfer.Clipboard cb = new java.awt.datatransfer.Clipboard("drag");
            comment.getTransferHandler().exportToClipboard(comment, cb, javax.swing.TransferHandler.COPY);
            drop(c, new Point(300, 200), cb.getContents(null));
        });
        // A newly placed component is expected at the end of the service's component list.
        SlpComponent dropped = c.getService().getComponents().get(c.getService().getComponents().size() - 1);
        assertEquals(ComponentInfo.COMMENT, dropped.getComponentInfo());
        // The drop point is snapped by toGridPoint, so the comparison is with the snapped point
        // rather than with (300, 200) itself.
        assertEquals(slurp.toGridPoint(300, 200), new Point(dropped.getUiBounds().getX(), dropped.getUiBounds().getY()));

        List<String> failed = new ArrayList<>();
        for (JMenuItem item : findAll(palette, JMenuItem.class)) {
            // findAll can return the palette itself, because JMenu is a JMenuItem, and clicking it
            // would neither place nor open anything.
            if (item == palette) {
                continue;
            }
            int before = c.getService().getComponents().size();
            // This baseline snapshot is what a later snapshot is compared with to find the window
            // this click opened.
            Set<Object> windows = openWindows(c);
            // The click is queued with `later` so that a modal dialog opened by it cannot block
            // the test thread.
            later(item::doClick);
            Object opened = null;
            // Polls every 100 ms for at most 5 seconds and stops as soon as a new window appears
            // or the component count changes.
            long end = System.currentTimeMillis() + 5000;
            while (opened == null && System.currentTimeMillis() < end && c.getService().getComponents().size() == before) {
                Thread.sleep(100);
                Set<Object> now = openWindows(c);
                now.removeAll(windows);
                opened = now.isEmpty() ? null : now.iterator().next();
            }
            // The opened window is disposed, so the next item starts from the same set of windows.
            if (opened instanceof JDialog) {
                edt(((JDialog) opened)::dispose);
            } else if (opened instanceof JInternalFrame) {
                edt(((JInternalFrame) opened)::dispose);
            } else if (c.getService().getComponents().size() == before) {
                failed.add(item.getText());
            }
        }
        assertEquals(List.of(), failed);
    }

    /** Waits for the "Select Service" frame on the canvas's tab. */
    static Container selectService(DesignCanvas c) throws Exception {
        // The chooser is identified by its class and its title, because other content frames can
        // be open on the same tab.
        Predicate<Object> isSelect = f -> f instanceof ContentFrame && "Select Service".equals(((ContentFrame) f).getTitle());
        waitFor(() -> openWindows(c).stream().anyMatch(isSelect));
        // waitFor has already shown the frame exists, so this second snapshot can fetch it with
        // `get()`.
        return (Container) openWindows(c).stream().filter(isSelect).findFirst().get();
    }

    @Test
    void serviceInvokerFromThePaletteAsksWhichServiceItCalls() throws Exception {
        DesignCanvas c = open("palette");
        JMenuItem invoker = find(slurp.getJMenuBar(), JMenuItem.class, i -> "Service Invoker".equals(i.getText()));
        int before = c.getService().getComponents().size();
        later(invoker::doClick);
        Container dialog = selectService(c);
        // Select stays disabled until a row in the service table is selected.
        assertFalse(find(dialog, JButton.class, b -> "Select".equals(b.getText())).isEnabled());
        press(dialog, "Cancel");
        // Cancel must leave the component count unchanged.
        assertEquals(before, c.getService().getComponents().size());

        List<SlpService> services = slurp.getConfig().getServices();
        // Rows 1 and 2 pick the services at the same indexes in the config list, so this relies on
        // the table listing services in config order.
        for (int row = 1; row < 3; row++) {
            SlpService called = services.get(row);
            // The extra input "In1" or "In2" is added before the invoker is created, so the later
            // input assertion shows that the invoker copies the fields of the service it calls.
            called.findInputOperation().getInputContainer().getFields().add(TestWorkspace.field("In" + row, FieldType.TEXT));
            int count = c.getService().getComponents().size();
            later(invoker::doClick);
            Container select = selectService(c);
            // A copy of `row` is needed because the lambda can capture only an effectively final
            // variable.
            int picked = row;
            edt(() -> find(select, JTable.class, t -> true).setRowSelectionInterval(picked, picked));
            press(select, "Select");
            waitFor(() -> c.getService().getComponents().size() == count + 1);
            // The new invoker is appended, so it sits at index `count`.
            SlpServiceInvokerOperation op = (SlpServiceInvokerOperation) c.getService().getComponents().get(count);
            assertEquals(called.getId(), op.getServiceId());
            assertEquals(List.of("Name", "In" + row), op.getInputContainer().getFields().stream().map(f -> f.getName()).toList());
            assertEquals(List.of("Greeting"), op.getOutputContainer().getFields().stream().map(f -> f.getName()).toList());
        }
    }

    @Test
    void componentPopupSetsBreakpointsEditsSortKeysAndDeletes() throws Exception {
        DesignCanvas c = open("popup");
        // List from the palette: its dialog's Ok places a sort
        later(find(slurp.getJMenuBar(), JMenuItem.class, i -> "List".equals(i.getText()))::doClick);
        press(waitDialog("Select List Operation"), "Ok");
        // Waits until the service holds the four components this test expects once the list is
        // placed.
        waitFor(() -> c.getService().getComponents().size() == 4);
        ComponentPanel list = c.getComponentLayer().getItems().stream()
                .filter(p -> p.getComponent().getComponentInfo() == ComponentInfo.LIST).findFirst().get();
        SlpListOperation op = (SlpListOperation) list.getComponent();
        int keys = op.getSortKeys().size();
        // the list mapped into it is a list of integers
        op.getInputContainer().getField("List").setType(FieldType.INTEGER);

        // A right button press with the popup flag at (5, 3) opens the panel's menu; popupItem
        // returns the menu item with a given text, or null when there is none.
        edt(() -> pressOn(list, new Point(5, 3), MouseEvent.BUTTON3, 1, true));
        edt(popupItem("Set Breakpoint")::doClick);
        assertTrue(op.isBreakpoint());
        edt(() -> pressOn(list, new Point(5, 3), MouseEvent.BUTTON3, 1, true));
        // After a breakpoint is set, the same menu offers "Clear Breakpoint" instead.
        edt(popupItem("Clear Breakpoint")::doClick);
        assertFalse(op.isBreakpoint());

        // outside the key rows the menu offers no sort items; on a row it does
        edt(() -> pressOn(list, new Point(5, 3), MouseEvent.BUTTON3, 1, true));
        assertNull(popupItem("Add sort key above"));
        // Sort key rows are named "desc_" plus their index, so "desc_0" is the first key.
        JComponent row = find(list, JComponent.class, x -> "desc_0".equals(x.getName()));
        edt(() -> pressOn(row, new Point(2, 2), MouseEvent.BUTTON3, 1, true));
        JMenuItem add = popupItem("Add sort key below");
        assertNotNull(add);
        // Queued with `later` because the item opens the "Add Sort Key" dialog.
        later(add::doClick);
        edt(() -> key(c, KeyEvent.VK_S, true));
        press(waitDialog("Add Sort Key"), "Ok");
        waitFor(c::isInConfig);
        assertEquals(keys + 1, op.getSortKeys().size());
        // The key added below row 0 lands at index 1.
        assertEquals("[element]", op.getSortKeys().get(1).getPath());

        JComponent row1 = find(list, JComponent.class, x -> "desc_1".equals(x.getName()));
        edt(() -> pressOn(row1, new Point(2, 2), MouseEvent.BUTTON3, 1, true));
        edt(popupItem("Move sort key up")::doClick);
        assertEquals("[element]", op.getSortKeys().get(0).getPath());
        // The row is looked up again after the move; the key now at index 1 is the one that was
        // first before, and removing it brings the count back to `keys`.
        JComponent moved = find(list, JComponent.class, x -> "desc_1".equals(x.getName()));
        edt(() -> pressOn(moved, new Point(2, 2), MouseEvent.BUTTON3, 1, true));
        edt(popupItem("Remove sort key")::doClick);
        assertEquals(keys, op.getSortKeys().size());

        // Map Inputs opens the mapping editor of the flows into it
        edt(() -> pressOn(list, new Point(5, 3), MouseEvent.BUTTON3, 1, true));
        edt(popupItem("Map Inputs")::doClick);
        // Exactly one mapping editor frame must be open after "Map Inputs".
        assertEquals(1, openWindows(c).stream().filter(f -> f instanceof ContentFrame
                && ((ContentFrame) f).getPanel() instanceof com.ralvano.flow.editor.MappingEditor).count());

        edt(() -> pressOn(list, new Point(5, 3), MouseEvent.BUTTON3, 1, true));
        edt(popupItem("Delete")::doClick);
        // Delete removes both the model component and its panel.
        assertFalse(c.getService().getComponents().contains(op));
        assertFalse(c.getComponentLayer().getItems().contains(list));
    }

    @Test
    void descriptionsTypedOnPanelsGoToTheComponent() throws Exception {
        DesignCanvas c = open("other");
        // Places a service invoker at (300, 300) that calls the canvas's own service.
        edt(() -> c.addComponentAt(ComponentInfo.SERVICE_INVOKER, new Point(300, 300), c.getService().getId()));
        edt(() -> key(c, KeyEvent.VK_S, true));
        for (ComponentInfo kind : new ComponentInfo[] {ComponentInfo.SERVICE_INVOKER, ComponentInfo.COMMENT}) {
            ComponentPanel panel = c.getComponentLayer().getItems().stream()
                    .filter(p -> p.getComponent().getComponentInfo() == kind).findFirst().get();
            // The description editor is taken to be the panel's first text component that has key
            // listeners.
            JTextComponent text = findAll(panel, JTextComponent.class).stream().filter(t -> t.getKeyListeners().length > 0)
                    .findFirst().get();
            edt(() -> {
                // The field is cleared first, so the description ends up exactly "Hi".
                text.setText("");
                for (java.awt.event.MouseListener l : text.getMouseListeners()) {
                    l.mouseEntered(mouse(text, MouseEvent.MOUSE_ENTERED, new Point(1, 1), MouseEvent.BUTTON1, 0, false));
                }
                for (char ch : "Hi".toCharArray()) {
                    // Each character is dispatched as a KEY_TYPED event followed by a KEY_RELEASED
                    // event, and the assertion below shows the typed text reached the component's
                    // description.
                    text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, ch));
                    text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_H, ch));
                }
            });
            SlpComponent comp = panel.getComponent();
            assertEquals("Hi", comp.getDescription(), kind.name());
            // Typing a description must leave the canvas reporting isInConfig.
            assertTrue(c.isInConfig());
            edt(() -> key(c, KeyEvent.VK_S, true));
        }
    }
}
