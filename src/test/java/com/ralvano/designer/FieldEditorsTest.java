/*
 * GUI tests for the container editor, opened by double-clicking a component panel's data label,
 * and for the constants dialog that is reached from the menu and from a field. `openContainer`
 * opens the service's canvas and returns the editor frame it finds on that tab; `row`, `select`,
 * `popup` and `button` drive the editor's field tree and its toolbar, and `names` renders fields
 * as "name:type" strings for comparison. Assertions made before Ok read the objects in the
 * editor's tree, and those made after Ok read the service's output operation, so together they
 * show that Ok carries the edits back. All tests share one static `slurp` started in
 * startDesigner.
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
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JInternalFrame;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralvano.Slurp;
import com.ralvano.TestWorkspace;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.component.meta.FlowKindLabel;
import com.ralvano.container.editor.ContainerEditor;
import com.ralvano.database.support.ui.ContentFrame;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.diagram.editor.ComponentPanel;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.config.SlpConstant;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.interFace.XmlRendering;

/** The container and field editors (add, edit, delete, copy/cut/paste, schemas, streaming) and the constants dialog. */
class FieldEditorsTest {

    /**
     * Set once in startDesigner and shared by every test in this class.
     */
    static Slurp slurp;

    @BeforeAll
    static void startDesigner() throws Exception {
        SlpConfig config = TestWorkspace.newConfig();
        TestWorkspace.addEchoService(config, "fields");
        TestWorkspace.addEchoService(config, "clipboard");
        TestWorkspace.addEchoService(config, "caller");
        // "consts" gets an extra TEXT output field, "Motto", which the constants test binds to a
        // constant.
        TestWorkspace.addEchoService(config, "consts").findOutputOperation().getOutput().getFields()
                .add(TestWorkspace.field("Motto", FieldType.TEXT));
        slurp = start(config);
    }

    /** Double-clicks the data label of the Inputs or Outputs panel: the container editor it opens. */
    static ContainerEditor openContainer(String service, ComponentInfo kind) throws Exception {
        SlpService s = slurp.getConfig().getServices().stream().filter(x -> x.getName().equals(service)).findFirst().get();
        DesignCanvas c = edtGet(() -> slurp.getWorkspace().openService(s));
        edt(() -> slurp.setCurrentView(c));
        ComponentPanel panel = c.getComponentLayer().getItems().stream()
                .filter(p -> p.getComponent().getComponentInfo() == kind).findFirst().get();
        // The first FlowKindLabel on the panel is the data label whose double-click opens the
        // container editor.
        FlowKindLabel label = find(panel, FlowKindLabel.class, l -> true);
        // A press with click count 2 stands in for a double-click.
        edt(() -> pressOn(label, new Point(2, 2), MouseEvent.BUTTON1, 2, false));
        // Searches the service's tab for a ContentFrame holding a ContainerEditor and returns the
        // first one found, or null when none is open; callers check this with assertNotNull.
        return edtGet(() -> {
            for (JInternalFrame f : slurp.getWorkspace().findTab(s).getAllFrames()) {
                if (f instanceof ContentFrame && ((ContentFrame) f).getPanel() instanceof ContainerEditor) {
                    return (ContainerEditor) ((ContentFrame) f).getPanel();
                }
            }
            return null;
        });
    }

    static int row(JTree tree, String name) {
        // getRowCount is read again on every pass, so rows that appear as their parents expand are
        // expanded too, and the whole tree ends up open.
        for (int i = 0; i < tree.getRowCount(); i++) {
            tree.expandRow(i);
        }
        for (int i = 0; i < tree.getRowCount(); i++) {
            SlpField f = (SlpField) ((DefaultMutableTreeNode) tree.getPathForRow(i).getLastPathComponent()).getUserObject();
            // A null name selects row 0, the root container; otherwise the first row whose field
            // has that name is returned.
            if (name == null ? i == 0 : name.equals(f.getName())) {
                return i;
            }
        }
        // A missing name fails with the name as the message.
        throw new IllegalStateException(name);
    }

    static List<String> names(List<? extends SlpField> fields) {
        List<String> out = new ArrayList<>();
        for (SlpField f : fields) {
            // A field named Email of type TEXT becomes "Email:TEXT", so lists of these strings
            // compare both names and types in order.
            out.add(f.getName() + ":" + f.getType());
        }
        return out;
    }

    static void select(JTree tree, String name) throws Exception {
        edt(() -> tree.setSelectionRow(row(tree, name)));
    }

