/*
 * Drives the designer's CSV, file and data store operation dialogs as a user would, then checks
 * each saved operation by running its service. The setup builds one config with four services and
 * a data store, and opens the designer on it once for all tests. Each test shows its own service,
 * drops one operation through DialogHarness and fills the dialog on the event thread. It then
 * presses Ok, checks the operation's types and defaults, wires the operation between the service's
 * input and output, and compares the JSON answer of a real run.
 */
package com.ralvano.app;

import static com.ralvano.GuiTestSupport.edtGet;
import static com.ralvano.GuiTestSupport.later;
import static com.ralvano.app.DialogHarness.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;

import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralvano.TestWorkspace;
import com.ralvano.app.schemadialog.CsvOperationDialog;
import com.ralvano.app.schemadialog.DataStoreOperationPanel;
import com.ralvano.app.schemadialog.FileOperationDialog;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.dataStore.SlpDataStore;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpCsvOperation;
import com.ralvano.schema.operations.SlpDataStoreOperation;
import com.ralvano.schema.operations.SlpFileOperation;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.schemagen.operations.DataStoreMethod;
import com.ralvano.schemagen.operations.OperationType;

/** The CSV, file and data store operation dialogs: dropped on the canvas, filled, confirmed, and run in a service. */
class CsvFileDialogTest {

    /**
     * Runs once, so all four tests share one designer and one config; each test works on a
     * different service, and run writes only the open one.
     */
    @BeforeAll
    static void designer() throws Exception {
        SlpConfig config = TestWorkspace.newConfig();
        // The csv service's input gets a TEXT field Csv, which the parser test maps into the
        // operation's Csv input.
        TestWorkspace.addService(config, "csv").findInputOperation().getInputContainer().getFields()
                .add(TestWorkspace.field("Csv", FieldType.TEXT));
        TestWorkspace.addService(config, "file");
        TestWorkspace.addService(config, "csvgen");
        // The store service takes a TEXT Key, matching the store's TEXT key type, for the Exists
        // Element lookup.
        TestWorkspace.addService(config, "store").findInputOperation().getInputContainer().getFields()
                .add(TestWorkspace.field("Key", FieldType.TEXT));
        // This is the config's one data store, id 77, so the test that selects row 0 of the
        // dialog's table expects id 77.
        SlpDataStore store = new SlpDataStore();
        store.setId(77L);
        store.setName("people");
        store.setKeyType(FieldType.TEXT);
        SlpFieldContainer form = SlpFieldContainer.newInstance();
        form.getFields().add(TestWorkspace.field("Age", FieldType.INTEGER));
        store.setValueForm(form);
        config.getDataStores().add(store);
        // The designer is started last, once the config holds every service and the store.
        open(config);
    }

    @Test
    void csvParserFromPastedSampleRunsInAService() throws Exception {
        SlpService service = show("csv");
        SlpCsvOperation op = (SlpCsvOperation) drop(ComponentInfo.PARSE_GENERATE_CSV);
        CsvOperationDialog dialog = waitFor(() -> find(CsvOperationDialog.class));
        // Swing components are changed on the event thread; Parser is clicked before the sample
        // and the semicolon separator are entered.
        edtGet(() -> {
            button(dialog, "Parser").doClick();
            ((JTextComponent) get(dialog, "sampleArea")).setText("Name;Age\nBob;42\n");
            ((JTextComponent) get(dialog, "separatorField")).setText(";");
            return null;
        });
        press(dialog, "Ok");

        // The Age value 42 makes the second column of Rows INTEGER, and the separator typed in the
        // dialog becomes the FieldSeparator default.
        assertEquals(OperationType.PARSER, op.getOperationType());
        assertTrue(service.getComponents().contains(op));
        SlpFieldContainer rows = (SlpFieldContainer) op.getOutputContainer().getField("Rows");
        assertEquals(FieldType.INTEGER, rows.getDataFields().get(1).getType());
        assertEquals(";", op.getInputContainer().getDefaultTextValue("FieldSeparator"));

        // A read-only clone of Rows becomes the service output, so the paths Rows/Column1 and
        // Rows/Column2 exist on both sides of the mapping.
        service.findOutputOperation().getOutput().getFields().add(rows.cloneReadOnly());
        wire(service, op, new String[] {"Csv=Csv"}, new String[] {"Rows/Column1=Rows/Column1", "Rows/Column2=Rows/Column2"});
        // The sample is URL-encoded into the Csv query parameter; the heading line Name;Age is not
        // among the rows, and 42 comes back as a JSON number because the column is INTEGER.
        assertEquals("{\"Rows\":[{\"Column1\":\"Bob\",\"Column2\":42}]}",
                run("/csv.json?Csv=" + URLEncoder.encode("Name;Age\nBob;42\n", "UTF-8")));
    }

