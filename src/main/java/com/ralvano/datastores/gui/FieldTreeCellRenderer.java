/*
 * Draws each node of the value-form tree as a label with the field's name and icon, shaded grey
 * when selected. The one container under the hidden root is the exception and appears as a bold,
 * boxed Element header.
 */
package com.ralvano.datastores.gui;

import com.ralvano.schema.interFace.SlpField;
import com.ralvano.support.Colors;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

final class FieldTreeCellRenderer extends DefaultTreeCellRenderer
{
    FieldTreeCellRenderer(FieldTreePanel panel)
    {
    }
    
    @Override
    public final Component getTreeCellRendererComponent(
            final JTree tree, final Object value, final boolean sel, final boolean expanded,
            final boolean leaf, final int row, final boolean hasFocus)
    {
        final SlpField field;
        final DefaultMutableTreeNode node;
        final boolean isRoot1;
        // The cast requires every node's user object to be an SlpField.
        field = (SlpField) (node = (DefaultMutableTreeNode) value).getUserObject();
        // The container directly under the hidden root is shown as a header row
        if (isRoot1 = node.getPath().length == 2)
        {
            final JLabel rootLabel;
            rootLabel = new JLabel("Element");
            rootLabel.setFont(rootLabel.getFont().deriveFont(Font.BOLD));
            rootLabel.setBorder(new LineBorder(Color.black));
            rootLabel.setOpaque(true);
            rootLabel.setBackground(Colors.backgroundGrey);
            return rootLabel;
        }
        
        final JLabel label = new JLabel(field.getName(), field.getIcon(), JLabel.RIGHT);
        if (sel)
        {
            label.setOpaque(true);
            label.setBackground(Colors.neutralGrey);
        }
        return label;
    }
}
