package com.ralvano.flow.editor;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Resize the editor's panels as its container is resized.
 */
final class EditorResizeListener extends ComponentAdapter {
	private MappingEditor editor;
	private final boolean skipLeftPane;

	/**
	 * Ctor.
	 * @param owner The editor to resize
	 * @param skip When true, leave the fields panel alone
	 */
	EditorResizeListener(final MappingEditor owner, final boolean skip) {
		super();
		editor = owner;
		skipLeftPane = skip;
	}

	@Override
	public void componentResized(final ComponentEvent ev) {
		// Both panels take the container's full size. With skipLeftPane set, the fields panel
		// keeps its old size.
		Dimension size = editor.layers.getSize();
		editor.treesPanel.setSize(size);
		// Revalidate so the layout runs again for the new size.
		editor.treesPanel.revalidate();
		if (!skipLeftPane) {
			editor.overlay.setSize(size);
		}
		editor.repaint();
	}
}
