package com.ralvano.flow.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;

/**
 * Passes mouse presses on a tree to the editor.
 */
final class TreePressListener extends MouseAdapter {
	private MappingEditor editor;

	/**
	 * Ctor.
	 * @param owner Listeners are attached to mapping editors
	 */
	TreePressListener(final MappingEditor owner) {
		super();
		editor = owner;
	}

	@Override
	public void mousePressed(final MouseEvent ev) {
		// The event source is cast to JTree, so attach this listener only to trees.
		editor.setActiveTree((JTree) ev.getSource());
	}
}
