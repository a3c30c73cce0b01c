package com.ralvano;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import com.ralvano.licensedialog.LicenseDialog;
import com.ralvano.schema.config.SlpConfig;

/** The designer's tests: the designer started behind the licence dialog, and its Swing classes driven on the EDT. */
public final class GuiTestSupport {

    private static Thread main;

    private GuiTestSupport() {
    }

    /**
     * Writes the config as slurp.xml in the working directory, runs Slurp.main in a thread as the
     * command line does and returns the mandatory licence dialog it shows: tests work behind it.
     */
    public static LicenseDialog startBehindLicence(SlpConfig config) throws Exception {
        new TestWorkspace(new File(".")).write(config);
        main = new Thread(() -> {
            try {
                Slurp.main(new String[0]);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        main.setDaemon(true);
        main.start();
        return (LicenseDialog) waitWindow(w -> w instanceof LicenseDialog, 60000);
    }

    /** Waits (20 s at most) until Slurp.main returns: once the licence dialog is closed (showService holds a lock while it shows). */
    public static void joinMain() throws InterruptedException {
        main.join(20000);
    }

    /** The window's content as showService leaves it for a licensed user: the workspace. */
    public static void showWorkspace(Slurp slurp) throws Exception {
        edt(() -> {
            slurp.getContentPane().removeAll();
            slurp.add(slurp.getWorkspace());
            slurp.validate();
        });
    }

    public static void edt(ThrowingRunnable r) throws Exception {
        edtGet(() -> {
            r.run();
            return null;
        });
    }

    /** Runs on the EDT and waits (directly when already on it). */
    public static <T> T edtGet(Callable<T> c) throws Exception {
        if (SwingUtilities.isEventDispatchThread()) {
            return c.call();
        }
        AtomicReference<T> result = new AtomicReference<>();
        AtomicReference<Exception> error = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.set(c.call());
            } catch (Exception e) {
                error.set(e);
            }
        });
        if (error.get() != null) {
            throw error.get();
        }
        return result.get();
    }

    /** Runs a gesture that may open a modal dialog, without waiting for it. */
    public static void later(ThrowingRunnable r) {
        SwingUtilities.invokeLater(() -> {
            try {
                r.run();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public static Window waitWindow(Predicate<Window> p) throws Exception {
        return waitWindow(p, 20000);
    }

    private static Window waitWindow(Predicate<Window> p, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && p.test(w)) {
                    return w;
                }
            }
            Thread.sleep(50);
        }
        throw new IllegalStateException("no window");
    }

    public static JDialog waitDialog(String title) throws Exception {
        return (JDialog) waitWindow(w -> w instanceof JDialog && title.equals(((JDialog) w).getTitle()));
    }

    /** Waits (20 s at most) until the condition, checked on the EDT, holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!edtGet(condition)) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("timed out");
            }
            Thread.sleep(50);
        }
    }

    /** Presses the button with this text inside the container. */
    public static void press(Container c, String text) throws Exception {
        edt(() -> find(c, AbstractButton.class, x -> text.equals(x.getText())).doClick());
    }

    /** Presses the button with this text without waiting: for buttons that open a modal dialog. */
    public static void pressLater(Container c, String text) {
        later(() -> press(c, text));
    }

    public static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
        for (T t : findAll(c, type)) {
            if (p.test(t)) {
                return t;
            }
        }
        throw new IllegalStateException("no " + type.getSimpleName() + " in " + c);
    }

    public static <T extends Component> List<T> findAll(Container c, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(c, type, out);
        return out;
    }

    private static <T extends Component> void collect(Component c, Class<T> type, List<T> out) {
        if (type.isInstance(c)) {
            out.add(type.cast(c));
        }
        if (c instanceof JMenuItem && ((JMenuItem) c).getParent() == null) {
            return;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                collect(child, type, out);
            }
        }
        if (c instanceof JMenu) {
            for (Component child : ((JMenu) c).getMenuComponents()) {
                collect(child, type, out);
            }
        }
    }

    /** The showing popup menu's item with this text, or null. */
    public static JMenuItem popupItem(String text) throws Exception {
        return edtGet(() -> {
            for (Window w : Window.getWindows()) {
                for (JPopupMenu m : findAll(w, JPopupMenu.class)) {
                    if (m.isShowing()) {
                        for (JMenuItem i : findAll(m, JMenuItem.class)) {
                            if (text.equals(i.getText())) {
                                return i;
                            }
                        }
                    }
                }
            }
            return null;
        });
    }

    public static MouseEvent mouse(Component c, int id, Point p, int button, int clicks, boolean popup) {
        int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        Point s = new Point(p);
        if (c.isShowing()) {
            SwingUtilities.convertPointToScreen(s, c);
        }
        return new MouseEvent(c, id, System.currentTimeMillis(), mask, p.x, p.y, s.x, s.y, clicks, popup, button);
    }

    public interface ThrowingRunnable {
        void run() throws Exception;
    }
}
