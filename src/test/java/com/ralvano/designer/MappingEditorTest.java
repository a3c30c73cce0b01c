/*
 * Starts one shared designer with three services built the same way, then drives the mapping
 * editor with synthetic mouse and key events and checks the data flows it edits. Helpers find the
 * editor inside the service's tab, look up tree rows by field name and replay press, drag and
 * release straight to component listeners. Each test compares the editor's working copy, read from
 * `getFlows()[0]`, with the service's own data flow. The comparison shows that edits reach the
 * service only on Ok and that Cancel drops them. Every test opens a different service, so the
 * shared designer's state from one test does not change another's expectations.
 */
package com.ralvano.designer;

import static com.ralvano.GuiTestSupport.*;
import static com.ralvano.designer.DesignerTestSupport.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralvano.Slurp;
import com.ralvano.TestWorkspace;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.database.support.ui.ContentFrame;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.diagram.editor.ComponentPanel;
import com.ralvano.flow.editor.FunctionPanel;
import com.ralvano.flow.editor.MappingEditor;
import com.ralvano.flow.editor.ParamLabel;
import com.ralvano.schema.flow.SlpFunctionMapping;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.flow.SlpFieldMapping;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schemagen.interFace.FieldType;

/** The mapping editor opened by double-clicking a data flow: mapping by drag, same-named fields, new fields, delete, Ok. */
class MappingEditorTest {

    /**
     * Shared by all tests and set once in `startDesigner`; each test works on its own service from
     * this designer's config.
     */
    static Slurp slurp;

    @BeforeAll
    static void startDesigner() throws Exception {
        SlpConfig config = TestWorkspace.newConfig();
        // One service per test: mapper for drag mapping, functions for function nodes, signature
        // for the Inputs/Outputs editor.
        addService(config, "mapper");
        addService(config, "functions");
        addService(config, "signature");
        slurp = start(config);
    }

    /**
     * Gives inputs Name, Nick (text) and Age (integer) and outputs Greeting and Nick (text). Nick
     * is the only name on both sides, which the same-name drop relies on. Age exists only on the
     * input side, so dropping it on the prompt has to create a new output field.
     */
    static void addService(SlpConfig config, String name) {
        SlpService s = TestWorkspace.addService(config, name);
        for (String f : new String[] {"Name", "Nick"}) {
            s.findInputOperation().getInputContainer().getFields().add(TestWorkspace.field(f, FieldType.TEXT));
        }
        s.findInputOperation().getInputContainer().getFields().add(TestWorkspace.field("Age", FieldType.INTEGER));
        for (String f : new String[] {"Greeting", "Nick"}) {
            s.findOutputOperation().getOutput().getFields().add(TestWorkspace.field(f, FieldType.TEXT));
        }
    }

    static MappingEditor open(String name) throws Exception {
        // `get()` throws NoSuchElementException if no service has this name.
        SlpService s = slurp.getConfig().getServices().stream().filter(x -> x.getName().equals(name)).findFirst().get();
        DesignCanvas c = edtGet(() -> slurp.getWorkspace().openService(s));
        // The canvas is made the current view; the first test later reads it back through
        // `getCurrentView` to reopen the editor.
        edt(() -> slurp.setCurrentView(c));
        return openByDoubleClick(c);
    }

    static ComponentPanel panel(DesignCanvas c, ComponentInfo kind) {
        // Compares `ComponentInfo` by identity and takes the first match; `get()` throws if the
        // canvas has no panel of that kind.
        return c.getComponentLayer().getItems().stream().filter(p -> p.getComponent().getComponentInfo() == kind).findFirst().get();
    }

