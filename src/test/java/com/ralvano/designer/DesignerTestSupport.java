package com.ralvano.designer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import com.ralvano.Slurp;
import com.ralvano.TestWorkspace;
import com.ralvano.licensedialog.LicenseDialog;
import com.ralvano.schema.config.SlpConfig;

/** Starts the designer behind the licence dialog and drives its Swing classes on the EDT. */
final class DesignerTestSupport {

    private DesignerTestSupport() {
    }

    /**
     * Writes the config, starts the designer, waits for the mandatory licence dialog and puts the
     * workspace in the window, as showService does for a licensed user.
     */
    static Slurp start(SlpConfig config) throws Exception {
        new TestWorkspace(new File(".")).write(config);
        Thread main = new Thread(() -> {
            try {
                Slurp.main(new String[0]);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        main.setDaemon(true);
        main.start();
        LicenseDialog dialog = (LicenseDialog) waitWindow(w -> w instanceof LicenseDialog);
        Slurp slurp = Slurp.getInstance();
        showWorkspace(slurp);
        // The licence check ran; closing its dialog lets `main` finish (showService holds a lock while it shows).
        edt(dialog::dispose);
        main.join(20000);
        return slurp;
    }

    /** The window's content as showService leaves it for a licensed user: the workspace. */
    static void showWorkspace(Slurp slurp) throws Exception {
        edt(() -> {
            slurp.getContentPane().removeAll();
            slurp.add(slurp.getWorkspace());
            slurp.validate();
        });
    }

    static void edt(ThrowingRunnable r) throws Exception {
        edtGet(() -> {
            r.run();
            return null;
        });
    }

    static <T> T edtGet(Callable<T> c) throws Exception {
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
    static void later(ThrowingRunnable r) {
        SwingUtilities.invokeLater(() -> {
            try {
                r.run();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    static Window waitWindow(Predicate<Window> p) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            for (Window w : Window.getWindows()) {
                if (w.isShowing() && p.test(w)) {
                    return w;
                }
            }
            Thread.sleep(100);
        }
        throw new IllegalStateException("no window");
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!edtGet(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new IllegalStateException("timed out");
            }
            Thread.sleep(100);
        }
    }

    static JDialog waitDialog(String title) throws Exception {
        return (JDialog) waitWindow(w -> w instanceof JDialog && title.equals(((JDialog) w).getTitle()));
    }

    /** Presses the button with this text inside the container. */
    static void press(Container c, String text) throws Exception {
        AbstractButton b = find(c, AbstractButton.class, x -> text.equals(x.getText()));
        edt(b::doClick);
    }

    /** Presses the button with this text without waiting: for buttons that open a modal dialog. */
    static void pressLater(Container c, String text) {
        AbstractButton b = find(c, AbstractButton.class, x -> text.equals(x.getText()));
        later(b::doClick);
    }

    static <T extends Component> T find(Container c, Class<T> type, Predicate<T> p) {
        List<T> all = findAll(c, type);
        for (T t : all) {
            if (p.test(t)) {
                return t;
            }
        }
        throw new IllegalStateException("no " + type.getSimpleName() + " in " + c);
    }

    static <T extends Component> List<T> findAll(Container c, Class<T> type) {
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
        if (c instanceof javax.swing.JMenu) {
            for (Component child : ((javax.swing.JMenu) c).getMenuComponents()) {
                collect(child, type, out);
            }
        }
    }

    /** The showing popup menu's item with this text. */
    static JMenuItem popupItem(String text) throws Exception {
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

    static MouseEvent mouse(Component c, int id, Point p, int button, int clicks, boolean popup) {
        int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
        Point s = new Point(p);
        if (c.isShowing()) {
            SwingUtilities.convertPointToScreen(s, c);
        }
        return new MouseEvent(c, id, System.currentTimeMillis(), mask, p.x, p.y, s.x, s.y, clicks, popup, button);
    }

    /** Sends a press to every mouse listener of the component. */
    static void pressOn(Component c, Point p, int button, int clicks, boolean popup) {
        for (MouseListener l : c.getMouseListeners()) {
            l.mousePressed(mouse(c, MouseEvent.MOUSE_PRESSED, p, button, clicks, popup));
        }
    }

    /** Drops the transferable on the canvas at the point, as a drag and drop ends. */
    static void drop(Component canvas, Point at, Transferable t) {
        DropTarget dt = canvas.getDropTarget();
        dt.drop(new DropTargetDropEvent(dt.getDropTargetContext(), at, DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
            @Override
            public Transferable getTransferable() {
                return t;
            }

            @Override
            public boolean isDataFlavorSupported(DataFlavor f) {
                return t.isDataFlavorSupported(f);
            }

            @Override
            public void dropComplete(boolean ok) {
            }

            @Override
            public void rejectDrop() {
                throw new IllegalStateException("rejected");
            }
        });
    }

    static void key(JComponent c, int code, boolean ctrl) {
        KeyEvent e = new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                ctrl ? InputEvent.CTRL_DOWN_MASK : 0, code, KeyEvent.CHAR_UNDEFINED);
        for (java.awt.event.KeyListener l : c.getKeyListeners()) {
            l.keyPressed(e);
        }
    }

    interface ThrowingRunnable {
        void run() throws Exception;
    }
}
