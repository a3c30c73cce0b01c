/*
 * Appends an empty value on left-click when a data node is set, its field is a data field that is
 * a list or still empty, and editing is allowed.
 */
package com.ralvano.editor.field.value;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class AddValueMouseListener extends MouseAdapter {

	private final boolean readOnly;
	private ValueEditorPanel panel;

	AddValueMouseListener(ValueEditorPanel panel, boolean readOnly) {
		this.panel = panel;
		this.readOnly = readOnly;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
		super.mousePressed(e);

		if (panel.dataNode != null && panel.dataNode.getField().isDataField()
				&& !readOnly) {
			if (e.getButton() == MouseEvent.BUTTON1) {
				if (panel.dataNode != null
						&& (panel.dataNode.getField().isList() || panel.values
								.size() <= 0)) {
					panel.values.add("");
					
					panel.rebuildRows(true);

					// This comes after rebuildRows because buildElement reads the new row's
					// component, not the values list.
					panel.dataNode.setElement(panel.buildElement());

					panel.notifyTreeChanged();
				}
			}
		}
	}
}
