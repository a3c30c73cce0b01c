package com.ralvano.app;

import static com.ralvano.GuiTestSupport.edtGet;
import static com.ralvano.GuiTestSupport.showWorkspace;
import static com.ralvano.GuiTestSupport.startBehindLicence;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import com.ralvano.Slurp;
import com.ralvano.TestWorkspace;
import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.designer.editor.DesignCanvas;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConfig;
import com.ralvano.schema.component.SlpOperation;
import com.ralvano.schema.flow.SlpDataFlow;
import com.ralvano.schema.flow.SlpFieldMapping;

/**
 * Test helper: the designer behind the licence dialog with one service open on its canvas, and
 * the user's steps on the operation dialogs (drop, fill, press a button), each on the event thread.
 */
final class DialogHarness {

    static Slurp slurp;
    static DesignCanvas canvas;

    /** Writes the config as slurp.xml and starts the designer behind the licence dialog. */
    static void open(SlpConfig config) throws Exception {
        startBehindLicence(config);
        slurp = Slurp.getInstance();
    }

    /** Opens the named service's tab on the workspace, as showService does once the licence is valid. */
    static SlpService show(String name) throws Exception {
        SlpService service = slurp.getConfig().findServiceByName(name);
        canvas = edtGet(() -> {
            DesignCanvas c = slurp.getWorkspace().openService(service);
            slurp.setCurrentView(c);
            showWorkspace(slurp);
            return c;
        });
        return canvas.getService();
    }

    /** Drops a component of the kind on the canvas as the palette does; its dialog opens (modal ones block a worker thread). */
    static SlpComponent drop(ComponentInfo info) throws Exception {
        AtomicReference<Object> made = new AtomicReference<>();
        SwingUtilities.invokeLater(() -> {
            try {
                made.set(info.createComponent(canvas, new Point(200, 100), "", false));
            } catch (Throwable t) {
                made.set(t);
            }
        });
        Object o = waitFor(made::get);
        if (o instanceof Throwable) {
            throw new IllegalStateException((Throwable) o);
        }
        return (SlpComponent) o;
    }

    /** Drops a component whose dialog is modal: returns once the dialog of the class shows. */
    static <T extends Window> T dropModal(ComponentInfo info, Class<T> dialog) throws Exception {
        SwingUtilities.invokeLater(() -> info.createComponent(canvas, new Point(200, 100), "", false));
        return waitFor(() -> find(dialog));
    }

    /** The last component placed on the open service. */
    static SlpComponent last() {
        return canvas.getService().getComponents().get(canvas.getService().getComponents().size() - 1);
    }

    /** Selects the first item of the combo box whose text contains the part, as a user picks it. */
    static void pick(javax.swing.JComboBox<?> box, String part) throws Exception {
        edtGet(() -> {
            for (int i = 0; i < box.getItemCount(); i++) {
                if (String.valueOf(box.getItemAt(i)).contains(part)) {
                    box.setSelectedIndex(i);
                    return null;
                }
            }
            throw new AssertionError("no " + part + " in " + box.getItemCount() + " items");
        });
    }

