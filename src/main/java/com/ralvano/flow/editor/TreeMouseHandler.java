package com.ralvano.flow.editor;

import com.ralvano.tree.constants.MaintainConstantsDialog;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpTargetDataField;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Handles mouse gestures on either tree of the mapping editor.
 */
final class TreeMouseHandler extends MouseAdapter {
	private MappingEditor editor;
	private boolean leftTree;
	private MappingOverlay selectionHandler;
	/**
	 * owner supplies serviceMode, the popup and repaint (the host tree is the event source).
	 * editor supplies the overlay and both trees.
	 */
	private MappingEditor owner;

	/**
	 * Ctor.
	 * @param owner Editor whose trees are handled
	 * @param editor Mapping editor providing the overlay and trees
	 * @param isLeft Set w/left tree
	 */
	public TreeMouseHandler(final MappingEditor owner, final MappingEditor editor, final boolean isLeft) {
		super();
		this.owner = owner;
		this.editor = editor;
		leftTree = isLeft;
		selectionHandler = editor.getOverlay();
	}

	@Override
	public void mousePressed(final MouseEvent ev) {
		// A double-click on a field with a constant opens the constants dialog and ends handling.
		// Any other press goes on to popup and selection handling.
		if (ev.getClickCount() > 1) {
			// Support drilling to constants
			Point at = ev.getPoint();
			TreePath path = ((JTree) ev.getSource()).getPathForLocation(at.x, at.y);
			if (path != null) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
				// Every node's user object must be an SlpField.
				SlpField f = (SlpField) node.getUserObject();
				if (f.isDataField()) {
					SlpDataField df = (SlpDataField) f;
					if (df.getConstId() != null) {
						SlpTargetDataField cdf =
							new SlpTargetDataField(df.getType(), df.isList(), df.getConstId());
						// The chosen constant is read back as soon as the constructor returns.
						new MaintainConstantsDialog(cdf);
						// Take the constant chosen in the dialog; a change marks the editor modified
						if (!Objects.equals(cdf.getConstId(), df.getConstId()))
							owner.reload();
						df.setConstId(cdf.getConstId());
						owner.repaint();
						return;
					}
				}
			}
		}
		// The popup trigger is tested on both press and release, because Swing platforms differ in
		// which event carries it.
		if (ev.isPopupTrigger()) {
			owner.showTreePopup(ev, leftTree);
			return;
		}
		if (SwingUtilities.isLeftMouseButton(ev)) {
			Point at = ev.getPoint();
			TreePath dataPath = ((JTree) ev.getSource()).getPathForLocation(at.x, at.y);
			// A click on empty space clears the data tree selection, even in read-only mode.
			if (dataPath == null) {
				// If no pin candidate, ensure data tree is clean
				((JTree) ev.getSource()).clearSelection();
			}
			// Read-only editors take no selection or link drawing.
			if (!owner.serviceMode) {
				if (leftTree) {
					// Potential source of mapping
					TreePath path = editor.getLeftTree().getPathForLocation(at.x, at.y);
					if (path != null) {
						selectionHandler.selectSourcePath(path);
					}
					selectionHandler.selectAt(ev, true);
				} else {
					selectionHandler.selectAt(ev, false);
				}
			}
		}
	}

	@Override
	public void mouseReleased(final MouseEvent ev) {
		if (ev.isPopupTrigger()) {
			owner.showTreePopup(ev, leftTree);
			return;
		}
		// Stop dragging
		if (leftTree && !owner.serviceMode) {
			// A release on the left tree ends any link being dragged.
			selectionHandler.finishConnection();
		}
	}

	@Override
	public void mouseDragged(final MouseEvent ev) {
		// Only left-button drags from the left tree draw links. connectTo receives null when the
		// point is over no target row.
		if (SwingUtilities.isLeftMouseButton(ev) && leftTree && !owner.serviceMode) {
			Point at = ev.getPoint();
			owner.toEditorPoint(at);
			selectionHandler.connectTo(editor.getRightTree().getPathForLocation(at.x, at.y));
			selectionHandler.repaintPanel();
		}
	}
}