    static void button(Container c, String tip) throws Exception {
        // Toolbar buttons are found by their tooltip text, and the click runs on the event thread.
        AbstractButton b = find(c, AbstractButton.class, x -> tip.equals(x.getToolTipText()));
        edt(b::doClick);
    }

    /** Right-clicks the row and returns the popup's item with this text. */
    static JMenuItem popup(JTree tree, String name, String item) throws Exception {
        // The right-click lands at the centre of the row's bounds; a row at x 0, y 36, width 80
        // and height 18 is pressed at (40, 45).
        Rectangle r = edtGet(() -> tree.getRowBounds(row(tree, name)));
        edt(() -> pressOn(tree, new Point(r.x + r.width / 2, r.y + r.height / 2), MouseEvent.BUTTON3, 1, true));
        return popupItem(item);
    }

    @Test
    void containerEditorAddsEditsAndDeletesFieldsOfEachType() throws Exception {
        // "caller" invokes "fields"
        SlpService caller = slurp.getConfig().getServices().stream().filter(x -> x.getName().equals("caller")).findFirst().get();
        long fieldsId = slurp.getConfig().getServices().stream().filter(x -> x.getName().equals("fields")).findFirst().get().getId();
        // The invoker added to "caller" is checked at the end against the new outputs of "fields".
        edt(() -> slurp.getWorkspace().openService(caller).addComponentAt(ComponentInfo.SERVICE_INVOKER, new Point(300, 300), fieldsId));
        ContainerEditor e = openContainer("fields", ComponentInfo.OUTPUTS);
        assertNotNull(e);
        JTree tree = e.getTree();
        // With the root selected, each add appends a field of that type; after the six types and
        // one container, the output holds eight fields, the first being the service's own
        // Greeting.
        for (String type : new String[] {"text", "integer", "decimal", "date/time", "boolean", "binary"}) {
            select(tree, null);
            button(e, "Add " + type + " field");
        }
        select(tree, null);
        button(e, "Add container");
        SlpService s = slurp.getCurrentView().getService();
        List<SlpField> edited = ((com.ralvano.schema.interFace.SlpFieldContainer) ((DefaultMutableTreeNode) tree.getPathForRow(0)
                .getLastPathComponent()).getUserObject()).getFields();
        List<String> types = new ArrayList<>();
        for (SlpField f : edited) {
            types.add(f.getType().name());
        }
        assertEquals(List.of("TEXT", "TEXT", "INTEGER", "DECIMAL", "DATE_TIME", "BOOLEAN", "BINARY", "CONTAINER"), types);

        // the field editor: name, required, list, XML rendering, and another type
        SlpDataField text = (SlpDataField) edited.get(1);
        select(tree, text.getName());
        // The only editable text field in the editor is taken as the field name editor.
        JTextField name = find(e, JTextField.class, JTextField::isEditable);
        edt(() -> {
            name.setText("Email");
            for (KeyListener l : name.getKeyListeners()) {
                // The new name is set directly and then a key release is sent to the listeners;
                // the assertion below shows the release applies the name to the field.
                l.keyReleased(new KeyEvent(name, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_L, 'l'));
            }
        });
        assertEquals("Email", text.getName());
        List<JCheckBox> checks = findAll(e, JCheckBox.class);
        // The first two check boxes toggle required and list; the assertions show a new text field
        // starts required and not a list.
        edt(checks.get(0)::doClick);
        edt(checks.get(1)::doClick);
        assertFalse(text.isRequired());
        assertTrue(text.isList());
        @SuppressWarnings("unchecked")
        List<JComboBox<Object>> combos = (List<JComboBox<Object>>) (List<?>) findAll(e, JComboBox.class);
        // The second combo box sets the XML rendering and the first one the field type.
        edt(() -> combos.get(1).setSelectedItem(XmlRendering.ATTRIBUTE));
        assertEquals(XmlRendering.ATTRIBUTE, text.getXmlRendering());
        SlpField integer = edited.get(2);
        select(tree, integer.getName());
        edt(() -> combos.get(0).setSelectedItem(FieldType.DECIMAL));
        assertEquals(FieldType.DECIMAL, integer.getType());

        // delete the boolean field
        select(tree, edited.get(5).getName());
        button(e, "Delete field(s)");
        assertEquals(7, edited.size());

        press(e, "Ok");
        List<String> live = names(s.findOutputOperation().getOutput().getFields());
        assertEquals(7, live.size(), live.toString());
        assertTrue(live.contains("Email:TEXT"), live.toString());
        assertTrue(s.findOutputOperation().getOutput().getField("Email").isList());
        // Index 2 is the former INTEGER field, now DECIMAL.
        assertEquals(FieldType.DECIMAL, s.findOutputOperation().getOutput().getFields().get(2).getType());
        // the invoker in "caller" follows the new outputs
        SlpOperation invoker = (SlpOperation) caller.getComponents().get(caller.getComponents().size() - 1);
        assertEquals(live, names(invoker.getOutputContainer().getFields()));
    }

