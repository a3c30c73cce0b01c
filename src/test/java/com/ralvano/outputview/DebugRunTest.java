/*
 * Runs services in the designer's debugger from the run dialog and checks where each run stops,
 * what the debugger's menu-bar menus and buttons show, and how stopped components appear on the
 * canvas. startDesigner builds steps, which copies Name through a FlowData component into
 * Greeting, and outer, which runs steps through a service invoker. slurp and view come from the
 * statically imported helpers. Each test opens a run dialog, enters Ann, presses Debug on a later
 * event-thread turn, then drives the run with menu-bar buttons while stopped polls the RunWorker
 * for the components it holds.
 */
package com.ralvano.outputview;

import static com.ralvano.GuiTestSupport.*;
import static com.ralvano.outputview.RunDialogTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralvano.TestWorkspace;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.diagram.editor.ComponentPanel;
import com.ralvano.licensedialog.LicenseDialog;
import com.ralvano.runtime.service.ComponentRunner;
import com.ralvano.runtime.service.data.RunNonListElement;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.flow.SlpFieldMapping;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpFlowDataOperation;
import com.ralvano.schema.operations.SlpServiceInvokerOperation;
import com.ralvano.schemagen.interFace.FieldType;

/** Debugging from the run dialog: stepping, the debugger menus and the marks on the canvas. */
class DebugRunTest {

    /**
     * Looked up in the running designer's config after start, so the tests use the designer's own
     * service objects.
     */
    static SlpService steps;
    static SlpService outer;

    @BeforeAll
    static void startDesigner() throws Exception {
        SlpConfig config = TestWorkspace.newConfig();
        SlpService s = TestWorkspace.addEchoService(config, "steps");
        // Echo's direct Inputs-to-Outputs flow is removed so the data must pass through the added
        // FlowData component.
        s.findInputOperation().getDataFlows().clear();
        SlpFlowDataOperation fd = (SlpFlowDataOperation) ComponentInfo.FLOWDATA.createComponent(null, new Point(200, 10), null, true);
        s.getComponents().add(fd);
        SlpFieldContainer in = SlpFieldContainer.newInstanceRO();
        // The FlowData input holds a single text field, Name.
        in.getFields().add(TestWorkspace.field("Name", FieldType.TEXT));
        fd.setInput(in);
        fd.setOutput(SlpFieldContainer.newInstanceRO());
        fd.syncOutputFields();
        // Name goes from Inputs into FlowData, then FlowData's Name into Greeting on Outputs;
        // running with Ann therefore yields Greeting Ann.
        flow(s.findInputOperation(), fd, "Name", "Name");
        flow(fd, s.findOutputOperation(), "Name", "Greeting");

        // outer: Inputs -> invoker of steps -> Outputs
        SlpService o = TestWorkspace.addEchoService(config, "outer");
        o.findInputOperation().getDataFlows().clear();
        SlpServiceInvokerOperation inv = (SlpServiceInvokerOperation) ComponentInfo.SERVICE_INVOKER.createComponent(null, new Point(200, 10), null, true);
        o.getComponents().add(inv);
        inv.setServiceId(s.getId());
        inv.setServiceName(s.getName());
        // The invoker takes read-only clones of steps' input and output containers, so outer's
        // flows can map Name in and Greeting out.
        inv.setInput((SlpFieldContainer) s.findInputOperation().getInputContainer().cloneReadOnly());
        inv.setOutput((SlpFieldContainer) s.findOutputOperation().getOutputContainer().cloneReadOnly());
        flow(o.findInputOperation(), inv, "Name", "Name");
        flow(inv, o.findOutputOperation(), "Greeting", "Greeting");

        slurp = start(config);
        steps = slurp.getConfig().findServiceByName("steps");
        outer = slurp.getConfig().findServiceByName("outer");
    }

    static void flow(SlpOperation from, SlpComponent to, String fromPath, String toPath) {
        // addFlow appends, so the new flow is the last one in the list; it gets one mapping from
        // fromPath to toPath.
        from.addFlow(to, 0);
        SlpDataFlow flow = from.getDataFlows().get(from.getDataFlows().size() - 1);
        SlpFieldMapping mapping = new SlpFieldMapping();
        mapping.setFromPath(fromPath);
        mapping.setToPath(toPath);
        flow.getFieldMappings().add(mapping);
    }