    /** Double-clicks the Inputs to Outputs flow on the canvas and returns the editor it opens. */
    static MappingEditor openByDoubleClick(DesignCanvas c) throws Exception {
        Point mid = edtGet(() -> {
            // A paint pass into a throwaway 1x1 image comes before the two panels' positions are
            // read for the midpoint.
            c.getComponentLayer().paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics());
            return CanvasEditTest.middle(panel(c, ComponentInfo.INPUTS), panel(c, ComponentInfo.OUTPUTS));
        });
        // Click count 2 at the point between the Inputs and Outputs panels is the double-click on
        // their flow.
        edt(() -> pressOn(c, mid, MouseEvent.BUTTON1, 2, false));
        return edtGet(() -> {
            // Scans every internal frame of the service's tab; if none holds a MappingEditor the
            // method returns null rather than throwing.
            for (JInternalFrame f : slurp.getWorkspace().findTab(c.getService()).getAllFrames()) {
                if (f instanceof ContentFrame && ((ContentFrame) f).getPanel() instanceof MappingEditor) {
                    return (MappingEditor) ((ContentFrame) f).getPanel();
                }
            }
            return null;
        });
    }

    /** The labels of the service's tab header: "*" when modified, "!" while editors are open. */
    static List<String> tabHeader(SlpService s) throws Exception {
        return edtGet(() -> {
            // The workspace's right component is the tab pane; the service's tab header is found
            // through the index of the tab component returned by `findTab`, and the text of every
            // label in it is collected.
            javax.swing.JTabbedPane tabs = (javax.swing.JTabbedPane) slurp.getWorkspace().getRightComponent();
            List<String> out = new ArrayList<>();
            for (javax.swing.JLabel l : findAll((java.awt.Container) tabs.getTabComponentAt(tabs.indexOfComponent(slurp.getWorkspace().findTab(s))), javax.swing.JLabel.class)) {
                out.add(l.getText());
            }
            return out;
        });
    }

    static int row(JTree tree, String name) {
        // Expanding a row adds its children to the row count, and the bound is re-read on each
        // pass, so nested rows get expanded as well.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        for (int i = 0; i < tree.getRowCount(); i++) {
            Object o = ((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
            String n = o instanceof SlpField ? ((SlpField) o).getName() : null;
            // A null name matches row 0, the container row; rows that are not fields give a null
            // name and can never match a real one.
            if (name == null ? i == 0 : name.equals(n)) {
                return i;
            }
        }
        // Thrown with the missing name when no row matches, so a failing lookup names the field.
        throw new IllegalStateException(name);
    }

    static Point center(Rectangle r) {
        // Uses integer division, e.g. Rectangle(10, 20, 31, 16) gives (25, 28).
        return new Point(r.x + r.width / 2, r.y + r.height / 2);
    }

    /** Press on a left-tree row, drag over a right-tree row, release: the user's mapping gesture. */
    static void drag(MappingEditor e, int leftRow, int rightRow) throws Exception {
        edt(() -> {
            JTree left = e.getLeftTree();
            JTree right = e.getRightTree();
            Point from = center(left.getRowBounds(leftRow));
            // All three events go to the left tree's listeners, so the right-tree target point is
            // expressed in left-tree coordinates and lies outside the left tree's bounds.
            Point over = SwingUtilities.convertPoint(right, center(right.getRowBounds(rightRow)), left);
            // The listeners are called directly in press, drag, release order instead of posting
            // events to the queue.
            for (MouseListener l : left.getMouseListeners()) {
                l.mousePressed(mouse(left, MouseEvent.MOUSE_PRESSED, from, MouseEvent.BUTTON1, 1, false));
            }
            for (MouseMotionListener l : left.getMouseMotionListeners()) {
                l.mouseDragged(mouse(left, MouseEvent.MOUSE_DRAGGED, over, MouseEvent.BUTTON1, 1, false));
            }
            for (MouseListener l : left.getMouseListeners()) {
                l.mouseReleased(mouse(left, MouseEvent.MOUSE_RELEASED, over, MouseEvent.BUTTON1, 1, false));
            }
        });
    }

    static List<String> mappings(SlpDataFlow flow) {
        List<String> out = new ArrayList<>();
        for (SlpFieldMapping m : flow.getFieldMappings()) {
            // Each mapping becomes "from>to" in flow order, so list assertions also check the
            // order.
            out.add(m.getFromPath() + ">" + m.getToPath());
        }
        return out;
    }

    @Test
    void mapsByDragSameNamesAndNewFieldDeletesAndApplies() throws Exception {
        MappingEditor e = open("mapper");
        SlpService s = slurp.getConfig().getServices().stream().filter(x -> x.getName().equals("mapper")).findFirst().get();
        DesignCanvas c = slurp.getCurrentView();
        SlpDataFlow edited = e.getFlows()[0];
        // The "!" mark must appear once the editor is open.
        assertTrue(tabHeader(s).contains("!"), tabHeader(s).toString());

        // The first gesture maps Name onto Greeting, so Name is already mapped when the containers
        // are dropped next.
        drag(e, row(e.getLeftTree(), "Name"), row(e.getRightTree(), "Greeting"));
        assertEquals(List.of("Name>Greeting"), mappings(edited));

        // the Inputs container dropped on the Outputs container maps the unmapped same-named field
        drag(e, row(e.getLeftTree(), null), row(e.getRightTree(), null));
        // Only Nick is added. Name is already mapped, and Age has no same-named output.
        assertEquals(List.of("Name>Greeting", "Nick>Nick"), mappings(edited));

        // a field dropped on the prompt below the fields becomes a new target field
        JTree right = e.getRightTree();
        int prompt = edtGet(() -> {
            // Called only for its side effect of expanding every row, so the last row index is the
            // prompt below all fields.
            row(right, null);
            return right.getRowCount() - 1;
        });
        drag(e, row(e.getLeftTree(), "Age"), prompt);
        assertTrue(mappings(edited).contains("Age>Age"), mappings(edited).toString());

        // Ok applies the edit to the service
        press(e, "Ok");
        // The service's own flow after Ok holds the three mappings Name>Greeting, Nick>Nick and
        // Age>Age, and Age now exists as an output field.
        SlpDataFlow live = s.findInputOperation().getDataFlows().get(0);
        assertEquals(3, live.getFieldMappings().size());
        assertNotNull(s.findOutputOperation().getOutput().getField("Age"));

        // again: a click on the Greeting line selects it and Delete removes it; Cancel drops the edit
        MappingEditor e2 = openByDoubleClick(c);
        // A second double-click must open a new editor instance, not reuse the closed one.
        assertTrue(e2 != e);
        SlpDataFlow edited2 = e2.getFlows()[0];
        JTree right2 = e2.getRightTree();
        Rectangle r = edtGet(() -> right2.getRowBounds(row(right2, "Greeting")));
        // Clicks the Greeting row near both of its edges and near both edges of the tree, each
        // followed by Delete. The final assertion expects only Name>Greeting gone, so the extra
        // Deletes must leave the other mappings alone.
        for (int x : new int[] {r.x + 2, r.x + r.width - 2, 2, right2.getWidth() - 2}) {
            edt(() -> {
                // The overlay is painted before each click, as the canvas is before its
                // double-click.
                e2.getOverlay().paint(new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics());
                pressOn(right2, new Point(x, r.y + r.height / 2), MouseEvent.BUTTON1, 1, false);
            });
            Thread.sleep(300);
            edt(() -> key(e2.getOverlay(), KeyEvent.VK_DELETE, false));
        }
        assertEquals(List.of("Nick>Nick", "Age>Age"), mappings(edited2));
        press(e2, "Cancel");
        // Cancel must close the editor and clear the "!" mark, and the live flow still keeps the
        // three mappings applied by the earlier Ok.
        assertTrue(!e2.isShowing());
        assertFalse(tabHeader(s).contains("!"), tabHeader(s).toString());
        assertEquals(3, live.getFieldMappings().size());
    }

    @Test
    void addsAFunctionAndLinksItsInputAndOutput() throws Exception {
        MappingEditor e = open("functions");
        JTree right = e.getRightTree();
        // right-click below the fields
        Point at = edtGet(() -> new Point(right.getWidth() / 2, right.getHeight() - 2));
        // Confirms that the point near the bottom hits no tree row, so the right-click lands on
        // empty space below the fields.
        assertNull(right.getPathForLocation(at.x, at.y));
        edt(() -> pressOn(right, at, MouseEvent.BUTTON3, 1, true));
        // The menu item is clicked through `later`, and the test then waits for the chooser dialog
        // by its title.
        later(popupItem("Add Function/Translator")::doClick);
        JDialog chooser = waitDialog("Select Function/Translator");
        JTable table = find(chooser, JTable.class, t -> t.isShowing());
        edt(() -> {
            table.setRowSelectionInterval(1, 1); // Concatenate texts
            // The release is sent to the table's listeners after the selection is set, as a user
            // click would do.
            for (MouseListener l : table.getMouseListeners()) {
                l.mouseReleased(mouse(table, MouseEvent.MOUSE_RELEASED, new Point(5, 5), MouseEvent.BUTTON1, 1, false));
            }
        });
        press(chooser, "Select");
        // Polls until the editor's working flow holds exactly one function mapping.
        waitFor(() -> e.getFlows()[0].getFunctionMappings().size() == 1);
        SlpFunctionMapping fn = e.getFlows()[0].getFunctionMappings().get(0);
        assertEquals("TxtConcat", fn.getFnName());
        FunctionPanel node = waitPanel(e);
        List<ParamLabel> labels = findAll(node, ParamLabel.class);
        // Takes the first input label and the first output label of the function node.
        ParamLabel input = labels.stream().filter(ParamLabel::isInput).findFirst().get();
        ParamLabel output = labels.stream().filter(l -> !l.isInput()).findFirst().get();

        // a field dragged from the left tree onto the input label links it
        edt(() -> {
            JTree left = e.getLeftTree();
            Point from = center(left.getRowBounds(row(left, "Name")));
            for (MouseListener l : left.getMouseListeners()) {
                l.mousePressed(mouse(left, MouseEvent.MOUSE_PRESSED, from, MouseEvent.BUTTON1, 1, false));
            }
            // The release below happens at the same point as the press on the Name row, so the
            // link target can only come from the label entered in between.
            for (MouseListener l : input.getMouseListeners()) {
                l.mouseEntered(mouse(input, MouseEvent.MOUSE_ENTERED, new Point(2, 2), MouseEvent.BUTTON1, 0, false));
            }
            for (MouseListener l : left.getMouseListeners()) {
                l.mouseReleased(mouse(left, MouseEvent.MOUSE_RELEASED, from, MouseEvent.BUTTON1, 1, false));
            }
        });
        assertEquals("Name", fn.getInputs().get(0).getPath());

        // the output label dragged onto a right-tree field links the result
        edt(() -> {
            // The events go to the output label's listeners, so the Greeting row's center is
            // converted into that label's coordinates.
            Point over = SwingUtilities.convertPoint(right, center(right.getRowBounds(row(right, "Greeting"))), output);
            for (MouseListener l : output.getMouseListeners()) {
                l.mousePressed(mouse(output, MouseEvent.MOUSE_PRESSED, new Point(2, 2), MouseEvent.BUTTON1, 1, false));
            }
            for (MouseMotionListener l : output.getMouseMotionListeners()) {
                l.mouseDragged(mouse(output, MouseEvent.MOUSE_DRAGGED, over, MouseEvent.BUTTON1, 1, false));
            }
            for (MouseListener l : output.getMouseListeners()) {
                l.mouseReleased(mouse(output, MouseEvent.MOUSE_RELEASED, over, MouseEvent.BUTTON1, 1, false));
            }
        });
        assertEquals("Greeting", e.getFlows()[0].getFunctionMappings().get(0).getOutput().getPath());
        press(e, "Ok");
        // The current view is still the functions canvas set by `open`, so this is the functions
        // service.
        SlpService s = slurp.getCurrentView().getService();
        SlpFunctionMapping applied = s.findInputOperation().getDataFlows().get(0).getFunctionMappings().get(0);
        assertEquals("Name", applied.getInputs().get(0).getPath());
        assertEquals("Greeting", applied.getOutput().getPath());
    }

    @Test
    void serviceInputsOutputsEditorChangesTheSignature() throws Exception {
        SlpService s = slurp.getConfig().getServices().stream().filter(x -> x.getName().equals("signature")).findFirst().get();
        DesignCanvas c = edtGet(() -> slurp.getWorkspace().openService(s));
        edt(() -> slurp.setCurrentView(c));
        // Opened through the menu item rather than by double-click, for the service's own inputs
        // and outputs.
        edt(find(slurp.getJMenuBar(), JMenuItem.class, i -> "Inputs/Outputs".equals(i.getText()))::doClick);
        MappingEditor e = edtGet(() -> {
            for (JInternalFrame f : slurp.getWorkspace().findTab(s).getAllFrames()) {
                if (f instanceof ContentFrame && ((ContentFrame) f).getPanel() instanceof MappingEditor) {
                    return (MappingEditor) ((ContentFrame) f).getPanel();
                }
            }
            return null;
        });
        JTree right = e.getRightTree();
        // Greeting, at index 0, is selected before the add button is clicked.
        edt(() -> right.setSelectionRow(row(right, "Greeting")));
        edt(find(e, javax.swing.AbstractButton.class, b -> "Add integer field".equals(b.getToolTipText()))::doClick);
        // The service still has its two outputs until Ok applies the edit.
        assertEquals(2, s.findOutputOperation().getOutput().getFields().size());
        press(e, "Ok");
        List<SlpField> outs = s.findOutputOperation().getOutput().getFields();
        assertEquals(3, outs.size());
        // The new integer field sits at index 1, right after the selected Greeting and before
        // Nick.
        assertEquals(FieldType.INTEGER, outs.get(1).getType());
    }

    /**
     * Waits until the editor's layers contain a FunctionPanel, then returns the first one found.
     */
    static FunctionPanel waitPanel(MappingEditor e) throws Exception {
        waitFor(() -> !findAll(e.getLayers(), FunctionPanel.class).isEmpty());
        return findAll(e.getLayers(), FunctionPanel.class).get(0);
    }
}