    static File saveTo(String name) throws Exception {
        // The file chooser's dialog is found by the JFileChooser it contains, not by its title.
        JDialog d = (JDialog) waitWindow(w -> w instanceof JDialog && !findAll((JDialog) w, JFileChooser.class).isEmpty());
        JFileChooser chooser = findAll(d, JFileChooser.class).get(0);
        File f = new File(name).getAbsoluteFile();
        // The old file is deleted first, so the exists check below can only be met by a new write.
        f.delete();
        edt(() -> {
            chooser.setSelectedFile(f);
            chooser.approveSelection();
        });
        waitFor(f::exists);
        // exists shows only that the file was created, so a short pause gives the write time to
        // finish before the file is read.
        Thread.sleep(200);
        return f;
    }

    @Test
    void fieldsAreCopiedCutPastedExportedAsSchemasAndStreamed() throws Exception {
        ContainerEditor e = openContainer("clipboard", ComponentInfo.OUTPUTS);
        JTree tree = e.getTree();
        SlpService s = slurp.getCurrentView().getService();

        select(tree, "Greeting");
        // Greeting is copied and then pasted into the root, which gives the root two fields.
        edt(popup(tree, "Greeting", "Selected Fields - copy")::doClick);
        select(tree, null);
        edt(popup(tree, null, "Paste Fields - into")::doClick);
        com.ralvano.schema.interFace.SlpFieldContainer root = (com.ralvano.schema.interFace.SlpFieldContainer)
                ((DefaultMutableTreeNode) tree.getPathForRow(0).getLastPathComponent()).getUserObject();
        assertEquals(2, root.getFields().size());
        // The pasted field's name is read from the model rather than fixed in the test.
        String copy = root.getFields().get(1).getName();

        select(tree, copy);
        edt(popup(tree, copy, "Selected Fields - cut")::doClick);
        assertEquals(1, root.getFields().size());
        select(tree, "Greeting");
        // Pasting the cut field above Greeting puts it at index 0.
        edt(popup(tree, "Greeting", "Paste Fields - above")::doClick);
        assertEquals(copy, root.getFields().get(0).getName());

        // JSON schema and XSD of the selected field, written where the file chooser says
        select(tree, "Greeting");
        JMenuItem json = popup(tree, "Greeting", "JSON Schema for selected field(s)");
        // Queued with `later` because the item opens a file chooser; saveTo answers that chooser
        // and returns the written file.
        later(json::doClick);
        String schema = Files.readString(saveTo("fields.json").toPath());
        // The JSON schema must name the field and describe it as a string.
        assertTrue(schema.contains("\"Greeting\"") && schema.contains("\"string\""), schema);
        select(tree, "Greeting");
        JMenuItem xsd = popup(tree, "Greeting", "XSD for selected field(s)");
        later(xsd::doClick);
        String xml = Files.readString(saveTo("fields.xsd").toPath());
        assertTrue(xml.contains("Greeting") && xml.contains("schema"), xml);

        // streaming on a text output field
        select(tree, "Greeting");
        edt(popup(tree, "Greeting", "Set Streaming ON")::doClick);
        assertTrue(root.getField("Greeting").isStreamable());
        select(tree, "Greeting");
        // Once streaming is on, the same menu offers "Set Streaming OFF".
        assertNotNull(popup(tree, "Greeting", "Set Streaming OFF"));

        press(e, "Ok");
        // After Ok, the service's outputs hold the moved copy followed by Greeting, both TEXT, and
        // Greeting stays streamable.
        assertEquals(List.of(copy + ":TEXT", "Greeting:TEXT"), names(s.findOutputOperation().getOutput().getFields()));
        assertTrue(s.findOutputOperation().getOutput().getField("Greeting").isStreamable());
    }

