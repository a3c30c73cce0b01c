/*
 * Handles mouse input on the test-data tree. A popup trigger on a node opens that node's popup
 * menu, and an ordinary release loads the clicked node into the detail editor or clears the
 * editor. Both press and release are checked because Swing platforms differ in which event is the
 * popup trigger.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.outputview.TreePopupMenu;
import com.ralvano.schema.data.SlpData;
import com.ralvano.schemagen.interFace.FieldType;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class TreeMouseListener extends MouseAdapter
{
	private TestDataDialog owner;

	TreeMouseListener(TestDataDialog owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void mousePressed(MouseEvent p_evt)
	{
		if (p_evt.isPopupTrigger())
		{
			// getPathForLocation returns null when the click is not on a node, and then no menu is
			// shown.
			TreePath tp = owner.tree.getPathForLocation(p_evt.getX(), p_evt.getY());
			if (tp != null)
			{
				DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)tp.getLastPathComponent();
				TreePopupMenu popup = new TreePopupMenu(owner.tree, dmtn, owner.detailPane);
				popup.show(p_evt.getComponent(), p_evt.getX(), p_evt.getY());
			}
		}
	}

	@Override
	public final void mouseReleased(MouseEvent p_evt)
	{
		if (p_evt.isPopupTrigger())
		{
			TreePath tp = owner.tree.getPathForLocation(p_evt.getX(), p_evt.getY());
			if (tp != null)
			{
				DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)tp.getLastPathComponent();
				TreePopupMenu popup = new TreePopupMenu(owner.tree, dmtn, owner.detailPane);
				popup.show(p_evt.getComponent(), p_evt.getX(), p_evt.getY());
			}
		}
		else
		{
			// An ordinary release picks the node to edit: only a data node whose field is not a
			// container is loaded, while container nodes, other node types and clicks on empty
			// space clear the pane.
			TreePath tp = owner.tree.getPathForLocation(p_evt.getX(), p_evt.getY());
			if (tp != null)
			{
				DefaultMutableTreeNode dmtn = (DefaultMutableTreeNode)tp.getLastPathComponent();
				Object o = dmtn.getUserObject();
				if (o instanceof SlpData.DataNode)
				{
					SlpData.DataNode dmtn2 = (SlpData.DataNode)o;
					if (dmtn2.getField().getType() == FieldType.CONTAINER)
					{
						owner.detailPane.setTreeNode(owner.tree, null);
					}
					else
					{
						owner.detailPane.setTreeNode(owner.tree, dmtn);
					}
				}
				else
				{
					owner.detailPane.setTreeNode(owner.tree, null);
				}
			}
			else
			{
				owner.detailPane.setTreeNode(owner.tree, null);
			}
		}
	}
}
