/*
 * Click handler for OutputDialog's tree that shows a clicked value node in the detail panel and
 * clears the panel for anything else.
 */
package com.ralvano.outputview;

import com.ralvano.schema.data.SlpData.DataNode;
import com.ralvano.schemagen.interFace.FieldType;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class TreeClickListener extends MouseAdapter {

	private OutputDialog theDialog;

	TreeClickListener(OutputDialog theDialog) {
		this.theDialog = theDialog;
	}

	@Override
	public final void mousePressed(MouseEvent e) {
	}

	@Override
	public final void mouseReleased(MouseEvent e) {
		// Popup-trigger releases are ignored; clicks on empty space, on objects that are not
		// DataNodes or on container fields pass null, so the detail panel shows nothing.
		if (!e.isPopupTrigger()) {
			TreePath p = theDialog.tree.getPathForLocation(e.getX(), e.getY());
			if (p != null) {
				DefaultMutableTreeNode tn = (DefaultMutableTreeNode) p.getLastPathComponent();
				Object un;
				if ((un = tn.getUserObject()) instanceof DataNode && ((DataNode) un).getField().getType() != FieldType.CONTAINER) {
					theDialog.detailPanel.setTreeNode(theDialog.tree, tn);
				} else
					theDialog.detailPanel.setTreeNode(theDialog.tree, null);
			} else
				theDialog.detailPanel.setTreeNode(theDialog.tree, null);
		}
	}
}
