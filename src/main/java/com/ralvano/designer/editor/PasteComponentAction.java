package com.ralvano.designer.editor;

import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.ralvano.outputview.RunDialog;

/**
 * An action to paste components from the palette clipboard onto the design editor
 * at a specified location on the grid.
 */
final class PasteComponentAction extends AbstractAction {

	/** The editor where components will be pasted. */
	private DesignCanvas editor;
	/** The location where the paste operation begins. */
	private Point location;

	/**
	 * Constructs a PasteComponentAction for a given editor and location.
	 *
	 * @param editor The editor where components will be pasted.
	 * @param p The location where the paste operation begins.
	 */
	public PasteComponentAction(final DesignCanvas editor, final Point p) {
		// The label is plural when the palette clipboard holds more than one item, e.g. 2 items
		// gives "Paste Components".
		super("Paste Component" + (editor.app.getPalette().getItemCount() > 1 ? "s" : "")); //$NON-NLS-1$
		this.editor = editor;
		location = p;
		//Disabled while a run is active
        this.setEnabled(!RunDialog.isRunActive());
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		// The paste starts at the point where the popup menu was opened. Focus then goes back to
		// the canvas.
		editor.app.getPalette().pasteInto(editor, location);
		editor.restoreOriginal();
		editor.requestFocus();
	}
}