    /** The components the worker holds stopped, once the expected one is among them (or after 20 s). */
    static List<SlpComponent> stopped(RunDialog rd, SlpComponent expected) throws Exception {
        List<SlpComponent> out = new ArrayList<>();
        // Up to 400 polls of 50 ms, about 20 s; each poll rebuilds the list from every service's
        // runs, and with no worker yet it stays empty.
        for (int i = 0; i < 400; i++) {
            out.clear();
            RunWorker w = rd.getRunner();
            for (SlpService s : w == null ? List.<SlpService>of() : slurp.getConfig().getServices()) {
                for (ComponentRunner r : w.runsOfService(s)) {
                    out.add(r.getComponent());
                }
            }
            if (out.contains(expected)) {
                // the pause shows the service (the licence dialog again): wait till that is done
                Thread.sleep(300);
                // The returned list is collected before this wait, so it reflects the moment the
                // expected component was first seen.
                waitFor(() -> Arrays.stream(Window.getWindows()).noneMatch(x -> x instanceof LicenseDialog && x.isShowing()));
                return out;
            }
            Thread.sleep(50);
        }
        // On timeout the last list is returned, so the caller's assertion reports what actually
        // stopped.
        return out;
    }

    static List<String> menuItems(JMenu menu) throws Exception {
        return edtGet(() -> {
            // menuSelected is fired to every listener first so a menu that fills itself on opening
            // has its items before they are read; all on the event thread.
            for (MenuListener l : menu.getMenuListeners()) {
                l.menuSelected(new MenuEvent(menu));
            }
            List<String> out = new ArrayList<>();
            for (Component c : menu.getMenuComponents()) {
                out.add(((JMenuItem) c).getText());
            }
            return out;
        });
    }

    static ComponentPanel panel(SlpComponent c) {
        // Matches the panel by identity on the canvas's component layer; get() throws when the
        // component has no panel.
        return view.getComponentLayer().getItems().stream().filter(p -> p.getComponent() == c).findFirst().get();
    }

    /** The component panel's right-click menu item. */
    static JMenuItem componentItem(SlpComponent c, String text) throws Exception {
        ComponentPanel p = panel(c);
        edt(() -> {
            for (MouseListener l : p.getMouseListeners()) {
                // A button-3 press with the popup-trigger flag at (10, 10) inside the panel opens
                // its context menu, then popupItem finds the item by text.
                l.mousePressed(mouse(p, MouseEvent.MOUSE_PRESSED, new Point(10, 10), MouseEvent.BUTTON3, 1, true));
            }
        });
        JMenuItem item = popupItem(text);
        assertNotNull(item, text);
        return item;
    }

    /** The debugger button in the menu bar slot (14 single step, 16 to breakpoint, 18 continue, 20 abort). */
    static void debugButton(int slot) throws Exception {
        // Slots are indices into the menu bar, so they depend on its layout; the button is clicked
        // only once enabled.
        waitFor(() -> slurp.getJMenuBar().getComponent(slot).isEnabled());
        AbstractButton b = (AbstractButton) slurp.getJMenuBar().getComponent(slot);
        assertTrue(b.isEnabled());
        edt(b::doClick);
    }