    @Test
    void constantsAreCreatedEditedRenamedDeletedAndUsedOnAField() throws Exception {
        JMenuItem menu = find(slurp.getJMenuBar(), JMenuItem.class, i -> "Constants".equals(i.getText()));
        later(menu::doClick);
        JDialog d = waitDialog("Maintain Constants");
        Container tab = (Container) find(d, JTabbedPane.class, t -> true).getSelectedComponent();
        for (String n : new String[] {"Hello", "Spare"}) {
            // Each constant is made through the "New" dialog; waiting until the config finds the
            // constant by name shows the dialog's Ok has taken effect.
            pressLater(tab, "New");
            JDialog nd = (JDialog) waitWindow(w -> w instanceof JDialog && ((JDialog) w).getTitle().startsWith("New "));
            edt(() -> find(nd, JTextField.class, t -> true).setText(n));
            press(nd, "Ok");
            waitFor(() -> slurp.getConfig().findConstantByName(n) != null);
        }
        SlpConstant hello = slurp.getConfig().findConstantByName("Hello");
        JTable table = find(tab, JTable.class, t -> true);

        // the value editor: a click adds a value, typing sets it
        edt(() -> table.setRowSelectionInterval(0, 0));
        // The value area is the panel with this tooltip, and a left click on it adds a value.
        Container values = find(tab, javax.swing.JPanel.class, p -> "Left-click to add a value".equals(p.getToolTipText()));
        edt(() -> pressOn(values, new Point(5, 5), MouseEvent.BUTTON1, 1, false));
        // The value editor is the editable text component that is showing after that click.
        JTextComponent value = find(tab, JTextComponent.class, t -> t.isEditable() && t.isShowing());
        edt(() -> {
            value.setText("Hi there");
            for (KeyListener l : value.getKeyListeners()) {
                l.keyReleased(new KeyEvent(value, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_E, 'e'));
            }
        });
        // The typed text becomes value 0 of Hello once the key release reaches the listeners.
        assertEquals("Hi there", hello.getValue().getValueAsString(0, false));

        // rename the first, delete the second
        pressLater(tab, "Rename");
        JDialog rd = (JDialog) waitWindow(w -> w instanceof JDialog && ((JDialog) w).getTitle().startsWith("Rename"));
        edt(() -> find(rd, JTextField.class, t -> true).setText("Greeting_text"));
        press(rd, "Ok");
        waitFor(() -> "Greeting_text".equals(hello.getName()));
        // Row 1 is Spare, which Delete then removes from the config.
        edt(() -> table.setRowSelectionInterval(1, 1));
        press(tab, "Delete");
        assertNull(slurp.getConfig().findConstantByName("Spare"));
        press(tab, "Close");

        // from a field: Set Constant, pick it, Use
        ContainerEditor e = openContainer("consts", ComponentInfo.OUTPUTS);
        JTree tree = e.getTree();
        select(tree, "Motto");
        // Queued with `later` because "Set Constant" opens the constants dialog.
        later(popup(tree, "Motto", "Set Constant")::doClick);
        JDialog use = waitDialog("Maintain Constants");
        Container useTab = (Container) find(use, JTabbedPane.class, t -> true).getSelectedComponent();
        JTable useTable = find(useTab, JTable.class, t -> true);
        // Row 0 is Hello, now named Greeting_text, and Use binds it to Motto and closes the
        // dialog.
        edt(() -> useTable.setRowSelectionInterval(0, 0));
        press(useTab, "Use");
        waitFor(() -> !use.isShowing());
        press(e, "Ok");
        SlpService s = slurp.getCurrentView().getService();
        // After Ok, Motto's constant id is Hello's id.
        assertEquals(Long.valueOf(hello.getId()), ((SlpDataField) s.findOutputOperation().getOutput().getField("Motto")).getConstId());

        // a double-click on the field picks another constant, and Ok applies it
        SlpConstant other = new SlpConstant();
        other.setId(99L);
        other.setName("Other");
        other.setType(FieldType.TEXT);
        other.setValue(new com.ralvano.schema.data.SlpText("Hi"));
        edt(() -> slurp.getConfig().getConstants().add(other));
        ContainerEditor e2 = openContainer("consts", ComponentInfo.OUTPUTS);
        JTree tree2 = e2.getTree();
        Rectangle r = edtGet(() -> tree2.getRowBounds(row(tree2, "Motto")));
        // A double-click near the left edge of the Motto row opens the constants dialog to pick
        // another constant.
        later(() -> pressOn(tree2, new Point(r.x + 2, r.y + r.height / 2), MouseEvent.BUTTON1, 2, false));
        JDialog change = waitDialog("Maintain Constants");
        Container changeTab = (Container) find(change, JTabbedPane.class, t -> true).getSelectedComponent();
        // Row 1 is taken to be the constant with id 99, which the final assertion expects on
        // Motto.
        edt(() -> find(changeTab, JTable.class, t -> true).setRowSelectionInterval(1, 1));
        press(changeTab, "Use");
        waitFor(() -> !change.isShowing());
        press(e2, "Ok");
        assertEquals(Long.valueOf(99L), ((SlpDataField) s.findOutputOperation().getOutput().getField("Motto")).getConstId());
    }
}
