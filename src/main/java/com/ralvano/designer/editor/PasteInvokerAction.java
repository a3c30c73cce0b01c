package com.ralvano.designer.editor;

import com.ralvano.component.meta.ComponentInfo;
import com.ralvano.outputview.RunDialog;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.operations.SlpServiceInvokerOperation;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * An action to add a new invoker component to the design editor at the specified location.
 * The invoker is configured to invoke the currently selected service.
 */
final class PasteInvokerAction extends AbstractAction {

	/** The editor where the invoker will be added. */
	private DesignCanvas editor;
	/** The location in the editor where the invoker will be placed.
	 *  Each coordinate is limited to at most 900 when pasting.
	 */
	private Point location;

	/**
	 * Constructs a new {@code PasteInvokerAction} for the given editor and location.
	 *
	 * @param editor The editor where the invoker will be added.
	 * @param p The location where the invoker will be placed.
	 */
	public PasteInvokerAction(final DesignCanvas editor, final Point p) {
		super("Paste Invoker"); //$NON-NLS-1$
		this.editor = editor;
		location = p;
		//Disabled while a run is active
        this.setEnabled(!RunDialog.isRunActive());
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		ComponentInfo info = ComponentInfo.SERVICE_INVOKER;
		SlpServiceInvokerOperation invoker;
		SlpService service;

        // The point is converted to grid coordinates and only its upper bound is clamped, e.g.
        // grid (1200, 40) becomes (900, 40). Negative values pass unchanged.
        location = editor.app.toGridPoint(location.x, location.y);
        if (location.x > 900) location.x = 900;
        if (location.y > 900) location.y = 900;

		// The selected id must resolve to a service. EditorPopupMenu only offers this action when
		// findServiceById returned non-null.
		long serviceId = editor.app.getSelectedId();
		service = editor.app.getConfig().findServiceById(serviceId);
		invoker = (SlpServiceInvokerOperation) info.createComponent(editor, location, "", true); //$NON-NLS-1$
		invoker.setInput((SlpFieldContainer) service.findInputOperation().getInputContainer().cloneReadOnlyRetainStreamable());
		invoker.setOutput((SlpFieldContainer) service.findOutputOperation().getOutputContainer().cloneReadOnlyRetainStreamable());
		invoker.setServiceId(serviceId);
		// The invoker is placed only after its interfaces and service id are set.
		editor.placeComponent(invoker, true);
		editor.restoreOriginal();
	}
}
