/*
 * Drives Maintain > Security and Maintain > License on one designer whose config has a Reader
 * permission, id 500, used by the echo service. The security test fills all four tabs of the
 * Security dialog through their create dialogs or a combo box that creates a template service. It
 * then checks the config after the dialog's Ok. The references test double-clicks the Reader row
 * so the menu bar lists the services using it, and the licence test writes a request file and has
 * a bad licence file refused. The tests share the designer, so what one creates stays for the
 * others.
 */
package com.ralvano.menus;

import static com.ralvano.menus.DeploymentMenuTest.*;
import static com.ralvano.menus.MaintainMenuTest.errorMessage;
import static com.ralvano.menus.MaintainMenuTest.waitClosed;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.ralvano.Slurp;
import com.ralvano.TestWorkspace;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.security.SlpPermission;
import com.ralvano.schemagen.security.AccessToken;
import com.ralvano.schemagen.security.OAuth2Client;
import com.ralvano.support.License;
import com.ralvano.support.StringObfuscator;

/** Maintain > Security and Maintain > License. */
class SecurityMenuTest {

    /**
     * The designer shared by all three tests, started once in start().
     */
    static Slurp slurp;

    @BeforeAll
    static void start() throws Exception {
        SlpConfig config = TestWorkspace.newConfig();
        SlpPermission reader = new SlpPermission();
        reader.setId(500);
        reader.setName("Reader");
        config.getPermissions().add(reader);
        // Giving echo permission 500 makes it the one service the references menu lists for
        // Reader.
        TestWorkspace.addEchoService(config, "echo").getPermissionIds().add(500L);
        slurp = startDesigner(config);
    }

    /** Picks "--- Create new ---" in the combo and names the service the template import creates. */
    static void createService(JComboBox<?> combo, String title, String name) throws Exception {
        // Posted with invokeLater because choosing the item opens a modal naming dialog;
        // invokeAndWait would block this thread until that dialog closed, and nothing else would
        // close it.
        SwingUtilities.invokeLater(() -> {
            for (int i = 0; i < combo.getItemCount(); i++) {
                // Items are matched through their String.valueOf text; each match is selected, so
                // the last one wins.
                if (String.valueOf(combo.getItemAt(i)).contains("Create new")) {
                    combo.setSelectedIndex(i);
                }
            }
        });
        // The title tells which template service is being created, and its text field takes the
        // new service's name.
        JDialog named = waitDialog(title);
        SwingUtilities.invokeAndWait(() -> find(named, JTextField.class, f -> true).setText(name));
        press(named, "Ok");
        waitClosed(named);
    }

    @Test
    void securityPermissionsLoginServiceTokensAndOAuth2() throws Exception {
        clickMenu("Maintain", "Security");
        JDialog dialog = waitDialog("Maintain Security");
        // Tabs are taken by position: 0 permissions, 1 basic login service, 2 tokens, 3 OAuth2.
        JTabbedPane tabs = find(dialog, JTabbedPane.class, t -> true);
        Container permissions = (Container) tabs.getComponentAt(0);
        Container basic = (Container) tabs.getComponentAt(1);
        Container tokens = (Container) tabs.getComponentAt(2);
        Container oauth2 = (Container) tabs.getComponentAt(3);

        // Admin becomes a second permission beside Reader, and the token created below is granted
        // it.
        press(permissions, "Create");
        JDialog permission = waitDialog("Create Permission");
        SwingUtilities.invokeAndWait(() -> find(permission, JTextField.class, f -> true).setText("Admin"));
        press(permission, "Ok");
        waitClosed(permission);

        // The basic tab's combo creates the login service, which the config afterwards names as
        // the client-auth service.
        createService(find(basic, JComboBox.class, c -> true), "Create Skeleton Authentication Service", "login");

        press(tokens, "Create");
        JDialog token = waitDialog("Create Token");
        SwingUtilities.invokeAndWait(() -> {
            find(token, JTextField.class, f -> true).setText("partner");
            // Each permission appears as a check box with its name, so ticking Admin grants it to
            // the token.
            find(token, JCheckBox.class, b -> b.getText().equals("Admin")).setSelected(true);
        });
        press(token, "Ok");
        waitClosed(token);
        JTable tokenTable = find(tokens, JTable.class, t -> true);
        // Copy Value works on the selected row; row 0 is the token the assertions below read as
        // partner.
        SwingUtilities.invokeAndWait(() -> tokenTable.setRowSelectionInterval(0, 0));
        press(tokens, "Copy Value");
        // The Information box confirms the copy; once it is gone the clipboard is read as a
        // string.
        waitDialog("Information").dispose();
        String copied = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);

        // The OAuth2 tab's combo creates a token service backed by a data store, hence the data
        // store check at the end.
        createService(find(oauth2, JComboBox.class, c -> true), "Create Datastore-based Token Service", "tokens");
        press(oauth2, "Create");
        JDialog client = waitDialog("Create OAuth2 Client");
        // Field 0 is the client id, 1 the redirect address and 2 the expiry, which -1 makes
        // invalid.
        List<JTextField> fields = all(client, JTextField.class);
        SwingUtilities.invokeAndWait(() -> {
            fields.get(0).setText("app");
            fields.get(1).setText("http://127.0.0.1/cb");
            fields.get(2).setText("-1");
        });
        press(client, "Ok");
        assertEquals("Invalid expires (must be >= 0)", errorMessage());
        SwingUtilities.invokeAndWait(() -> fields.get(2).setText("3600"));
        press(client, "Ok");
        waitClosed(client);