    @Test
    void singleStepStopsAtTheNextComponent() throws Exception {
        SlpOperation inputs = steps.findInputOperation();
        SlpComponent fd = steps.getComponents().stream().filter(c -> c instanceof SlpFlowDataOperation).findFirst().get();
        SlpComponent outputs = steps.findOutputOperation();
        RunDialog rd = openRunDialog(steps);
        setValue(rd.tree, rd.dataPanel, 0, "Ann");
        // Debug starts the run, which can bring up the licence dialog, so it is pressed on a later
        // event-thread turn to keep the test thread free.
        later(() -> press(rd, "Debug"));

        // the run stops before its first component; the dialog hides, its Debug button aborts
        assertEquals(List.of(inputs), stopped(rd, inputs));
        waitFor(() -> rd.getRunner().getCurrentRun() != null);
        assertFalse(rd.isVisible());
        assertEquals("Abort", rd.debugButton.getText());
        JMenuBar bar = slurp.getJMenuBar();
        // Slot 11 lists stopped runs per service, slot 12 the call stack, slot 10 the breakpoints.
        assertEquals(List.of("steps (1 stopped)"), menuItems((JMenu) bar.getComponent(11)));
        assertEquals(List.of("steps"), menuItems((JMenu) bar.getComponent(12)));
        assertEquals(List.of("No breakpoints"), menuItems((JMenu) bar.getComponent(10)));

        // one single step: Inputs runs, the run stops at the FlowData component
        debugButton(14);
        assertEquals(List.of(fd), stopped(rd, fd));
        // The tooltip is read after a repaint on the event thread and reports that FlowData awaits
        // execution.
        edt(() -> panel(fd).repaint());
        assertEquals("Awaiting execution", panel(fd).getToolTipText());
        // After one step Inputs counts as running and its flow into FlowData is active, while
        // FlowData itself has not run.
        assertTrue(RunWorker.isComponentRunning(inputs));
        assertFalse(RunWorker.isComponentRunning(fd));
        assertTrue(steps.isFlowActive(inputs.getDataFlows().get(0)));

        // its inputs are changed while it waits
        JMenuItem modify = componentItem(fd, "View/Modify Inputs");
        // The click opens a DataTreeDialog the test must wait for, so it runs on a later
        // event-thread turn.
        later(modify::doClick);
        DataTreeDialog data = (DataTreeDialog) waitWindow(w -> w instanceof DataTreeDialog);
        setValue(data.tree, data.detailPanel, 0, "Bob");
        edt(() -> press(data, "Save"));

        // a breakpoint on Outputs, listed in Breakpoints; Run to breakpoint stops there
        JMenuItem breakpoint = componentItem(outputs, "Set Breakpoint");
        later(breakpoint::doClick);
        // Setting the breakpoint marks Outputs, and the Breakpoints menu then lists exactly one
        // entry.
        waitFor(outputs::isBreakpoint);
        assertEquals(1, menuItems((JMenu) bar.getComponent(10)).size());
        debugButton(16);
        assertEquals(List.of(outputs), stopped(rd, outputs));

        // continue without debugging: the output shows the changed value
        debugButton(18);
        OutputDialog out = (OutputDialog) waitWindow(w -> w instanceof OutputDialog);
        // Greeting is Bob, not Ann, so the run used the inputs edited while FlowData waited.
        assertEquals("Bob", ((RunNonListElement<?>) out.getRunData().getElement("Greeting")).getValue());
        edt(out::dispose);
        waitFor(rd::isVisible);
        // Once debugging ends, the dialog's instance is cleared, its button reads Debug again and
        // slot 10 no longer holds a menu.
        assertNull(RunDialog.getInstance());
        assertEquals("Debug", rd.debugButton.getText());
        assertFalse(bar.getComponent(10) instanceof JMenu);
        edt(() -> press(rd, "Close"));
    }

    @Test
    void abortDebuggingClosesTheDialogWithoutOutput() throws Exception {
        RunDialog rd = openRunDialog(steps);
        setValue(rd.tree, rd.dataPanel, 0, "Ann");
        later(() -> press(rd, "Debug"));
        stopped(rd, steps.findInputOperation());
        waitFor(() -> rd.getRunner().getCurrentRun() != null);
        // Slot 20 aborts: the dialog is disposed and no output dialog is shown.
        debugButton(20);
        waitFor(() -> !rd.isDisplayable());
        assertFalse(rd.isDisplayable());
        assertNull(RunDialog.getInstance());
        for (Window w : Window.getWindows()) {
            assertFalse(w instanceof OutputDialog && w.isShowing());
        }
    }

    @Test
    void steppingIntoAnInvokedServiceShowsItsStack() throws Exception {
        SlpComponent invoker = outer.getComponents().stream().filter(c -> c instanceof SlpServiceInvokerOperation).findFirst().get();
        RunDialog rd = openRunDialog(outer);
        setValue(rd.tree, rd.dataPanel, 0, "Ann");
        later(() -> press(rd, "Debug"));
        stopped(rd, outer.findInputOperation());
        // The first step from outer's Inputs stops at the invoker.
        debugButton(14);
        assertEquals(List.of(invoker), stopped(rd, invoker));

        // the step runs the invoker: the invoked service stops at its Inputs, on top of the stack
        debugButton(14);
        // The second step runs the invoker, which stops steps at its own Inputs.
        assertEquals(List.of(steps.findInputOperation()), stopped(rd, steps.findInputOperation()));
        JMenuBar bar = slurp.getJMenuBar();
        assertEquals(List.of("steps", "outer"), menuItems((JMenu) bar.getComponent(12)));
        assertEquals(List.of("steps (1 stopped)"), menuItems((JMenu) bar.getComponent(11)));

        debugButton(18);
        OutputDialog out = (OutputDialog) waitWindow(w -> w instanceof OutputDialog);
        // Nothing was edited here, so the Greeting that comes back through the invoker is the
        // original Ann.
        assertEquals("Ann", value(out.getRunData(), "Greeting"));
        edt(out::dispose);
        waitFor(rd::isVisible);
        edt(() -> press(rd, "Close"));
    }
}
