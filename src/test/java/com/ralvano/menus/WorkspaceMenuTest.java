/*
 * Exercises the designer's Workspace menu with a workspace that starts with one echo service,
 * checking results in the live config and in slurp.xml in the working directory. The ordered tests
 * share the static designer: test 1 saves a second service and then reverts to the initial
 * edit-log entry, so test 2 starts again from echo alone and adds two imported services that tests
 * 3 and 4 then work with. Menu, dialog and file-chooser helpers come from DeploymentMenuTest.
 */
package com.ralvano.menus;

import static com.ralvano.menus.DeploymentMenuTest.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.ralvano.Slurp;
import com.ralvano.TestWorkspace;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.dataStore.SlpDataStore;
import com.ralvano.schemagen.interFace.FieldType;

/** The Workspace menu: save, edit log and revert, import, export, check. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WorkspaceMenuTest {

    static Slurp slurp;

    @BeforeAll
    static void start() throws Exception {
        SlpConfig config = TestWorkspace.newConfig();
        TestWorkspace.addEchoService(config, "echo");
        slurp = startDesigner(config);
    }

    /**
     * Names are kept in config order, so list equality also checks order.
     */
    static List<String> names(SlpConfig config) {
        List<String> names = new ArrayList<>();
        for (SlpService s : config.getServices()) {
            names.add(s.getName());
        }
        return names;
    }

    static String slurpXml() throws Exception {
        // The saved workspace is read from slurp.xml relative to the working directory.
        return Files.readString(new File("slurp.xml").toPath());
    }

    static void selectAll(JDialog dialog) throws Exception {
        JTree tree = find(dialog, JTree.class, t -> true);
        // Selecting the root path selects every service under it in the import and export dialogs.
        SwingUtilities.invokeAndWait(() -> tree.setSelectionPath(new TreePath(tree.getModel().getRoot())));
    }

    @Test
    @Order(1)
    void saveWritesTheWorkspaceAndEditLogRevertsToAnEntry() throws Exception {
        // A service is added straight to the config on the event thread, bypassing the menus, so
        // Save has a change to write.
        SwingUtilities.invokeAndWait(() -> TestWorkspace.addService(slurp.getConfig(), "extra"));
        clickMenu("Workspace", "Save");
        long end = System.currentTimeMillis() + 10000;
        // Saving is asynchronous: the file is polled for up to 10 s until it mentions extra.
        while (!slurpXml().contains("extra") && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(List.of("echo", "extra"), names(SlpConfig.loadFromFile(new File("slurp.xml"))));

        clickMenu("Workspace", "Edit Log");
        JDialog log = waitDialog("Edit Log");
        JTable table = find(log, JTable.class, t -> true);
        // The log holds the initial workspace and the manual save, oldest first.
        assertEquals(2, table.getRowCount());
        assertEquals("Initial workspace", table.getValueAt(0, 2));
        assertEquals("Manual save", table.getValueAt(1, 2));
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
        // Reverting to row 0, the initial workspace, must remove extra from both the config and
        // the file.
        press(log, "Revert To");
        passLicenceDialog();
        end = System.currentTimeMillis() + 10000;
        while (slurp.getConfig().getServices().size() != 1 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        // The service count dropping does not show that slurp.xml was rewritten; a short pause
        // precedes reading the file back.
        Thread.sleep(300);
        assertEquals(List.of("echo"), names(slurp.getConfig()));
        assertEquals(List.of("echo"), names(SlpConfig.loadFromFile(new File("slurp.xml"))));
    }

    @Test
    @Order(2)
    void importMergesTheSelectedServicesWithAllOrOnlyTheReferencedMetadata() throws Exception {
        // Two passes: the first imports all metadata, the second only referenced metadata; each
        // imports a workspace with one service and one data store no service uses, with distinct
        // ids 4711 and 4712.
        for (boolean all : List.of(true, false)) {
            String name = all ? "importedAll" : "importedReferenced";
            SlpConfig other = TestWorkspace.newConfig();
            TestWorkspace.addEchoService(other, name);
            SlpDataStore unused = new SlpDataStore();
            unused.setId(all ? 4711 : 4712);
            unused.setName("Unused" + all);
            unused.setKeyType(FieldType.TEXT);
            other.getDataStores().add(unused);
            File file = new File(Files.createTempDirectory("import").toFile(), "slurp.xml");
            try (Writer w = new FileWriter(file)) {
                other.save(w, null);
            }
            clickMenu("Workspace", "Import");
            choose(file);
            JDialog dialog = waitDialog("Select Service(s) to Import");
            selectAll(dialog);
            SwingUtilities.invokeAndWait(() -> find(dialog, JRadioButton.class, r -> r.getText().startsWith(all ? "Import all" : "Import only")).setSelected(true));
            // A Confirm dialog only comes up when the config has unsaved changes, so that state is
            // read before pressing Import and answered No.
            boolean changed = slurp.getConfig().isChanged();
            press(dialog, "Import");
            if (changed) {
                press(waitDialog("Confirm"), "No");
            }
            long end = System.currentTimeMillis() + 10000;
            while (slurp.getConfig().findServiceByName(name) == null && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            assertTrue(names(slurp.getConfig()).contains(name));
        }
        List<String> stores = new ArrayList<>();
        slurp.getConfig().getDataStores().forEach(d -> stores.add(d.getName()));
        // Only the store from the import-all pass arrives; the referenced-only import leaves out
        // its unused store.
        assertEquals(List.of("Unusedtrue"), stores);
    }

    @Test
    @Order(3)
    void exportWritesTheSelectedServicesToAFile() throws Exception {
        File file = new File(Files.createTempDirectory("export").toFile(), "out.xml");
        clickMenu("Workspace", "Export");
        JDialog dialog = waitDialog("Select Service(s) to Export");
        selectAll(dialog);
        press(dialog, "Export");
        // The export asks the same question when the config has unsaved changes, then opens the
        // file chooser.
        if (slurp.getConfig().isChanged()) {
            JDialog confirm = waitDialog("Confirm");
            press(confirm, "No");
        }
        choose(file);
        waitFor(file);
        // With the root selected, the exported file must list every service, in the same order.
        assertEquals(names(slurp.getConfig()), names(SlpConfig.loadFromFile(file)));
    }

    @Test
    @Order(4)
    void checkReportsNoInconsistencies() throws Exception {
        clickMenu("Workspace", "Check");
        JDialog dialog = waitDialog("Success");
        // A check that finds nothing opens a Success dialog with exactly this message.
        assertEquals("No inconsistencies", find(dialog, JOptionPane.class, p -> true).getMessage());
    }
}