    @Test
    void fileReadOperationReadsTheChosenFile() throws Exception {
        // The temporary file holding hello is what the operation reads at run time.
        File text = File.createTempFile("opdialogs", ".txt");
        Files.writeString(text.toPath(), "hello");
        SlpService service = show("file");
        SlpFileOperation op = (SlpFileOperation) drop(ComponentInfo.FILE);
        FileOperationDialog dialog = waitFor(() -> find(FileOperationDialog.class));
        edtGet(() -> {
            ((JTextComponent) get(dialog, "pathField")).setText(text.getPath());
            return null;
        });
        press(dialog, "Ok");

        // Backslashes are turned into '/' before comparing, since the dialog stores the path with
        // forward slashes.
        assertEquals(text.getPath().replace('\\', '/'), op.getInputContainer().getDefaultTextValue("FilePath"));
        assertEquals(FieldType.TEXT, op.getOutputContainer().getDataField("Text").getType());
        service.findOutputOperation().getOutput().getFields().add(TestWorkspace.field("Content", FieldType.TEXT));
        // No input mappings: the path comes from the FilePath default, and Text maps to the output
        // field Content.
        wire(service, op, new String[0], new String[] {"Text=Content"});
        assertEquals("{\"Content\":\"hello\"}", run("/file.json"));
    }

    @Test
    void dataStoreOperationTakesTheStoreAndMethod() throws Exception {
        SlpService service = show("store");
        SlpDataStoreOperation op = (SlpDataStoreOperation) drop(ComponentInfo.DATASTORE);
        DataStoreOperationPanel dialog = waitFor(() -> find(DataStoreOperationPanel.class));
        // Exists Element sets the method and row 0 selects the people store; both must be set
        // before Ok for the checks below.
        edtGet(() -> {
            button(dialog, "Exists Element").doClick();
            ((JTable) get(dialog, "table")).setRowSelectionInterval(0, 0);
            return null;
        });
        press(dialog, "Ok");

        assertEquals(77L, op.getDataStoreId());
        assertEquals(DataStoreMethod.EXISTS_ELEMENT, op.getDataStoreMethod());
        assertEquals(FieldType.BOOLEAN, op.getOutputContainer().getDataField("Exists").getType());
        service.findOutputOperation().getOutput().getFields().add(TestWorkspace.field("Exists", FieldType.BOOLEAN));
        wire(service, op, new String[] {"Key=Key"}, new String[] {"Exists=Exists"});
        // Nothing was ever put in the store, so the lookup of key bob answers false.
        assertEquals("{\"Exists\":false}", run("/store.json?Key=bob"));
    }

    @Test
    void csvGeneratorFromSampleFileWritesItsHeadings() throws Exception {
        // The sample uses commas and LF line ends; only its path is entered, through type, so the
        // dialog's key-release listener sees it.
        File sample = File.createTempFile("people", ".csv");
        Files.writeString(sample.toPath(), "Name,Age\nBob,42\n");
        SlpService service = show("csvgen");
        SlpCsvOperation op = (SlpCsvOperation) drop(ComponentInfo.PARSE_GENERATE_CSV);
        CsvOperationDialog dialog = waitFor(() -> find(CsvOperationDialog.class));
        type(get(dialog, "fileField"), sample.getPath());
        press(dialog, "Ok");

        // No mode button is clicked here, yet the operation becomes GENERATOR; the RecordSeparator
        // default is CRLF although the sample uses LF.
        assertEquals(OperationType.GENERATOR, op.getOperationType());
        SlpFieldContainer inputs = (SlpFieldContainer) op.getInputContainer().getField("Inputs");
        assertEquals(FieldType.INTEGER, inputs.getDataFields().get(1).getType());
        assertEquals("\r\n", op.getInputContainer().getDefaultTextValue("RecordSeparator"));

        // reopened by double-click, Ok without a sample keeps the fields and headings
        later(() -> op.onDoubleClick(canvas));
        CsvOperationDialog again = waitFor(() -> find(CsvOperationDialog.class));
        press(again, "Ok");
        // The Inputs container is read again after the second Ok; it must still hold the two
        // fields from the sample.
        inputs = (SlpFieldContainer) op.getInputContainer().getField("Inputs");
        assertEquals(2, inputs.getFields().size());

        // The Inputs container, cloned and renamed People, becomes the service input, so the
        // POSTed array maps column by column into Inputs.
        SlpFieldContainer people = (SlpFieldContainer) inputs.cloneReadOnly();
        people.setName("People");
        service.findInputOperation().getInputContainer().getFields().add(people);
        service.findOutputOperation().getOutput().getFields().add(TestWorkspace.field("Csv", FieldType.TEXT));
        wire(service, op, new String[] {"People/Column1=Inputs/Column1", "People/Column2=Inputs/Column2"}, new String[] {"Csv=Csv"});
        // The answer starts with the sample's headings Name,Age, and every record ends in CRLF,
        // here for the single row Al,7.
        assertEquals("{\"Csv\":\"Name,Age\\r\\nAl,7\\r\\n\"}",
                run("/csvgen.json", "{\"People\":[{\"Column1\":\"Al\",\"Column2\":7}]}"));
    }
}
