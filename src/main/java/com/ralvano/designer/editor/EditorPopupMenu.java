package com.ralvano.designer.editor;

import com.ralvano.ClearExecutionPathAction;
import com.ralvano.RunServiceAction;
import com.ralvano.ServiceOptionsAction;
import com.ralvano.support.ServiceTrees;
import com.ralvano.outputview.RunDialog;
import com.ralvano.schema.component.SlpService;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

/**
 * A pop-up menu that allows the user to save changes in the editor, run the selected
 * service, configure properties, and undo/redo actions.
 * It also allows the user to add a new service and browse all services in the
 * current configuration.
 */
final class EditorPopupMenu extends JPopupMenu {

	/**
	 * Constructs an {@code EditorPopupMenu} with actions applicable to the given editor.
	 *
	 * @param editor The {@link com.ralvano.designer.editor.DesignCanvas DesignCanvas} around which to build the popup menu.
	 * @param p The point at which the popup menu is displayed.
	 */
	public EditorPopupMenu(final DesignCanvas editor, final Point p) {
		// Save appears only for editors in the config, with Ctrl+S shown as its accelerator.
		if (editor.isInConfig()) {
			this.add(new SaveAction(editor)).setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, InputEvent.CTRL_MASK));
		}
		this.add(new RunServiceAction("Run", null)); //$NON-NLS-1$
		this.add(new ServiceOptionsAction("Properties", editor.service)); //$NON-NLS-1$
		// Redo appears only after an Undo has left a pendingService to restore.
		if (editor.inConfig) this.add(new JMenuItem(new UndoAction(editor)));
		if (editor.pendingService != null) this.add(new JMenuItem(new RedoAction(editor)));
		this.add(new JMenuItem(new NewServiceAction()));
		this.add(new WhereReferencedMenu(editor.service));
		// The service menu is left out when the config holds no services.
		if (editor.app.getConfig().getServices().size() > 0) {
		    //At least one service is loaded in the config, so expose the service menu
		    this.add(ServiceTrees.buildServiceMenu());
		}
		//Only offered while no run dialog is open
		RunDialog run = RunDialog.getInstance();
		// Clear execution path is offered only when no run dialog instance exists and the config
		// is modified.
		if (run == null && editor.app.getConfig().isModified()) {
		    this.add(new ClearExecutionPathAction());
		}
		if (editor.countSelected() > 0) {
			this.add(new CopyComponentAction(editor));
			this.add(new CutComponentAction(editor));
		}
		// Paste is offered only when the palette clipboard holds items. The popup point becomes
		// the paste location.
		if (editor.app.getPalette().getItemCount() > 0) {
			this.add(new JMenuItem(new PasteComponentAction(editor, p)));
		}
		//Find the selected service and offer the invoker paste action if one is found
		long id = editor.app.getSelectedId();
		SlpService service = null;
		// An id of 0 means nothing is selected. PasteInvokerAction relies on the service being
		// found here.
		if (id != 0) service = editor.app.getConfig().findServiceById(id);
		if (service != null) this.add(new JMenuItem(new PasteInvokerAction(editor, p)));
	}
}
