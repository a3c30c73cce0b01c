package com.ralvano.editor.field;

import com.ralvano.Slurp;
import com.ralvano.support.Colors;
import com.ralvano.runtime.server.ServerTools;
import com.ralvano.schema.component.SlpComponent;
import com.ralvano.schema.component.SlpService;
import com.ralvano.schema.config.SlpConstant;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 *
 * Renders nodes and leaves in a field tree.
 *
 */
@SuppressWarnings("serial")
public final class FieldCellRenderer extends DefaultTreeCellRenderer
{

	private SlpService service;
	private boolean showMapping;

	/**
	 * Constructs a new FieldCellRenderer instance.
	 *
	 * showMapping set to true to highlight mapped and unset fields
	 */

	public FieldCellRenderer(SlpService service, boolean showMapping)
	{
		this.service = service;
		this.showMapping = showMapping;
	}

	/**
	 * Gets the tree cell component and renders it accordingly.
	 *
	 * @param tree a JTree to work with
	 * @param value an Object representing the node to be rendered
	 * @param selected a boolean indicating whether or not the node is selected
	 * @param expanded a boolean indicating whether or not the node is expanded
	 * @param leaf a boolean indicating whether or not the node is a leaf
	 * @param row an int representing the row the node appears in
	 * @param hasFocus a boolean indicating whether or not the node has the focus
	 */

	@Override
	public final Component getTreeCellRendererComponent(JTree tree, Object value,
	        boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		//get the path
		DefaultMutableTreeNode thisNode = (DefaultMutableTreeNode)value;
		// Index 0 of the path is the root and index 1 the component node. Every deeper node is a
		// field under that component, so a field two levels inside a component has a path of
		// length 4.
		TreeNode[] path = thisNode.getPath();
		//if the length of the path is 1, return an empty label (so blank row is not displayed)
		if (path.length == 1) return new JLabel("");
		//get the associated component
		DefaultMutableTreeNode componentNode = (DefaultMutableTreeNode)path[1];
		// Every node at depth 1 must hold an SlpFieldContainer that supplies its component.
		SlpFieldContainer componentContainer = (SlpFieldContainer)componentNode.getUserObject();
		SlpComponent component = componentContainer.getComponent();
		//if the path length is 2, display just the component
		if (path.length == 2)
		{
			JLabel thisRenderer = new JLabel(component.getComponentTitle(false));
			Font thisFont = thisRenderer.getFont();
			thisRenderer.setFont(thisFont.deriveFont(Font.BOLD));
			thisRenderer.setBorder(new LineBorder(Color.BLACK));
			thisRenderer.setOpaque(true);
			thisRenderer.setBackground(Colors.backgroundGrey);
			String description = componentContainer.getComponent().getDescription();
			if (description != null) thisRenderer.setToolTipText(description);
			if (selected) thisRenderer.setBackground(Colors.neutralGrey);
			return thisRenderer;
		}
		//get the field
		SlpField nodeField = (SlpField)thisNode.getUserObject();
		//get the associated constant (if any)
		SlpConstant constant = null;
		// A constant is looked up only when the field has a const id. A found constant sets the
		// tooltip and suppresses the unset warning below.
		if (nodeField.getConstId() != null)
		{
			constant = Slurp.getInstance().getConfig().findConstantById(nodeField.getConstId());
		}
		//display the field name or prompt
		JLabel thisRenderer = new JLabel(nodeField.getName(), nodeField.getIcon(), SwingConstants.CENTER);
		if (nodeField.isReadOnly())
		{
			Font thisFont = thisRenderer.getFont();
			thisRenderer.setFont(thisFont.deriveFont(Font.ITALIC));
		}
		//set tooltip
		if (constant != null)
		{
			thisRenderer.setToolTipText(nodeField.getConstTooltip());
		}
		else if (nodeField.isEntryPrompt() || nodeField.isDataEntryPrompt())
		{
			if (nodeField.isEntryPrompt())
			{
				thisRenderer.setToolTipText("Map data or container fields to here");
			}
			else if (nodeField.isDataEntryPrompt())
			{
				if (nodeField.getType() == FieldType.ANY)
				{
					thisRenderer.setToolTipText("Map data fields to here");
				}
				else
				{
					thisRenderer.setToolTipText("Map " + nodeField.getType()
					+ " fields to here");
				}
			}
			// Prompt nodes return here, so they get neither mapping colours nor the selected
			// background.
			return thisRenderer;
		}
		//reset the mapped flag
		nodeField.setMapped(false);
		//determine if mapping should be done
		if (showMapping)
		{
			// The renderer writes the field's mapped flag on every paint. It reflects the last
			// render and is always false when showMapping is off.
			if (SlpComponent.isMappedPath(service,component,ServerTools.buildFieldPath(thisNode),true))
			{
				thisRenderer.setForeground(Colors.mutedGrey);
				nodeField.setMapped(true);
			}
			//if the field is not mapped, the whole path is required and no constant
			//is set, mark the field as not being set
			if (!SlpComponent.isMappedPath(service,component,ServerTools.buildFieldPath(thisNode),false)
			         && allRequired(thisNode.getPath()) && constant == null)
			{
				// Only empty inputs are flagged: generic fields, data fields without a default
				// value, and containers with no fields.
				if (nodeField.isGeneric()
				         || (nodeField.isDataField() && nodeField.getDefaultValue() == null)
				         || (nodeField.isContainerField()
				            && ((SlpFieldContainer)nodeField).getFields().size() == 0))
				{
					thisRenderer.setToolTipText("Input not being set");
					thisRenderer.setForeground(Colors.errorRed);
				}
			}
		}
		//set the background if this node is selected
		if (selected)
		{
			thisRenderer.setOpaque(true);
			thisRenderer.setBackground(Colors.neutralGrey);
		}
		//display the field
		return thisRenderer;
	} //end getTreeCellRendererComponent

	//checks that all fields below the component node in the path are required
	private static boolean allRequired(TreeNode[] fullPath)
	{
		// Starts at 2 to skip the root and the component node.
		for (int i = 2; i < fullPath.length; i++)
		{
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)fullPath[i];
			SlpField field = (SlpField)node.getUserObject();
			if (!field.isRequired())
			{
				return false;
			}
		}
		return true;
	}

} //end FieldCellRenderer
