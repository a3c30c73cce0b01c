/*
 * Creates the editor's left tree from its source operations and right tree from its source
 * components, wraps each in a scroll pane and places them side by side with equal weights. It
 * writes the trees and scroll panes back into the editor's fields, so it has to run before
 * anything reads editor.leftTree or editor.rightTree, such as TreePairPanel. The editor is added
 * as listener on all four scroll bars, so scrolling either tree in either direction reaches it.
 */
package com.ralvano.flow.editor;

import com.ralvano.support.SlurpUtils;
import com.ralvano.runtime.server.ServerTools;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

/**
 * Initialize the panel that holds both trees in the Editor.
 */
final class TreesPanel extends JPanel {
	/**
	 * @param editor Owning editor
	 */
	public TreesPanel(final MappingEditor editor) {
		super(new GridBagLayout());
		editor.leftTree = editor.createTree(editor.sourceOperations, true);
		SlurpUtils.registerTooltip(editor.leftTree);
		ServerTools.refreshTree(editor.leftTree, (Component) null);
		editor.leftScroll = new JScrollPane(editor.leftTree, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// The editor listens to scrolling
		editor.leftScroll.getHorizontalScrollBar().addAdjustmentListener(editor);
		editor.leftScroll.getVerticalScrollBar().addAdjustmentListener(editor);
		// Right-to-left orientation moves the left pane's vertical scroll bar to its outer left
		// edge, so the two trees meet in the middle without a scroll bar between them.
		editor.leftScroll.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		add(editor.leftScroll, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
			GridBagConstraints.BOTH, SlurpUtils.zeroInsets(), 0, 0));
		editor.rightTree = editor.createTree(editor.sourceComponents, false);
		SlurpUtils.registerTooltip(editor.rightTree);
		ServerTools.refreshTree(editor.rightTree, (Component) null);
		editor.rightScroll = new JScrollPane(editor.rightTree, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// The editor listens to scrolling
		editor.rightScroll.getHorizontalScrollBar().addAdjustmentListener(editor);
		editor.rightScroll.getVerticalScrollBar().addAdjustmentListener(editor);
		add(editor.rightScroll, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
			GridBagConstraints.BOTH, SlurpUtils.zeroInsets(), 0, 0));
	}
}
