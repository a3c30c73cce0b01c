package com.ralvano.editor.field;

import com.ralvano.fieldicons.FieldTypeIcons;
import com.ralvano.support.SlurpUtils;
import com.ralvano.runtime.server.ServerTools;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 *
 * Toolbar with buttons for adding and deleting fields in a field tree.
 * 
 */
@SuppressWarnings("serial")
public final class FieldToolbar extends JPanel implements KeyListener
{

	TreeHost host;
	private TreeEditorPanel treePanel;

	private JButton addTextButton;
	private JButton addIntegerButton;
	private JButton addDecimalButton;
	private JButton addDateTimeButton;
	private JButton addBooleanButton;
	private JButton addBinaryButton;
	private JButton addContainerButton;
	private JButton deleteButton;
	private JButton removeAllMappingsButton;

	/**
	 * Constructs a new FieldToolbar for the tree of the given host.
	 * 
	 * @param host the TreeHost containing the tree of fields to be edited
	 * @param treePanel the TreeEditorPanel to refresh after changes
	 */

	public FieldToolbar(TreeHost host, TreeEditorPanel treePanel)
	{
		// GridBagLayout with WEST anchor and NONE fill keeps the button row at its preferred size
		// in the top-left cell.
		super(new GridBagLayout());
		this.host = host;
		this.treePanel = treePanel;

		//set up button panel
		JPanel fieldButtonPanel = new JPanel();

		//set up buttons for adding fields
		addTextButton = new AddTextAction(this, 
		        FieldTypeIcons.textIcon,
				"Add text field");
		fieldButtonPanel.add(addTextButton);
		addIntegerButton = new AddIntegerAction(this, 
		        FieldTypeIcons.integerIcon,
				"Add integer field");
		fieldButtonPanel.add(addIntegerButton);
		addDecimalButton = new AddDecimalAction(this, 
		        FieldTypeIcons.decimalIcon,
				"Add decimal field");
		fieldButtonPanel.add(addDecimalButton);
		addDateTimeButton = new AddDateTimeAction(this, 
		        FieldTypeIcons.dateTimeIcon,
				"Add date/time field");
		fieldButtonPanel.add(addDateTimeButton);
		addBooleanButton = new AddBooleanAction(this, 
		        FieldTypeIcons.booleanIcon,
				"Add boolean field");
		fieldButtonPanel.add(addBooleanButton);
		addBinaryButton = new AddBinaryAction(this, 
		        FieldTypeIcons.binaryIcon,
				"Add binary field");
		fieldButtonPanel.add(addBinaryButton);
		addContainerButton = new AddContainerAction(this, 
		        FieldTypeIcons.containerIcon,
				"Add container");
		fieldButtonPanel.add(addContainerButton);

		deleteButton = new DeleteAction(this, SlurpUtils.loadIcon("com/ralvano/ui/icons/misc", 
		        "Delete"), "Delete field(s)");
		fieldButtonPanel.add(deleteButton);
		

		// The mapping button is created only if mapping is enabled when the toolbar is built, so
		// it stays null for the toolbar's lifetime otherwise.
		if (host.isMappingEnabled())
		{
			removeAllMappingsButton = new RemoveAllMappingsAction(this, SlurpUtils.loadIcon("com/ralvano/ui/icons/misc", 
			        "DeleteAllMappings"), "Remove all mappings",host);
			fieldButtonPanel.add(removeAllMappingsButton);
		}

		this.add(fieldButtonPanel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
		        GridBagConstraints.WEST,GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0,0));
	} //end constructor

	/**
	 * Enables each add button only where addField would succeed for the current selection, and
	 * Delete only when some selected field is editable. Call again after any selection or tree
	 * change.
	 */
	public final void updateButtonStates()
	{
		addTextButton.setEnabled(canAddField(FieldType.TEXT));
		addIntegerButton.setEnabled(canAddField(FieldType.INTEGER));
		addDecimalButton.setEnabled(canAddField(FieldType.DECIMAL));
		addDateTimeButton.setEnabled(canAddField(FieldType.DATE_TIME));
		addBooleanButton.setEnabled(canAddField(FieldType.BOOLEAN));
		addBinaryButton.setEnabled(canAddField(FieldType.BINARY));
		addContainerButton.setEnabled(canAddField(FieldType.CONTAINER));
		deleteButton.setEnabled(hasDeletableSelection());

		if (removeAllMappingsButton != null)
		{
			removeAllMappingsButton.setEnabled(host.hasMappings());
		}
	}

	/**
	 * Mirrors the placement rule in addField: a non-container selection adds into its parent, and
	 * a container adds into itself. Keep both in step, or buttons enable for adds that then do
	 * nothing. No single selected node gives false.
	 */
	private boolean canAddField(FieldType fieldType)
	{
		// A throwaway field of the requested type, built only so canAdjust can judge whether it
		// fits.
		SlpField field = SlpField.newInstance(fieldType);
		DefaultMutableTreeNode root = ServerTools.getSingleSelectedNode(host.getTree());
		if (root != null)
		{
			SlpField parent = (SlpField)root.getUserObject();

			if (parent.getType() != FieldType.CONTAINER)
			{
				DefaultMutableTreeNode containerNode = (DefaultMutableTreeNode)root.getParent();
				if (ServerTools.canAdjust(containerNode, field)) return true;
			}
			else
			{
				if (ServerTools.canAdjust(root, field)) return true;
			}
		}
		return false;
	}

	private boolean hasDeletableSelection()
	{
		// getSelectionPaths returns null when nothing is selected, which gives false.
		TreePath[] paths = host.getTree().getSelectionPaths();
		if (paths != null)
		{
			for (TreePath path : paths)
			{
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
				SlpField field = (SlpField)node.getUserObject();
				if (ServerTools.isEditableField(field))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Deletes any currently selected field(s).
	 */

	final void deleteSelectedFields()
	{
		JTree tree = host.getTree(); 
		TreePath[] paths = ServerTools.getSelectedPaths(tree, false, false);
		if (paths.length > 0)
		{
			//create a list of the selected paths that does not include any
			//paths that are underneath another path in the list
			List<TreePath> actualPaths = new ArrayList<TreePath>();
			for (TreePath path : paths)
			{
				// Paths under an already kept path are dropped, because removing the ancestor
				// already takes its whole subtree with it.
				if (!ServerTools.isUnderAny(path, actualPaths))
				{
					actualPaths.add(path);
				}
			}

			//now cycle through all selected paths and remove the corresponding
			//nodes from the model
			for (TreePath path : actualPaths)
			{
				//get the selected node
				DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
				//get the associated field
				SlpField field = (SlpField)node.getUserObject();
				//if the field is an editable field remove it from the parent's list 
				//of fields and from the tree
				if (ServerTools.isEditableField(field))
				{
					//get the parent container
					DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)node.getParent();
					//get the index of the selected field
					int index = parentNode.getIndex(node);
					//get the parent container
					SlpFieldContainer parentContainer = (SlpFieldContainer)parentNode.getUserObject();
					//remove the field from the parent container
					parentContainer.getFields().remove(index);
					//get the siblings (before and after)
					DefaultMutableTreeNode next = (DefaultMutableTreeNode)node.getNextSibling();
					DefaultMutableTreeNode previous = (DefaultMutableTreeNode)node.getPreviousSibling();
					//remove the field from the model
					DefaultTreeModel model = (DefaultTreeModel)host.getTree().getModel();
					// The node's index and siblings are read before this call, since a removed
					// node has no parent or siblings. The field was removed from the container at
					// the node's tree index, so tree children and container fields must share one
					// order.
					model.removeNodeFromParent(node);
					//select the next sibling, previous sibling, or parent, in that order
					if (next != null) tree.setSelectionPath(new TreePath(model.getPathToRoot(next)));
					else if (previous != null) tree.setSelectionPath(new TreePath(model.getPathToRoot(previous)));
					else tree.setSelectionPath(new TreePath(model.getPathToRoot(parentNode)));
					//notify the host of the change
					host.reload();
				}
			}
			//update UI
			host.setMultiSelect(true);
			// These run once after the loop, while host.reload ran once per deleted node.
			host.setExpanded(true);
			host.repaint();
		}
		
		//update UI to reflect deletion
		treePanel.refreshTree(tree,false);
		
	}

	@Override
	public final void keyTyped(KeyEvent event) {}

	@Override
	public final void keyReleased(KeyEvent event) {}

	@Override
	public final void keyPressed(KeyEvent event)
	{
		// The Delete key acts like the Delete button, but only when the selection holds an
		// editable field.
		if (event.getKeyCode() == KeyEvent.VK_DELETE)
		{
			if (hasDeletableSelection())
			{
				deleteSelectedFields();
			}
		}
	}

	/**
	 * Creates and adds a new field of the specified type.
	 */

	final void addField(FieldType fieldType)
	{
		// Placement: right after a selected non-container, or last among a selected container's
		// fields but before its prompt node. Example: a container with fields a and b plus a
		// prompt has three children, so the new field goes at index 2. With no selection, or when
		// canAdjust refuses, nothing changes.
		SlpField newField = SlpField.newInstance(fieldType);

		//create a new node to hold the field
		DefaultMutableTreeNode newFieldNode = new DefaultMutableTreeNode(newField);
		//set up a variable that indicates whether or not something was added
		boolean somethingAdded = false;
		//get the current selection
		DefaultMutableTreeNode selectionNode = ServerTools.getLastSelectedNode(host.getTree());
		//get the tree model
		DefaultTreeModel model = (DefaultTreeModel)host.getTree().getModel();
		//if an item is selected, try and add the new field near it
		if (selectionNode != null)
		{
			//get the selected field
			SlpField selectedField = (SlpField)selectionNode.getUserObject();
			//if the selected node is not a container, add the new node to the selection's
			//parent; otherwise, add directly under the selection
			if (selectedField.getType() != FieldType.CONTAINER)
			{
				//get the parent of the selection
				DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)selectionNode.getParent();
				//determine if the new field can be added in this parent
				if (ServerTools.canAdjust(parentNode, newField))
				{
					//persist that something was added
					somethingAdded = true;
					//reset the name, if necessary
					SlpField.setFieldName(newFieldNode, parentNode);
					//get the parent container
					SlpFieldContainer parentContainer = (SlpFieldContainer)parentNode.getUserObject();
					//add the new field to the parent at the position after the selection
					parentContainer.getFields().add(parentNode.getIndex(selectionNode) + 1, newField);
					//add the new node after the selection
					model.insertNodeInto(newFieldNode, parentNode, parentNode.getIndex(selectionNode) + 1);
					//adjust the selection
					host.getTree().setSelectionPath(new TreePath(model.getPathToRoot(newFieldNode)));
				}
			}
			else
			{
				//determine if the new field can be added in this parent
				if (ServerTools.canAdjust(selectionNode, newField))
				{
					//persist that something was added
					somethingAdded = true;
					//find the correct position of the new node NOTE: the if
					//statement accounts for the prompt node, if present
					int position = selectionNode.getChildCount() -
					         (ServerTools.hasPromptChild(selectionNode) ? 1 : 0);
					//reset the name, if necessary
					SlpField.setFieldName(newFieldNode, selectionNode);
					//get the parent field as a container
					SlpFieldContainer selectedContainer = (SlpFieldContainer)selectedField;
					//add the new field at the end of the parent container's list of fields
					selectedContainer.getFields().add(position, newField);
					//add the field to before the prompt node
					model.insertNodeInto(newFieldNode, selectionNode, position);
					//adjust the selection
					host.getTree().setSelectionPath(new TreePath(model.getPathToRoot(newFieldNode)));
				}
			}
			//update the tree expansion states
			host.getTree().expandPath(new TreePath(selectionNode.getPath()));
		}

		// Passing true to refreshTree makes the editor panel focus the new field's name.
		// Multi-select is switched off for the single new field.
		if (somethingAdded)
		{
			host.getTree().grabFocus();
			host.setMultiSelect(false);
			//resynchronize tree
			host.getPanel().refreshTree(host.getTree(),true);
			host.repaint();
			//notify the host of the change
			host.reload();
		}

	}


} //end FieldToolbar
