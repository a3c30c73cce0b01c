/*
 * Exercises the design canvas by sending synthetic mouse and key events straight to Swing
 * listeners on the event thread, then reading back the service model. One designer starts in
 * @BeforeAll with four echo services. Each test opens its own service, so layouts made in one test
 * do not show up in another. open adds a control, a comment and an invoker of "other" to a
 * service, panel finds a component's panel by kind, and connect replays the press, enter and
 * release gesture between panels. middle works out where a flow line passes so that a tooltip
 * probe and a click can hit it.
 */
package com.ralvano.designer;

import static com.ralvano.GuiTestSupport.*;
import static com.ralvano.designer.DesignerTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralvano.Slurp;
import com.ralvano.TestWorkspace;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.database.support.ui.ResizeHandle;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.diagram.editor.ComponentPanel;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpControl;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schemagen.common.UiBounds;

/** The canvas: placing, selecting, moving, resizing, connecting, editing, undo/redo and save. */
class CanvasEditTest {

    static Slurp slurp;

    @BeforeAll
    static void startDesigner() throws Exception {
        SlpConfig config = TestWorkspace.newConfig();
        // Three tests each open one of these services, and "other" only serves as the target of
        // the invokers that open adds.
        for (String name : new String[] {"flows", "moves", "edits", "other"}) {
            TestWorkspace.addEchoService(config, name);
        }
        slurp = start(config);
    }

    static SlpService service(String name) {
        // findFirst().get() throws NoSuchElementException when no service has the name.
        return slurp.getConfig().getServices().stream().filter(s -> s.getName().equals(name)).findFirst().get();
    }

