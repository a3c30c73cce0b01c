package com.ralvano.outputview;

import com.ralvano.schema.data.SlpData;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.support.Colors;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Renders the nodes of a data tree built by SlpData.buildTree: a field with its values, an entry of
 * a container list, or a null entry.
 */
public final class DataTreeCellRenderer extends DefaultTreeCellRenderer {
	// shown instead of the values of hidden fields
	private static final String HIDDEN = "********";
	private boolean showTooltips;
	private final boolean markRequired;
	
	
	/**
	 * showTooltips gives the editing hints; markRequired shows required fields with neither a value
	 * nor a default in red, as the run refuses to start with them.
	 */
	public DataTreeCellRenderer(boolean showTooltips, boolean markRequired) {
		this.showTooltips = showTooltips;
		this.markRequired = markRequired;
	}
	
	
	public final void setShowTooltips(boolean showTooltips) {
		this.showTooltips = showTooltips;
	}
	
	
	@Override
	public final Component getTreeCellRendererComponent(
			JTree tree,
			Object value,
			boolean selected,
			boolean expanded,
			boolean leaf,
			int row,
			boolean hasFocus) {
		
		DefaultMutableTreeNode node;
		Object userObject;
		String tip;
		
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		node = (DefaultMutableTreeNode) value;
		userObject = node.getUserObject();
		tip = null;
		
		if (userObject instanceof SlpData.DataNode) {
			SlpField f;
			SlpElement e;
			
			f = ((SlpData.DataNode) userObject).getField();
			e = ((SlpData.DataNode) userObject).getElement();
			setIcon(f.getIcon());
			
			if (e == null) {
				SlpElement d;
				
				// An unset field shows its default, greyed, since the run uses it instead.
				if ((d = f.getDefaultValue()) != null) {
					setText(f.getName() + " (default: " + (f.isHidden() ? HIDDEN : d.getValuesSummary(f.isList(), false)) + ")");
					setForeground(Colors.mutedGrey);
				} else {
					setText(f.getName());
					
					if (markRequired && f.isRequired()) {
						setForeground(Colors.errorRed);
						tip = "Required data is missing";
					}
				}
			} else if (f.isContainerField()) {
				setText(f.isList() ? f.getName() + " (" + e.getNoOfValues() + ")" : f.getName());
			} else {
				setText(f.getName() + " = " + (f.isHidden() ? HIDDEN : e.getValuesSummary(f.isList(), false)));
			}
			
			if (showTooltips && tip == null) {
				tip = (f.isContainerField() ? "Right-click to add or unset" : "Click to edit, right-click to unset");
			}
		} else if (node.getParent() != null) {
			// An entry of a container list: its SlpData, or null once SetNullAction cleared it.
			setText("[" + node.getParent().getIndex(node) + "]" + (userObject == null ? " null" : ""));
			
			if (userObject == null) {
				setForeground(Colors.mutedGrey);
			}
			
			if (showTooltips) {
				tip = (userObject == null ? "Right-click to set or remove" : "Right-click to remove or set null");
			}
		} else {
			setText("");
		}
		
		setToolTipText(tip);
		return this;
	}
}
