/*
 * Tests the run dialog's stored test data on one echo service, reusing RunDialogTest's start,
 * openRunDialog, setValue and texts through the static import. Entries are added, replaced,
 * renamed and deleted through the Store Data dialog, loaded back with Retrieve, and set from JSON
 * or XML text. Results are checked both in the dialog's tree and in the input operation's test
 * inputs, including after the configuration is saved and parsed again. Both tests work on the same
 * echo service's list of test inputs, which only storedTestDataIsRetrievedIntoTheTree clears
 * first.
 */
package com.ralvano.outputview;

import static com.ralvano.GuiTestSupport.*;
import static com.ralvano.outputview.RunDialogTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralvano.TestWorkspace;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.data.SlpData;
import com.ralvano.schemagen.operations.TestInput;

/** The run dialog's test data: Store (Add, Replace, Properties, Delete), Clear, Retrieve and Set from JSON/XML. */
class TestDataTest {

    static SlpService echo;

    @BeforeAll
    static void startDesigner() throws Exception {
        SlpConfig config = TestWorkspace.newConfig();
        TestWorkspace.addEchoService(config, "echo");
        // The unqualified slurp is RunDialogTest's static field, reached through the static
        // import.
        slurp = start(config);
        echo = slurp.getConfig().getServices().get(0);
    }

    /** The Name the run dialog's tree holds, as the run reads it. */
    static Object name(RunDialog rd) throws Exception {
        // The tree is turned into run data on the event thread, as a run would read it.
        RunData data = edtGet(() -> new SlpData(rd.tree).toRunData(rd.inputContainer));
        // Returns null when the tree holds no Name element, as after Clear.
        return data.getElement("Name") == null ? null : value(data, "Name");
    }

    static List<String> names(SlpService service) {
        List<String> out = new ArrayList<>();
        for (TestInput t : service.findInputOperation().getTestInputs()) {
            // Each stored entry is formatted as name=value, for example "first=Ann".
            out.add(t.getName() + "=" + value(t.getInput().toRunData(service.getInputFieldContainer()), "Name"));
        }
        return out;
    }

    /** Store: the Store Data dialog, with the table row selected when row >= 0. */
    static JDialog store(RunDialog rd, int row) throws Exception {
        later(() -> press(rd, "Store"));
        JDialog d = waitDialog("Store Data");
        // A row of -1 leaves the table's selection as it is.
        if (row >= 0) {
            edt(() -> find(d, JTable.class, x -> true).setRowSelectionInterval(row, row));
        }
        return d;
    }

    /** Adds the tree's data under the name; the error shown instead, or null. */
    static String add(RunDialog rd, String name) throws Exception {
        JDialog d = store(rd, -1);
        edt(() -> find(d, JTextField.class, x -> true).setText(name));
        later(() -> press(d, "Add"));
        // The wait ends either when the Store dialog closes, which is success, or when an Error
        // dialog appears.
        waitFor(() -> !d.isShowing() || errorShowing());
        // If the Store dialog is still showing, the add failed. The error's first label is
        // returned, and both dialogs are disposed.
        if (d.isShowing()) {
            JDialog error = waitDialog("Error");
            String text = texts(error).get(0);
            edt(error::dispose);
            edt(d::dispose);
            return text;
        }
        return null;
    }

    static boolean errorShowing() {
        for (java.awt.Window w : java.awt.Window.getWindows()) {
            if (w.isShowing() && w instanceof JDialog && "Error".equals(((JDialog) w).getTitle())) {
                return true;
            }
        }
        return false;
    }

    @Test
    void storedTestDataIsRetrievedIntoTheTree() throws Exception {
        // Clearing the entries makes names list only the two added here, whatever the other test
        // left on the service.
        echo.findInputOperation().getTestInputs().clear();
        RunDialog rd = openRunDialog(echo);
        setValue(rd.tree, rd.dataPanel, 0, "Ann");
        // An empty name and a repeated name are both refused. Each refusal still leaves add with
        // both dialogs closed.
        assertEquals("Test data name must be set", add(rd, ""));
        assertNull(add(rd, "first"));
        assertEquals("Test data name already exists", add(rd, "first"));
        setValue(rd.tree, rd.dataPanel, 0, "Bob");
        assertNull(add(rd, "second"));
        assertEquals(List.of("first=Ann", "second=Bob"), names(echo));

        // Clear empties the tree; Retrieve of the first entry loads Ann back
        edt(() -> press(rd, "Clear"));
        assertNull(name(rd));
        later(() -> press(rd, "Retrieve"));
        JDialog retrieve = waitDialog("Retrieve Data");
        // Row 0 is "first", because entries are listed in the order they were added.
        edt(() -> find(retrieve, JTable.class, x -> true).setRowSelectionInterval(0, 0));
        edt(() -> press(retrieve, "Ok"));
        assertEquals("Ann", name(rd));

        // the stored data is written with the configuration and read back
        StringWriter xml = new StringWriter();
        // Saving to a string and parsing it back proves the test inputs are written with the
        // configuration.
        slurp.getConfig().save(xml, null);
        SlpService read = SlpConfig.parse(new StringReader(xml.toString())).findServiceByName("echo");
        assertEquals(List.of("first=Ann", "second=Bob"), names(read));
        edt(() -> press(rd, "Close"));
    }

