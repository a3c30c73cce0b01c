/*
 * Toggles the streaming flag of one field inside a container. Turning it on first clears the flag
 * on every field in the container, recursing into nested containers, so no other field there stays
 * marked. Turning it off sets the flag to null rather than false.
 */
package com.ralvano.editor.field;

import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SetStreamingAction extends AbstractAction {

	private TreeNodePopupMenu panel;
	private SlpField field;
	private SlpFieldContainer container;
	
	public SetStreamingAction(TreeNodePopupMenu panel, SlpFieldContainer container, SlpField field) {
		// The label is fixed when the menu is built: a field that is already streamable shows OFF.
		super("Set Streaming "+(field.isStreamable()?"OFF":"ON"));
		this.panel = panel;
		this.container = container;
		this.field = field;
	}

	@Override
	public final void actionPerformed(ActionEvent arg0) {
		if (!this.field.isStreamable()) {
			clearStreamable(this.container);
			this.field.setStreamable(true);
		}
		else {
			this.field.setStreamable(null);
		}
		this.panel.treePanel.setMultiSelect(false);
		this.panel.treePanel.reload();
		this.panel.treePanel.repaint();
	}
	
	/**
	 * Depth-first over the container's fields, descending into any field whose type is CONTAINER.
	 */
	private void clearStreamable(SlpFieldContainer container) {
		SlpField field;
		for (SlpField child : container.getFields()) {
			field = child;
			field.setStreamable(null);
			if (field.getType() == FieldType.CONTAINER) {
				clearStreamable((SlpFieldContainer) field);
			}
		}
	}

}