    /** Opens the service as the current view, with a control, a comment and an invoker of "other". */
    static DesignCanvas open(String name) throws Exception {
        SlpService s = service(name);
        DesignCanvas c = edtGet(() -> slurp.getWorkspace().openService(s));
        edt(() -> {
            slurp.setCurrentView(c);
            for (String kind : new String[] {"Control", "Comment"}) {
                // The Control and Comment items are found in the menu bar by their text, and
                // clicking them adds those two components to the current view.
                find(slurp.getJMenuBar(), JMenuItem.class, i -> kind.equals(i.getText())).doClick();
            }
            c.addComponentAt(ComponentInfo.SERVICE_INVOKER, new Point(800, 600), service("other").getId());
            // Painting once into a throwaway 1x1 image runs the layer's paint code without any
            // visible window.
            c.getComponentLayer().paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics());
        });
        return c;
    }

    static ComponentPanel panel(DesignCanvas c, ComponentInfo kind) {
        // Returns the first panel of that kind, and get() throws when the canvas has none.
        return c.getComponentLayer().getItems().stream().filter(p -> p.getComponent().getComponentInfo() == kind).findFirst().get();
    }

    /** Press on the source anchor, enter the target panel's header, release: the user's connect gesture. */
    static void connect(ComponentPanel from, int slot, ComponentPanel to) {
        // As the flows test's assertions show, slot 0 is the data anchor or a control's true
        // branch. Slot -1 gives an invoker's error flow or a control's false flow.
        JComponent anchor = from.getAnchorComponents().get(slot);
        pressOn(anchor, new Point(2, 2), MouseEvent.BUTTON1, 1, false);
        // Entering the target's header picks the drop target. The release then goes to the anchor,
        // because during a drag Swing delivers mouse events to the component that got the press.
        for (MouseListener l : to.getHeaderComponent().getMouseListeners()) {
            l.mouseEntered(mouse(to.getHeaderComponent(), MouseEvent.MOUSE_ENTERED, new Point(2, 2), MouseEvent.BUTTON1, 0, false));
        }
        for (MouseListener l : anchor.getMouseListeners()) {
            l.mouseReleased(mouse(anchor, MouseEvent.MOUSE_RELEASED, new Point(2, 2), MouseEvent.BUTTON1, 1, false));
        }
    }

    /** The middle of the line drawn from the source's data anchor to the target's header, in canvas pixels. */
    static Point middle(ComponentPanel from, ComponentPanel to) {
        JComponent s = from.getAnchorComponents().get(0);
        JComponent t = to.getHeaderComponent();
        // The start is the anchor's right edge at half its height. Only one parent offset is
        // added, so the anchor and the header must each sit in a panel placed directly on the
        // canvas.
        Point a = new Point(s.getX() + s.getParent().getX() + s.getWidth(), s.getY() + s.getParent().getY() + s.getHeight() / 2);
        Point b = new Point(t.getX() + t.getParent().getX(), t.getY() + t.getParent().getY() + t.getHeight() / 2);
        // For example, a = (100, 50) and b = (300, 150) give the middle (200, 100).
        return new Point((a.x + b.x) / 2, (a.y + b.y) / 2);
    }

    @Test
    void connectsDataControlErrorAndConditionFlowsShowsTipsAndDeletesAFlow() throws Exception {
        DesignCanvas c = open("flows");
        ComponentPanel in = panel(c, ComponentInfo.INPUTS);
        ComponentPanel out = panel(c, ComponentInfo.OUTPUTS);
        ComponentPanel control = panel(c, ComponentInfo.CONTROL);
        ComponentPanel invoker = panel(c, ComponentInfo.SERVICE_INVOKER);
        SlpOperation inputs = (SlpOperation) in.getComponent();
        edt(() -> {
            // The second in-to-invoker connect repeats the first and adds nothing. Inputs then
            // hold the echo flow to Outputs plus one flow to the invoker.
            connect(in, 0, invoker);
            connect(invoker, -1, out);
            connect(control, 0, out);
            connect(control, -1, invoker);
            connect(in, 0, invoker);
        });
        assertEquals(2, inputs.getDataFlows().size());
        assertEquals(invoker.getComponent().getId(), inputs.getDataFlows().get(1).getToComponentId());
        assertEquals(out.getComponent().getId(), ((SlpOperation) invoker.getComponent()).getErrorFlows().get(0).getToComponentId());
        SlpControl ctl = (SlpControl) control.getComponent();
        assertEquals(out.getComponent().getId(), ctl.getConditionalFlows().get(0).getTrueFlows().get(0).getToComponentId());
        assertEquals(invoker.getComponent().getId(), ctl.getFalseFlows().get(0).getToComponentId());

        // the tooltip of the Inputs to Outputs flow names the field it sets
        Point mid = edtGet(() -> {
            // The layer is painted again before middle reads the anchor and header positions.
            c.getComponentLayer().paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics());
            return middle(in, out);
        });
        edt(() -> {
            for (MouseMotionListener l : c.getMouseMotionListeners()) {
                // The move is sent to every motion listener on the canvas, and the canvas tooltip
                // then describes the flow under the point.
                l.mouseMoved(mouse(c, MouseEvent.MOUSE_MOVED, mid, 0, 0, false));
            }
        });
        assertTrue(c.getToolTipText().contains("Greeting"), c.getToolTipText());

        // a click selects the flow and Delete removes it
        edt(() -> {
            // Deselecting first means the press at the line's middle selects only the flow, so
            // Delete removes that flow and no component.
            c.deselectAll();
            pressOn(c, mid, MouseEvent.BUTTON1, 1, false);
            key(c, KeyEvent.VK_DELETE, false);
        });
        // The count drops from 2 to 1, and the flow left over is the one to the invoker.
        assertEquals(1, inputs.getDataFlows().size());
        assertEquals(invoker.getComponent().getId(), inputs.getDataFlows().get(0).getToComponentId());
    }

    @Test
    void selectsRubberBandsMovesAndResizes() throws Exception {
        DesignCanvas c = open("moves");
        ComponentPanel control = panel(c, ComponentInfo.CONTROL);
        ComponentPanel comment = panel(c, ComponentInfo.COMMENT);
        ComponentPanel invoker = panel(c, ComponentInfo.SERVICE_INVOKER);
        edt(() -> {
            c.deselectAll();
            pressOn(control, new Point(5, 3), MouseEvent.BUTTON1, 1, false);
        });
        assertTrue(control.isSelected());
        assertEquals(1, c.countSelected());

        // dragging the title moves the component by whole grid steps
        UiBounds b = control.getComponent().getUiBounds();
        int x = b.getX(), y = b.getY();
        edt(() -> {
            MouseEvent e = mouse(control, MouseEvent.MOUSE_DRAGGED, new Point(5, 3), MouseEvent.BUTTON1, 1, false);
            // The drag is built from a template event so it keeps the button modifiers, and it is
            // moved 200 by 100 in both panel and screen coordinates.
            control.mouseDragged(new MouseEvent(control, MouseEvent.MOUSE_DRAGGED, 0, e.getModifiersEx(), 205, 103,
                    e.getXOnScreen() + 200, e.getYOnScreen() + 100, 1, false, MouseEvent.BUTTON1));
            control.mouseReleased(mouse(control, MouseEvent.MOUSE_RELEASED, new Point(205, 103), MouseEvent.BUTTON1, 1, false));
        });
        assertTrue(b.getX() > x && b.getY() > y, b.getX() + "," + b.getY());
        // After the move the stored x is a multiple of 20, and the panel sits at fromGridPoint of
        // the stored values, so model and view agree.
        assertEquals(0, b.getX() % 20);
        assertEquals(control.getLocation(), slurp.fromGridPoint(b.getX(), b.getY()));
        // The edit marks the canvas as changed, the flag that Save and Undo clear in the edit
        // test.
        assertTrue(c.isInConfig());

        // the resize handle grows the panel and its stored size
        ResizeHandle handle = find(control, ResizeHandle.class, h -> true);
        int w = b.getWidth();
        edt(() -> {
            handle.mousePressed(mouse(handle, MouseEvent.MOUSE_PRESSED, new Point(0, 0), MouseEvent.BUTTON1, 1, false));
            handle.mouseDragged(mouse(handle, MouseEvent.MOUSE_DRAGGED, new Point(60, 40), MouseEvent.BUTTON1, 1, false));
        });
        // The 60-pixel drag has to add at least 60 to the stored width, and the panel has to show
        // that same width.
        assertTrue(b.getWidth() >= w + 60, w + " -> " + b.getWidth());
        assertEquals(b.getWidth(), control.getWidth());

        // ctrl+click adds to the selection
        edt(() -> {
            MouseEvent e = mouse(comment, MouseEvent.MOUSE_PRESSED, new Point(5, 3), MouseEvent.BUTTON1, 1, false);
            // CTRL_DOWN_MASK is OR-ed into the template's modifiers, so the press extends the
            // selection instead of replacing it.
            comment.mousePressed(new MouseEvent(comment, e.getID(), 0, e.getModifiersEx() | MouseEvent.CTRL_DOWN_MASK, 5, 3,
                    e.getXOnScreen(), e.getYOnScreen(), 1, false, MouseEvent.BUTTON1));
        });
        assertEquals(2, c.countSelected());

        // rubber band around the invoker only: the pointer is where the drag is
        Point from = new Point(invoker.getX() - 5, invoker.getY() - 5);
        Point to = new Point(invoker.getX() + 10, invoker.getY() + 10);
        edt(() -> pressOn(c, from, MouseEvent.BUTTON1, 1, false));
        Point screen = edtGet(() -> {
            Point p = new Point(to);
            SwingUtilities.convertPointToScreen(p, c);
            return p;
        });
        // Robot moves the real pointer to the band's end. In a headless JVM its constructor throws
        // AWTException, so this test needs a display.
        new Robot().mouseMove(screen.x, screen.y);
        // The pause gives the system time to move the pointer before the drag event is sent.
        Thread.sleep(300);
        edt(() -> {
            for (MouseMotionListener l : c.getMouseMotionListeners()) {
                l.mouseDragged(mouse(c, MouseEvent.MOUSE_DRAGGED, to, MouseEvent.BUTTON1, 1, false));
            }
        });
        assertTrue(invoker.isSelected());
        assertFalse(control.isSelected());
        assertEquals(1, c.countSelected());
    }

    /** Right-clicks the canvas and picks the item of its menu. */
    static void canvasMenu(DesignCanvas c, String item) throws Exception {
        // A right-button press with the popup-trigger flag set opens the canvas menu.
        edt(() -> pressOn(c, new Point(30, 30), MouseEvent.BUTTON3, 1, true));
        // The item is looked up by its text, and its name is the failure message if it is missing.
        JMenuItem i = popupItem(item);
        assertNotNull(i, item);
        edt(i::doClick);
    }

    @Test
    void deletesSelectsAllCopiesCutsPastesUndoesRedoesAndSaves() throws Exception {
        SlpService s = service("edits");
        DesignCanvas c = open("edits");
        // Six components: the echo service's three plus the control, comment and invoker that open
        // adds.
        assertEquals(6, s.getComponents().size());
        // Ctrl+S saves first, so Undo later returns to this six-component state.
        edt(() -> key(c, KeyEvent.VK_S, true));

        // Delete removes the selected components, never the inputs and outputs
        edt(() -> {
            c.selectAll();
            key(c, KeyEvent.VK_DELETE, false);
        });
        // Only inputs and outputs are left, 6 - 4 = 2.
        assertEquals(2, s.getComponents().size());
        assertTrue(s.getComponents().get(0).isInputOrOutput() && s.getComponents().get(1).isInputOrOutput());

        // the canvas menu's Undo restores the service as saved; its Redo brings the edit back
        canvasMenu(c, "Undo Changes");
        assertEquals(6, s.getComponents().size());
        // After Undo the canvas no longer counts as changed, and Redo brings both the deletion and
        // the flag back.
        assertFalse(c.isInConfig());
        canvasMenu(c, "Redo Changes");
        assertEquals(2, s.getComponents().size());
        assertTrue(c.isInConfig());
        canvasMenu(c, "Undo Changes");
        assertEquals(6, s.getComponents().size());

        // Ctrl+A selects all but inputs and outputs; Ctrl+C copies; the popup's Cut and Paste
        edt(() -> {
            key(c, KeyEvent.VK_A, true);
            key(c, KeyEvent.VK_C, true);
        });
        // Select all covers the four components other than inputs and outputs, and the copy puts
        // the same four in the palette.
        assertEquals(4, c.countSelected());
        assertEquals(4, slurp.getPalette().getItemCount());
        // The selection is made again before Cut, so the cut acts on all four components.
        edt(() -> key(c, KeyEvent.VK_A, true));
        canvasMenu(c, "Cut Selected Components");
        assertEquals(2, s.getComponents().size());
        canvasMenu(c, "Paste Components");
        assertEquals(6, s.getComponents().size());
        // Index 5 is the last component, one of the four pasted back.
        SlpComponent pasted = s.getComponents().get(5);
        assertEquals(4, c.countSelected());
        // A pasted component is disabled unless it is a comment.
        assertTrue(pasted.isDisabled() || pasted.getComponentInfo() == ComponentInfo.COMMENT);

        // Save Changes from the popup drops the kept original
        assertTrue(c.isInConfig());
        canvasMenu(c, "Save Changes");
        assertFalse(c.isInConfig());
        // After Save the service is no longer among the kept originals, and the canvas stops
        // counting as changed.
        assertFalse(slurp.getConfig().getOriginalServices().contains(s));
    }
}
