/*
 * Lays out one TreeButtonPanel for each editor tree side by side in a single grid row, the left
 * tree's panel anchored west in column 0 and the right tree's anchored east in column 1.
 */
package com.ralvano.flow.editor;

import com.ralvano.editor.field.TreeButtonPanel;
import com.ralvano.support.SlurpUtils;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

/**
 * Panel holding the button panels of both trees.
 */
final class TreePairPanel extends JPanel {
	/**
	 * Ctor.
	 * @param editor Wraps subtrees
	 */
	public TreePairPanel(final MappingEditor editor) {
		super(new GridBagLayout());
		// Both trees must already exist on the editor, as TreesPanel creates them.
		add(new TreeButtonPanel(editor.leftTree, editor), new GridBagConstraints(0, 1, 1, 1, 0.001, 0.001,
			GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0, 0));
		add(new TreeButtonPanel(editor.rightTree, editor), new GridBagConstraints(1, 1, 1, 1, 0.001, 0.001,
			GridBagConstraints.EAST, GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0, 0));
	}
}