    /** The showing component of the class in any window, or null. */
    static <T> T find(Class<T> type) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                T t = find(w, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    static <T> T find(Component c, Class<T> type) {
        if (type.isInstance(c) && c.isShowing()) {
            return type.cast(c);
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                T t = find(child, type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The button with the label inside the component. */
    static AbstractButton button(Component c, String label) {
        if (c instanceof AbstractButton && label.equals(((AbstractButton) c).getText())) {
            return (AbstractButton) c;
        }
        if (c instanceof Container) {
            for (Component child : ((Container) c).getComponents()) {
                AbstractButton b = button(child, label);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Presses the button as a user does, answering each ChoiceDialog or yes/no box it opens with
     * the next choice (true: the first option, yes); fails with the message of any error box it opens.
     */
    static void press(Component in, String label, boolean... choices) throws Exception {
        AbstractButton b = button(in, label);
        if (b == null) {
            fail("no button " + label + " in " + in.getClass().getSimpleName());
        }
        AtomicReference<Boolean> done = new AtomicReference<>();
        SwingUtilities.invokeLater(() -> {
            b.doClick();
            done.set(true);
        });
        int answered = 0;
        while (waitFor(() -> done.get() != null ? (Object) done.get() : choice()) != Boolean.TRUE) {
            JDialog choice = choice();
            boolean yes = choices[answered++];
            JOptionPane confirm = find(choice, JOptionPane.class);
            if (confirm != null) {
                SwingUtilities.invokeLater(() -> confirm.setValue(yes ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION));
            } else {
                ((AbstractButton) get(choice, yes ? "trueRadio" : "falseRadio")).setSelected(true);
                SwingUtilities.invokeLater(() -> button(choice, "Ok").doClick());
            }
            waitFor(() -> choice.isShowing() ? null : true);
        }
        SwingUtilities.invokeAndWait(() -> { });
        checkNoMessage();
    }

    /** The showing dialog whose class has the simple name (for the package-private ones), or null. */
    static JDialog window(String simpleName) {
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w.getClass().getSimpleName().equals(simpleName)) {
                return (JDialog) w;
            }
        }
        return null;
    }

    /** A showing ChoiceDialog or yes/no box. */
    private static JDialog choice() {
        for (Window w : Window.getWindows()) {
            JOptionPane pane;
            if (w.isShowing() && (w.getClass().getSimpleName().equals("ChoiceDialog")
                    || (pane = find(w, JOptionPane.class)) != null && pane.getOptionType() != JOptionPane.DEFAULT_OPTION)) {
                return (JDialog) w;
            }
        }
        return null;
    }

    /** Types the text into the field: its content, then the key release that the dialogs listen to. */
    static void type(JTextComponent field, String text) throws Exception {
        edtGet(() -> {
            field.setText(text);
            field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_END, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
    }

    /** Fails with the text of a showing message box. */
    static void checkNoMessage() {
        for (Window w : Window.getWindows()) {
            JOptionPane pane;
            if (w instanceof JDialog && w.isShowing() && (pane = find(w, JOptionPane.class)) != null
                    && pane.getOptionType() == JOptionPane.DEFAULT_OPTION) {
                String text = String.valueOf(pane.getMessage());
                ((JDialog) w).dispose();
                fail("message: " + text);
            }
        }
    }

    /** A private field of the dialog, as the user sees it. */
    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String name) throws Exception {
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(owner);
            } catch (NoSuchFieldException next) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /** Waits until the value is there (not null), failing with any message box shown meanwhile. */
    static <T> T waitFor(Callable<T> value) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            T t = value.call();
            if (t != null) {
                return t;
            }
            checkNoMessage();
            Thread.sleep(100);
        }
        StringBuilder dump = new StringBuilder("timed out");
        for (Window w : Window.getWindows()) {
            if (w.isShowing()) {
                dump.append("\n showing ").append(w.getClass().getName()).append(' ').append(w instanceof java.awt.Dialog ? ((java.awt.Dialog) w).getTitle() : "");
            }
        }
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey().getName().startsWith("AWT-EventQueue")) {
                for (StackTraceElement el : e.getValue()) {
                    dump.append("\n  ").append(el);
                }
            }
        }
        throw new IllegalStateException(dump.toString());
    }

    /** Joins Inputs -> op (in place of Inputs -> Outputs) and, unless out is null, op -> Outputs, with "from=to" mappings. */
    static void wire(SlpService service, SlpOperation op, String[] in, String[] out) {
        service.findInputOperation().getDataFlows().clear();
        link(service.findInputOperation(), op, in);
        if (out != null) {
            link(op, service.findOutputOperation(), out);
        }
    }

    /** A data flow between the operations carrying the "from=to" mappings. */
    static void link(SlpOperation from, SlpOperation to, String... mappings) {
        SlpDataFlow flow = new SlpDataFlow();
        flow.setId(System.nanoTime());
        flow.setToComponentId(to.getId());
        for (String m : mappings) {
            SlpFieldMapping mapping = new SlpFieldMapping();
            mapping.setFromPath(m.substring(0, m.indexOf('=')));
            mapping.setToPath(m.substring(m.indexOf('=') + 1));
            flow.getFieldMappings().add(mapping);
        }
        from.getDataFlows().add(flow);
    }

    /** Writes the designer's config (with the open service only) to a fresh folder, runs `Slurp start` there and returns the answer to the GET. */
    static String run(String path) throws Exception {
        return run(path, null);
    }

    /** As run(path), with a JSON body POSTed when it is not null. */
    static String run(String path, String json) throws Exception {
        TestWorkspace ws = new TestWorkspace(Files.createTempDirectory("opdialogs").toFile());
        // only the open service: the others may hold operations not joined yet, which stop the server
        List<SlpService> all = new ArrayList<>(slurp.getConfig().getServices());
        slurp.getConfig().getServices().retainAll(List.of(canvas.getService()));
        try {
            ws.write(slurp.getConfig());
        } finally {
            slurp.getConfig().getServices().clear();
            slurp.getConfig().getServices().addAll(all);
        }
        try {
            ws.start();
            return json == null ? ws.get(path) : ws.request("POST", path, "application/json", json).body;
        } finally {
            ws.stop();
            ws.kill();
        }
    }
}
