/*
 * Lets the user pick a constant for the data field on the chosen tree node through the modal
 * constants dialog, then stores the chosen id on the field. A target descriptor seeded with the
 * field's type, list flag and current id is handed to the dialog, which writes the user's choice
 * back into it. A generic field of any type gets a new typed field when a concrete type is chosen.
 */
package com.ralvano.editor.field;

import com.ralvano.tree.constants.MaintainConstantsDialog;
import com.ralvano.flow.editor.GenericFieldSpec;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schema.interFace.SlpTargetDataField;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class SetConstantAction extends AbstractAction {

	private TreeNodePopupMenu panel;
	private DefaultMutableTreeNode node;
	
	public SetConstantAction(TreeNodePopupMenu panel, DefaultMutableTreeNode node) {
		super("Set Constant");
		this.panel = panel;
		this.node = node;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		SlpDataField dataField;
		SlpFieldContainer containerField;
		SlpTargetDataField target;
		dataField = (SlpDataField) this.node.getUserObject();
		containerField = (SlpFieldContainer) ((DefaultMutableTreeNode) this.node.getParent()).getUserObject();
		// The dialog reads and updates this object; the field itself is not touched until the
		// dialog returns.
		target = new SlpTargetDataField(dataField.getType(), dataField.isList(), dataField.getConstId());
		// The dialog is modal and shows itself in its constructor, so this call returns only after
		// it closes; if nothing was used, target keeps the field's original id.
		new MaintainConstantsDialog(target);
		// Only when a generic any-type field got a concrete type: a new field of that type is
		// built and handed to fillGenericInputs along with the node's tree component.
		if (dataField.isGeneric() && (dataField.isAnyType() && !target.isAnyType())) {
			SlpField newField = SlpField.newInstance(null, target.getType(), dataField.isRequired(), dataField.isList());
			GenericFieldSpec.fillGenericInputs(this.panel.treePanel.componentAt(new TreePath(this.node.getPath())), newField, this.panel.treePanel.getTree(), this.panel.treePanel.getPopupMenu());
			// Looks the field up again by name in the parent container, so the id is set on the
			// field the container now holds.
			dataField = containerField.getDataField(dataField.getName());
		}
		dataField.setConstId(target.getConstId());
		// Reload only when a constant ended up set; the repaint below always runs.
		if (dataField.getConstId() != null) {
			this.panel.treePanel.reload();
		}
		this.panel.treePanel.repaint();
	}

}
