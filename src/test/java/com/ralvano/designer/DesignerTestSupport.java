package com.ralvano.designer;

import static com.ralvano.GuiTestSupport.edt;
import static com.ralvano.GuiTestSupport.joinMain;
import static com.ralvano.GuiTestSupport.mouse;
import static com.ralvano.GuiTestSupport.showWorkspace;
import static com.ralvano.GuiTestSupport.startBehindLicence;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;

import com.ralvano.Slurp;
import com.ralvano.licensedialog.LicenseDialog;
import com.ralvano.schema.config.SlpConfig;

/** Starts the designer behind the licence dialog and drives its canvas (the shared helpers are in GuiTestSupport). */
final class DesignerTestSupport {

    private DesignerTestSupport() {
    }

    /**
     * Writes the config, starts the designer, waits for the mandatory licence dialog and puts the
     * workspace in the window, as showService does for a licensed user.
     */
    static Slurp start(SlpConfig config) throws Exception {
        LicenseDialog dialog = startBehindLicence(config);
        Slurp slurp = Slurp.getInstance();
        showWorkspace(slurp);
        // The licence check ran; closing its dialog lets `main` finish.
        edt(dialog::dispose);
        joinMain();
        return slurp;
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
}
