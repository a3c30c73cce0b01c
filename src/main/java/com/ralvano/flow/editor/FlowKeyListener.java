package com.ralvano.flow.editor;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Delete removes the selected mapping line or function node of the overlay.
 */
final class FlowKeyListener extends KeyAdapter {
	private MappingOverlay overlay;

	FlowKeyListener(final MappingOverlay overlay) {
		super();
		this.overlay = overlay;
	}

	@Override
	public void keyPressed(final KeyEvent ev) {
		if (ev.getKeyCode() == KeyEvent.VK_DELETE) {
			overlay.deleteSelected();
		}
	}
}