    @Test
    void replacePropertiesAndDelete() throws Exception {
        RunDialog rd = openRunDialog(echo);
        setValue(rd.tree, rd.dataPanel, 0, "Ann");
        add(rd, "one");
        add(rd, "two");
        // The entry is found by index, because earlier entries from the other test may still be in
        // the list.
        int one = names(echo).indexOf("one=Ann");

        // Replace stores the tree's data under the selected entry
        setValue(rd.tree, rd.dataPanel, 0, "Cid");
        JDialog d = store(rd, one);
        edt(() -> press(d, "Replace"));
        // Replace closes the Store dialog and overwrites the selected entry's data with Cid.
        assertFalse(d.isShowing());
        assertTrue(names(echo).contains("one=Cid"), names(echo).toString());

        // Properties: a taken name is refused, a new one renames the entry and its table row
        JDialog d2 = store(rd, one + 1);
        later(() -> press(d2, "Properties"));
        JDialog props = waitDialog("Test Data Properties");
        // Renaming to "one", a name already taken, gives an Error and leaves the Properties dialog
        // open.
        edt(() -> find(props, JTextField.class, x -> true).setText("one"));
        later(() -> press(props, "Ok"));
        JDialog error = waitDialog("Error");
        assertEquals("Test data with this name already exists", texts(error).get(0));
        edt(error::dispose);
        edt(() -> {
            find(props, JTextField.class, x -> true).setText("renamed");
            find(props, JTextArea.class, x -> true).setText("about it");
        });
        edt(() -> press(props, "Ok"));
        waitFor(() -> !props.isShowing());
        JTable table = find(d2, JTable.class, x -> true);
        // The table row and the service's list share the same index.
        assertEquals("renamed", table.getValueAt(one + 1, 0));
        TestInput renamed = echo.findInputOperation().getTestInputs().get(one + 1);
        assertEquals("renamed", renamed.getName());
        assertEquals("about it", renamed.getDescription());

        // Delete removes the selected entry from the table and the service
        int rows = table.getRowCount();
        edt(() -> press(d2, "Delete"));
        // Delete removes one table row at once. With nothing selected afterwards, the Delete
        // button is disabled.
        assertEquals(rows - 1, table.getRowCount());
        assertFalse(names(echo).contains("renamed=Ann"));
        assertFalse(find(d2, javax.swing.AbstractButton.class, b -> "Delete".equals(b.getText())).isEnabled());
        edt(d2::dispose);
        edt(() -> press(rd, "Close"));
    }

    @Test
    void setFromJsonOrXml() throws Exception {
        RunDialog rd = openRunDialog(echo);
        // Each pair is the input text and the Name it should leave in the tree: JSON first, then
        // XML.
        for (String[] c : new String[][] {{"{\"Name\":\"Dan\"}", "Dan"}, {"<root><Name>Eve</Name></root>", "Eve"}}) {
            later(() -> press(rd, "Set"));
            JDialog d = waitDialog("Set test data from JSON/XML");
            edt(() -> find(d, JTextArea.class, x -> true).setText(c[0]));
            edt(() -> press(d, "OK"));
            assertEquals(c[1], name(rd));
        }
        later(() -> press(rd, "Set"));
        JDialog d = waitDialog("Set test data from JSON/XML");
        // Truncated JSON is rejected with an Error, and the tree keeps the Eve set by the XML
        // case.
        edt(() -> find(d, JTextArea.class, x -> true).setText("{\"Name\":"));
        later(() -> press(d, "OK"));
        JDialog error = waitDialog("Error");
        assertTrue(texts(error).get(0).contains("Unable to set test data: "), texts(error).toString());
        edt(error::dispose);
        assertEquals("Eve", name(rd));
        edt(() -> press(rd, "Close"));
    }
}
