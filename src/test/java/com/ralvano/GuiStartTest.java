/*
 * Starts the designer the same way a run with no arguments does, then checks the licence dialog
 * while it stays open. It must be modal and owned by the showing main window. The menu bar must
 * hold the five named top menus, and the loaded configuration must hold the echo service.
 */
package com.ralvano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

import com.ralvano.licensedialog.LicenseDialog;
import com.ralvano.schema.config.SlpConfig;

/** `Slurp` with no argument: the designer window with its menus, and the mandatory licence dialog in front. */
class GuiStartTest {

    @Test
    void designerOpensWithItsMenusBehindTheLicenceDialog() throws Exception {
        SlpConfig config = TestWorkspace.newConfig();
        TestWorkspace.addEchoService(config, "echo");

        LicenseDialog dialog = GuiTestSupport.startBehindLicence(config);
        assertTrue(dialog.isModal());
        Slurp slurp = Slurp.getInstance();
        assertNotNull(slurp);
        assertTrue(slurp.isShowing());
        assertEquals(slurp, dialog.getOwner());
        JMenuBar bar = slurp.getJMenuBar();
        List<String> menus = new ArrayList<>();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            // JMenuBar.getMenu gives null for a bar child that is not a JMenu, so such children
            // are skipped.
            if (bar.getMenu(i) != null) {
                menus.add(bar.getMenu(i).getText());
            }
        }
        // containsAll lets further menus exist, and the list found is the failure message.
        assertTrue(menus.containsAll(List.of("File", "Workspace", "Service", "Maintain", "Server")), menus.toString());
        assertEquals("echo", slurp.getConfig().getServices().get(0).getName());
        dialog.dispose();
    }
}
