package com.ralvano.flow.editor;

import com.ralvano.support.SlurpUtils;
import com.ralvano.runtime.server.ServerTools;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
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
		// operationTreeHost and operationTree are the same JTree.
		JTree tree = MappingEditor.buildTree(editor, editor.operations, true);
		editor.operationTreeHost = tree;
		editor.operationTree = tree;
		SlurpUtils.registerTooltip(editor.operationTree);
		ServerTools.refreshTree(editor.operationTree, (Component) null);
		editor.operationScroll = new JScrollPane(editor.operationTree, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// The editor listens to scrolling
		editor.operationScroll.getHorizontalScrollBar().addAdjustmentListener(editor);
		// The editor is told about scrolling on both bars of both panes.
		editor.operationScroll.getVerticalScrollBar().addAdjustmentListener(editor);
		// Right-to-left orientation puts this pane's vertical scrollbar on its left, away from the
		// component tree.
		editor.operationScroll.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
		// Equal weights of 1.0 give both trees the same share of the space.
		add(editor.operationScroll, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
			GridBagConstraints.BOTH, SlurpUtils.zeroInsets(), 0, 0));
		// false builds the right-hand tree.
		editor.componentTree = MappingEditor.buildTree(editor, editor.components, false);
		SlurpUtils.registerTooltip(editor.componentTree);
		ServerTools.refreshTree(editor.componentTree, (Component) null);
		editor.componentScroll = new JScrollPane(editor.componentTree, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// The editor listens to scrolling
		editor.componentScroll.getHorizontalScrollBar().addAdjustmentListener(editor);
		editor.componentScroll.getVerticalScrollBar().addAdjustmentListener(editor);
		add(editor.componentScroll, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0, GridBagConstraints.EAST,
			GridBagConstraints.BOTH, SlurpUtils.zeroInsets(), 0, 0));
	}
}
