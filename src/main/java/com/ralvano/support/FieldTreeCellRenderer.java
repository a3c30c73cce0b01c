/*
 * Draws each tree node as a new JLabel: empty text for a null user object, plain text for a String
 * such as a table name, and otherwise the field name with its type icon, right-aligned. Selected
 * rows get a neutral-grey background.
 */
package com.ralvano.support;

import com.ralvano.schema.interFace.SlpField;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

final class FieldTreeCellRenderer extends DefaultTreeCellRenderer
{

	public FieldTreeCellRenderer ()
	{
	}

	@Override
	public final Component getTreeCellRendererComponent (JTree tree, Object value, boolean selected,
		boolean expanded, boolean leaf, int row, boolean hasFocus)
	{
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
		Object o = node.getUserObject ();

		JLabel labelField;
		if (o == null)
			labelField = new JLabel ("");
		else if (o instanceof String)
			labelField = new JLabel (o.toString ());
		else
		{
			// Any user object that is neither null nor a String must be a QualifiedField, or this
			// cast throws ClassCastException.
			QualifiedField field = (QualifiedField) o;
			String s = field.getFieldName ();
			labelField = new JLabel (s, SlpField.getTypeIcon (field), JLabel.RIGHT);
		}

		if (selected)
		{
			// A JLabel is not opaque by default, so without this the grey background would not be
			// painted.
			labelField.setOpaque (true);
			labelField.setBackground (Colors.neutralGrey);
		}

		return labelField;
	}

}
