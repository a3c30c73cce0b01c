package com.ralvano.component.meta;

import com.ralvano.Slurp;
import com.ralvano.editor.field.sortkey.SortKeyDialog;
import com.ralvano.schema.operations.SlpListOperation;
import com.ralvano.schema.operations.SlpSortKey;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AddSortKeyAction extends AbstractAction {
	private int index;
	private ComponentEditor editor;

	public AddSortKeyAction(final ComponentEditor editor, final String where, final int index) {
		super("Add sort key " + where);
		this.editor = editor;
		this.index = index;
	}

	/**
	 * The dialog edits a key already in the list, so an empty one is put at index first; it is
	 * taken out again when the dialog is cancelled.
	 */
	public final void actionPerformed(final ActionEvent e) {
		SlpListOperation op = (SlpListOperation) editor.component;
		op.getSortKeys().add(index, new SlpSortKey());
		if (!new SortKeyDialog(op, index, true).isConfirmed()) {
			op.getSortKeys().remove(index);
			return;
		}
		editor.canvas.getComponentLayer().refreshComponent(op, Integer.valueOf(op.getSortKeys().size()));
		Slurp.getInstance().getConfig().checkService();
		editor.canvas.revalidate();
		editor.canvas.restoreOriginal();
		editor.canvas.repaint();
	}
}
