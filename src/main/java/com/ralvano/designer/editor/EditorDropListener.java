package com.ralvano.designer.editor;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;

import javax.swing.ImageIcon;

import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.support.ServiceTrees;

/**
 * A listener for drag-and-drop functionality in the design editor canvas.
 * Handles drops of component images and service IDs, placing them onto the canvas.
 */
final class EditorDropListener extends DropTargetAdapter {

    /** Reference to the design canvas where drops are handled. */
    private DesignCanvas editor;

    /**
     * Constructs an EditorDropListener and sets up drop handling for the canvas.
     *
     * @param editor The primary design canvas instance.
     * @param canvas The specific canvas component to attach the drop listener to.
     */
    public EditorDropListener(final DesignCanvas editor, final DesignCanvas canvas) {
        super();

        this.editor = editor;
        // The DropTarget attaches itself to the canvas, so no reference is kept. Only copy actions
        // are accepted, and the target is active at once.
        new DropTarget(canvas, DnDConstants.ACTION_COPY, this, true, null);
    }

    /**
     * Image drops carry the component name in the icon's description. Service-ID drops always
     * create a service invoker. Other flavors are rejected; an exception while reading or placing
     * completes the accepted drop as failed.
     */
    @Override
    public final void drop(final DropTargetDropEvent dtde) {
        try {
            Point dropPoint = dtde.getLocation();

            if (dtde.isDataFlavorSupported(DataFlavor.imageFlavor)) {
                // Handle component image drop
                dtde.acceptDrop(DnDConstants.ACTION_COPY);
                ImageIcon imageIcon = (ImageIcon)dtde.getTransferable().getTransferData(DataFlavor.imageFlavor);
                final String componentName = imageIcon.getDescription();
                final ComponentInfo info = ComponentInfo.fromName(componentName);

                // The source is told the transfer succeeded as soon as the data is read, before
                // the canvas changes.
                dtde.dropComplete(true);
                // The drop point is in canvas pixels and toGridPoint converts it to grid
                // coordinates. A null service id marks a plain component.
                editor.addComponentAt(info, editor.app.toGridPoint(dropPoint.x, dropPoint.y), null);
                editor.app.getWorkspace().updateTabComponent(editor);
            } else if (dtde.isDataFlavorSupported(ServiceTrees.SERVICE_ID_FLAVOR)) {
                // Handle service ID drop
                dtde.acceptDrop(DnDConstants.ACTION_COPY);
                final Long serviceId = (Long)dtde.getTransferable().getTransferData(ServiceTrees.SERVICE_ID_FLAVOR);

                dtde.dropComplete(true);
                editor.addComponentAt(ComponentInfo.SERVICE_INVOKER, editor.app.toGridPoint(dropPoint.x, dropPoint.y), serviceId);
                // An invoker drop refreshes the browser palette without reloading any tabs, since
                // both flags are false.
                editor.app.getWorkspace().reloadAll(false, false);
            } else {
                // Reject unsupported drop types
                dtde.rejectDrop();
            }
        } catch (Exception e) {
            // This also catches a ClassCastException when the transfer data is not of the expected
            // type.
            Log.log(LogLevel.WARNING, "DropTargetListener.drop(): " + e.getMessage(), e);
            dtde.dropComplete(false);
        }
    }
}
