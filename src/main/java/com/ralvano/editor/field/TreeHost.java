/*
 * Contract a field-tree owner fulfils so the toolbar can read its tree, change selection and
 * expansion, and trigger reload and repaint.
 */
package com.ralvano.editor.field;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

public interface TreeHost
{
	JTree getTree();
	boolean isEditable();
	boolean isReadOnly();
	void setExpanded(boolean expanded);
	TreeEditorPanel getPanel();
	void reload();
	boolean isMappingEnabled();
	void removeAllMappings();
	boolean hasMappings();
	void selectNode(DefaultMutableTreeNode node, String string);
	void setMultiSelect(boolean b);
	void repaint();
}