        // Only the dialog's Ok puts what the tabs created into the config, so the checks follow
        // its closing.
        press(dialog, "Ok");
        waitClosed(dialog);
        SlpConfig config = slurp.getConfig();
        // The Admin id is looked up by name, since the dialog chose it.
        long adminId = config.findPermissionByName("Admin").getId();
        SlpService login = config.findServiceByName("login");
        assertNotNull(login);
        assertEquals(login.getId(), config.getServerConfig().getClientAuth().getAuthServiceId());
        AccessToken partner = config.getAccessTokens().get(0);
        assertEquals("partner", partner.getName());
        assertEquals(List.of(adminId), partner.getPermissions());
        assertEquals(Long.toString(partner.getId()), StringObfuscator.decrypt(copied, StringObfuscator.cipherAlgorithm, false));
        SlpService tokenService = config.findServiceByName("tokens");
        assertNotNull(tokenService);
        assertEquals(tokenService.getId(), config.getServerConfig().getOAuth2Auth().getOAuth2TokenServiceId());
        assertTrue(config.getDataStores().size() > 0, "the token datastore");
        OAuth2Client app = config.getOAuth2Clients().get(0);
        assertEquals("app", app.getClientId());
        assertEquals(3600, app.getExpires());
    }

    @Test
    void referencesMenuListsTheServicesUsingAPermission() throws Exception {
        clickMenu("Maintain", "Security");
        JDialog dialog = waitDialog("Maintain Security");
        // The Reader row sits in the table on the first tab.
        JTable table = find((Container) find(dialog, JTabbedPane.class, t -> true).getComponentAt(0), JTable.class, t -> true);
        SwingUtilities.invokeAndWait(() -> {
            for (int row = 0; row < table.getRowCount(); row++) {
                // Column 0 holds the permission name; the double-click goes to column 2 of that
                // row.
                if ("Reader".equals(table.getValueAt(row, 0))) {
                    Rectangle r = table.getCellRect(row, 2, true);
                    // A click count of 2 with button 1, two pixels inside the cell, is handed
                    // straight to each listener on the event thread, with no real mouse.
                    MouseEvent e = new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 2, r.y + 2, 2, false, MouseEvent.BUTTON1);
                    for (MouseListener l : table.getMouseListeners()) {
                        l.mouseClicked(e);
                    }
                }
            }
        });
        press(dialog, "Cancel");
        waitClosed(dialog);
        // The references menu follows the Slurp.DEFAULT_SIZE standard menus; it shows now and is
        // hidden again by its Close item at the end.
        JMenu references = slurp.getJMenuBar().getMenu(Slurp.DEFAULT_SIZE);
        assertTrue(references.isVisible());
        // The menu is opened to read its items and closed again before an item is clicked.
        SwingUtilities.invokeAndWait(() -> references.setSelected(true));
        JMenuItem echo = (JMenuItem) references.getMenuComponent(0);
        // Only echo holds permission 500, hence one service with one reference.
        assertEquals("echo (1 reference(s))", echo.getText());
        SwingUtilities.invokeAndWait(() -> references.setSelected(false));
        // Posted later because opening the service shows the modal licence dialog, which
        // passLicenceDialog closes.
        SwingUtilities.invokeLater(echo::doClick);
        // selecting the service checks the licence again
        passLicenceDialog();
        SwingUtilities.invokeAndWait(() -> references.setSelected(true));
        // Close is the menu's last item, after the service entries.
        JMenuItem close = (JMenuItem) references.getMenuComponent(references.getMenuComponentCount() - 1);
        assertEquals("Close", close.getText());
        SwingUtilities.invokeAndWait(() -> {
            references.setSelected(false);
            close.doClick();
        });
        assertFalse(references.isVisible());
    }

    @Test
    void licenceRequestFileAndAnInvalidLicenceFile() throws Exception {
        clickMenu("Maintain", "License");
        JDialog dialog = waitDialog("Maintain License");
        // The first text field takes the server name the request is made for.
        SwingUtilities.invokeAndWait(() -> find(dialog, JTextField.class, f -> true).setText("srv1"));
        press(dialog, "Generate");
        // The expected request text is this checksum for srv1, computed the same way here.
        String checksum = License.computeChecksum("srv1");
        if (checksum == null) {
            // no MAC address on this host: the hardware warning instead of a request
            assertTrue(errorMessage().length() > 0);
        } else {
            // Generate is answered through a save chooser with a fresh temporary file; waitFor
            // polls up to 30 seconds for it to appear.
            File request = new File(Files.createTempDirectory("licence").toFile(), "licenseRequest.txt");
            choose(request);
            waitFor(request);
            assertEquals(checksum, Files.readString(request.toPath()));
        }

        File bad = new File(Files.createTempDirectory("licence").toFile(), "license.txt");
        // Text that is no licence, so Load must refuse it.
        Files.writeString(bad.toPath(), "not a licence");
        // Find picks the file with a chooser, and Load reads it.
        press(dialog, "Find");
        choose(bad);
        press(dialog, "Load");
        assertEquals("Invalid license", errorMessage());
        // The refused file leaves the config with no licence and the licence state expired.
        assertNull(slurp.getConfig().getLicense());
        assertTrue(License.isExpired());
        press(dialog, "Close");
        waitClosed(dialog);
    }
}
