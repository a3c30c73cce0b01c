/*
 * Drives the Maintain menu's list dialogs for data stores, translators and plugins on one
 * designer. The designer is started once in start() with two data stores, two translators and an
 * echo service whose function step uses one translator. Each test clicks a menu item, waits for
 * each dialog by title, fills fields found by type in component order, presses buttons by their
 * text and then reads the result back from the designer's live config. All tests share that
 * designer, so what one saves stays for the others; each test changes a different part of the
 * config.
 */
package com.ralvano.menus;

import static com.ralvano.menus.DeploymentMenuTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralvano.Slurp;
import com.ralvano.TestWorkspace;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.config.SlpTranslator;
import com.ralvano.schema.dataStore.SlpDataStore;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpFunctionOperation;
import com.ralvano.support.SlurpUtils;
import com.ralvano.schemagen.config.Plugin;
import com.ralvano.schemagen.interFace.FieldType;

/** Maintain: data stores, translators, plugins. */
class MaintainMenuTest {

    /**
     * The designer startDesigner returned; tests read its config only after a list dialog's Ok has
     * closed it.
     */
    static Slurp slurp;

    @BeforeAll
    static void start() throws Exception {
        SlpConfig config = TestWorkspace.newConfig();
        SlpService echo = TestWorkspace.addEchoService(config, "echo");
        // Orders and Old get their name lengths, 6 and 3, as ids, so the two stores differ; Orders
        // is the name the New dialog later rejects as a duplicate and Old the one the test
        // deletes.
        for (String name : List.of("Orders", "Old")) {
            SlpDataStore store = new SlpDataStore();
            store.setId(name.length());
            store.setName(name);
            store.setKeyType(FieldType.TEXT);
            store.setValueForm(SlpFieldContainer.newInstanceRO());
            config.getDataStores().add(store);
        }
        // OldCodes, id 77, is used by no step, so its Delete button stays enabled.
        SlpTranslator old = new SlpTranslator();
        old.setId(77);
        old.setName("OldCodes");
        old.setFromType(FieldType.TEXT);
        old.setToType(FieldType.TEXT);
        config.getTranslators().add(old);
        // InUse is a copy of OldCodes with its own id and name, so it also maps TEXT to TEXT.
        SlpTranslator inUse = SlurpUtils.deepCopy(old);
        inUse.setId(78);
        inUse.setName("InUse");
        config.getTranslators().add(inUse);
        SlpFunctionOperation function = (SlpFunctionOperation) ComponentInfo.FUNCTION.createComponent(null, new Point(10, 10), null, true);
        // Pointing the function step at id 78 makes InUse a translator in use, which the
        // translators test checks through its disabled Delete button.
        function.setTranslatorId(78L);
        // Input and output each hold one TEXT field named Value, matching the translator's TEXT to
        // TEXT types.
        function.setInput(SlpFieldContainer.newInstanceRO());
        function.getInput().getFields().add(TestWorkspace.field("Value", FieldType.TEXT));
        function.setOutput(SlpFieldContainer.newInstanceRO());
        function.getOutput().getFields().add(TestWorkspace.field("Value", FieldType.TEXT));
        echo.getComponents().add(function);
        slurp = startDesigner(config);
    }

    /** Waits for the error message box, returns its text and closes it. */
    static String errorMessage() throws Exception {
        // waitDialog blocks until a dialog titled Error shows, so this must follow the press that
        // raises it.
        JDialog box = waitDialog("Error");
        // String.valueOf turns the JOptionPane's message object into text, whatever its type.
        String text = String.valueOf(find(box, JOptionPane.class, p -> true).getMessage());
        // Disposing the box on the event thread ends the modal so the dialog under it takes input
        // again.
        SwingUtilities.invokeAndWait(box::dispose);
        return text;
    }

