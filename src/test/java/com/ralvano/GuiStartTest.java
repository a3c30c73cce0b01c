package com.ralvano;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

import com.ralvano.licensedialog.LicenseDialog;
import com.ralvano.schema.config.SlpConfig;

/** `Slurp` with no argument: the designer window with its menus, and the mandatory licence dialog in front. */
class GuiStartTest {

    /** Runs Slurp.main as the command line does and waits for the dialog of the given class. */
    static <T extends Window> T startDesigner(Class<T> dialogClass) throws Exception {
        Thread main = new Thread(() -> {
            try {
                Slurp.main(new String[0]);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        main.setDaemon(true);
        main.start();
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (dialogClass.isInstance(w) && w.isShowing()) {
                    return dialogClass.cast(w);
                }
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("no " + dialogClass.getSimpleName());
    }

    @Test
    void designerOpensWithItsMenusBehindTheLicenceDialog() throws Exception {
        SlpConfig config = TestWorkspace.newConfig();
        TestWorkspace.addEchoService(config, "echo");
        new TestWorkspace(new File(".")).write(config);

        LicenseDialog dialog = startDesigner(LicenseDialog.class);
        assertTrue(dialog.isModal());
        Slurp slurp = Slurp.getInstance();
        assertNotNull(slurp);
        assertTrue(slurp.isShowing());
        assertEquals(slurp, dialog.getOwner());
        JMenuBar bar = slurp.getJMenuBar();
        List<String> menus = new ArrayList<>();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            if (bar.getMenu(i) != null) {
                menus.add(bar.getMenu(i).getText());
            }
        }
        assertTrue(menus.containsAll(List.of("File", "Workspace", "Service", "Maintain", "Server")), menus.toString());
        assertEquals("echo", slurp.getConfig().getServices().get(0).getName());
        dialog.dispose();
    }
}
