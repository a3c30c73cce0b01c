/*
 * The Run button of the test-data dialog. It checks that every required top-level parameter has a
 * value, then saves the tree's data on the operation as its test data before allowing the dialog
 * to close.
 */
package com.ralvano.app.schemadialog;

import com.ralvano.a.l.button.DialogCloseButton;
import com.ralvano.schema.data.SlpData;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.support.SlurpUtils;

import javax.swing.JDialog;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

final class RunTestButton extends DialogCloseButton
{
	private TestDataDialog owner;

	RunTestButton(TestDataDialog owner, JDialog p_owner, String p_label, String p_helpFile)
	{
		super(p_owner, p_label, null);
		this.owner = owner;
	}

	@Override
	protected final boolean shouldClose()
	{
		DefaultTreeModel dtm =  (DefaultTreeModel)owner.tree.getModel();
		DefaultMutableTreeNode top = (DefaultMutableTreeNode)dtm.getRoot();
		// Only direct children of the root are checked, so nested required fields are not checked
		// here.
		for (int i = 0; i < top.getChildCount(); i++)
		{
			DefaultMutableTreeNode child = (DefaultMutableTreeNode)top.getChildAt(i);
			SlpData.DataNode dn = (SlpData.DataNode)child.getUserObject();
			SlpField f = dn.getField();
			SlpElement ne = dn.getElement();

			// A required field whose node has no element blocks closing, and the user sees a
			// message.
			if (f.isRequired() && ne == null)
			{
				SlurpUtils.showWrappedMessage("Required data is missing");
				return false;
			}
		}

		// Test data is saved only after validation passes, so a cancelled or failed run leaves the
		// previous test data in place.
		owner.operation.setTestData(new SlpData(owner.tree));
		return true;
	}
}