    static void selectRow(JTable table, String name) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < table.getRowCount(); i++) {
                // Column 1 of the model holds the name; each matching row is selected in turn, so
                // with duplicates the last stays selected, and with no match the selection is left
                // as it was.
                if (table.getModel().getValueAt(i, 1).equals(name)) {
                    table.setRowSelectionInterval(i, i);
                }
            }
        });
    }

    static SlpDataStore store(List<SlpDataStore> stores, String name) {
        // Returns the first store with this name, or null when none has it.
        return stores.stream().filter(s -> s.getName().equals(name)).findFirst().orElse(null);
    }

    static void waitClosed(JDialog dialog) throws Exception {
        // Polls every 100 ms for up to 10 seconds, then fails if the dialog still shows, as it
        // does when Ok raised an error instead of closing it.
        long end = System.currentTimeMillis() + 10000;
        while (dialog.isShowing() && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertFalse(dialog.isShowing());
    }

    @Test
    void dataStoresNewEditDeleteAndOkKeepsTheStores() throws Exception {
        clickMenu("Maintain", "Data Stores");
        JDialog list = waitDialog("Maintain Data Stores");
        press(list, "New");
        JDialog store = waitDialog("New Data Store");
        // The first text field is the name; Orders already exists, so Ok shows the error and the
        // dialog stays open.
        SwingUtilities.invokeAndWait(() -> find(store, JTextField.class, f -> true).setText("Orders"));
        press(store, "Ok");
        assertEquals("A data store by this name already exists", errorMessage());
        SwingUtilities.invokeAndWait(() -> find(store, JTextField.class, f -> true).setText("Cache"));
        press(store, "Ok");
        waitClosed(store);

        // Properties acts on the selected row, so Orders is selected first.
        selectRow(find(list, JTable.class, t -> true), "Orders");
        press(list, "Properties");
        JDialog props = waitDialog("Data Store Properties");
        SwingUtilities.invokeAndWait(() -> find(props, JTextArea.class, f -> true).setText("all orders"));
        press(props, "Ok");
        waitClosed(props);

        selectRow(find(list, JTable.class, t -> true), "Old");
        // Delete only removes Old from the dialog's list; the list's Ok then writes all three
        // changes to the config.
        press(list, "Delete");
        press(list, "Ok");
        waitClosed(list);
        List<String> names = new ArrayList<>();
        for (SlpDataStore s : slurp.getConfig().getDataStores()) {
            names.add(s.getName());
        }
        // Sorting makes the check ignore where Cache was placed: expected are Cache and Orders,
        // without Old.
        names.sort(null);
        assertEquals(List.of("Cache", "Orders"), names);
        assertEquals("all orders", store(slurp.getConfig().getDataStores(), "Orders").getDescription());
    }

    @Test
    void translatorsNewValuesAndDelete() throws Exception {
        clickMenu("Maintain", "Translators");
        JDialog list = waitDialog("Maintain Translators");
        press(list, "New");
        JDialog t = waitDialog("New Translator");
        SwingUtilities.invokeAndWait(() -> {
            find(t, JTextField.class, f -> true).setText("Codes");
            // The second combo box is the To type, which the final getToType assertion reads back
            // as INTEGER.
            all(t, JComboBox.class).get(1).setSelectedItem(FieldType.INTEGER);
            // Ticking both boxes means the translator needs a null value and a default before the
            // list dialog accepts Ok.
            find(t, JCheckBox.class, b -> b.getText().startsWith("Converts Null")).setSelected(true);
            find(t, JCheckBox.class, b -> b.getText().startsWith("Has Default")).setSelected(true);
        });
        press(t, "Ok");
        waitClosed(t);

        // Ok needs the null and default values first
        press(list, "Ok");
        assertEquals("Translator 'Codes' needs 'Value for Null' set, see Edit Values", errorMessage());
        selectRow(find(list, JTable.class, x -> true), "Codes");
        press(list, "Edit Values");
        JDialog values = waitDialog("Translator Values for 'Codes'");
        // Taken before editing: field 0 is the null value and field 1 the default, as the
        // getNullValue and getDefaultValue assertions show.
        List<JTextField> fields = all(values, JTextField.class);
        SwingUtilities.invokeAndWait(() -> {
            // Each text line is one From,To pair; entry 2, b,x, has a To that is not an INTEGER,
            // so Ok reports it and keeps the dialog open.
            find(values, JTextArea.class, a -> true).setText("a,1\nb,x");
            fields.get(0).setText("0");
            fields.get(1).setText("-1");
        });
        press(values, "Ok");
        assertEquals("Invalid 'To' value at entry 2. Expecting type INTEGER", errorMessage());
        SwingUtilities.invokeAndWait(() -> find(values, JTextArea.class, a -> true).setText("a,1\nb,2"));
        press(values, "Ok");
        waitClosed(values);

        // a translator in use cannot be deleted
        selectRow(find(list, JTable.class, x -> true), "InUse");
        // Selecting InUse is enough to turn Delete off, because the step from start() refers to id
        // 78.
        assertFalse(find(list, AbstractButton.class, b -> b.getText().equals("Delete")).isEnabled());
        selectRow(find(list, JTable.class, x -> true), "OldCodes");
        press(list, "Delete");
        press(list, "Ok");
        waitClosed(list);
        List<SlpTranslator> translators = slurp.getConfig().getTranslators();
        // OldCodes is gone and Codes added, leaving two, with Codes expected at index 0 and InUse
        // at index 1.
        assertEquals(2, translators.size());
        assertEquals("InUse", translators.get(1).getName());
        SlpTranslator codes = translators.get(0);
        assertEquals("Codes", codes.getName());
        assertEquals(FieldType.INTEGER, codes.getToType());
        // Entry index 1 is the second text line, b,2.
        assertEquals("b", codes.getFromTo().get(1).getFrom());
        assertEquals("2", codes.getFromTo().get(1).getTo());
        assertEquals("0", codes.getNullValue());
        assertEquals("-1", codes.getDefaultValue());
    }

    @Test
    void pluginsAddAJarAndFindItsPluginClasses() throws Exception {
        File dir = Files.createTempDirectory("plugin").toFile();
        File src = new File(dir, "demo/Upper.java");
        src.getParentFile().mkdirs();
        // A minimal com.ralvano.PluginAPI class whose getName gives the plugin name the last
        // assertion expects.
        Files.writeString(src.toPath(), "package demo; public class Upper implements com.ralvano.PluginAPI {"
                + "public String getName() { return \"Upper\"; } public String getDescription() { return \"upper case\"; }"
                + "public void configureIO(com.ralvano.schema.interFace.SlpFieldContainer i, com.ralvano.schema.interFace.SlpFieldContainer o) {}"
                + "public void execute(com.ralvano.runtime.service.data.RunData i, com.ralvano.runtime.service.data.RunData o) {} }");
        // Compiles against the test class path so PluginAPI and the schema types resolve; 0 means
        // success, and with no output folder the class file lands beside the source in dir/demo.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", System.getProperty("java.class.path"), src.getPath()));
        File jar = new File(dir, "upper.jar");
        // The single entry demo/Upper.class matches the class's package path.
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
            out.putNextEntry(new ZipEntry("demo/Upper.class"));
            out.write(Files.readAllBytes(new File(dir, "demo/Upper.class").toPath()));
        }

        clickMenu("Maintain", "Plugins");
        JDialog manager = waitDialog("Maintain Plugins");
        // Add is answered through the file chooser with the new jar; Find then lists the jar's
        // plugin classes in the Add Plugins dialog.
        press(manager, "Add");
        choose(jar);
        press(manager, "Find");
        JDialog add = waitDialog("Add Plugins");
        JTable found = find(add, JTable.class, x -> true);
        assertEquals(1, found.getRowCount());
        // Column 2 of the found table holds the full class name.
        assertEquals("demo.Upper", found.getValueAt(0, 2));
        SwingUtilities.invokeAndWait(() -> found.setRowSelectionInterval(0, 0));
        press(add, "Add");
        waitClosed(add);
        press(manager, "Ok");
        waitClosed(manager);
        // Exactly this one absolute path is expected, which holds because no other test here adds
        // a plugin jar to the shared config.
        assertEquals(List.of(jar.getAbsolutePath()), slurp.getConfig().getPluginJars());
        List<Plugin> plugins = slurp.getConfig().getPlugins();
        assertEquals(1, plugins.size());
        assertEquals("demo.Upper", plugins.get(0).getClazz());
        assertEquals("Upper", plugins.get(0).getName());
    }
}
