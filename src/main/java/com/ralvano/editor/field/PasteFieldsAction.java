/*
 * Pastes the field list held on the system clipboard into the field tree, either appended inside a
 * node or inserted beside it as a sibling. actionPerformed first works out the parent node and the
 * start index. It then clones each accepted field into both the parent's field list and the tree
 * at the same running index. Finally it tells the tree model what changed and restores expansion.
 * Clipboard failures are caught and logged as warnings; they are raised before any field is
 * inserted.
 */
package com.ralvano.editor.field;

import com.ralvano.support.Log;
import com.ralvano.support.LogLevel;
import com.ralvano.runtime.server.ServerTools;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;

import java.awt.HeadlessException;
import java.awt.Toolkit;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

final class PasteFieldsAction extends AbstractAction {

	private TreeNodePopupMenu panel;
	
	/**
	 * Passed to clone for each pasted field.
	 */
	private boolean preserveIds;
	/**
	 * Node the menu was opened on; null means paste at the end of the tree root.
	 */
	private TreePath targetPath;
	/**
	 * Null pastes into the target node, TRUE above it and FALSE below it, matching the menu label
	 * built in the constructor.
	 */
	private Boolean position;
	
	public PasteFieldsAction(TreeNodePopupMenu panel, boolean preserveIds, TreePath targetPath, Boolean position) {
		super("Paste Fields - "+(position == null?"into":(position?"above":"below")));
		this.panel = panel;
		this.preserveIds = preserveIds;
		this.targetPath = targetPath;
		this.position = position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			JTree tree;
			DefaultMutableTreeNode pasteInto;
			int pastedIndex;
			DefaultTreeModel model;
			SlpField field;
			tree = this.panel.treePanel.getTree();
			model = (DefaultTreeModel) tree.getModel();
			if (targetPath == null) {
				pasteInto = (DefaultMutableTreeNode) model.getRoot();
				// Appends after the last child, but one slot earlier when the node has a prompt
				// child, so pasted fields land before it: four children including a prompt give
				// index 3.
				pastedIndex = pasteInto.getChildCount()-(ServerTools.hasPromptChild(pasteInto)?1:0);
			}
			else {
				if (position == null) {
					pasteInto = (DefaultMutableTreeNode) targetPath.getLastPathComponent();
					pastedIndex = pasteInto.getChildCount()-(ServerTools.hasPromptChild(pasteInto)?1:0);
				}
				else {
					pasteInto = (DefaultMutableTreeNode) targetPath.getLastPathComponent();
					// Sibling insertion: the parent becomes the paste target and the index is the
					// target's own slot (above) or the next one (below); a target at index 2
					// pasted below gives 3.
					pastedIndex = pasteInto.getParent().getIndex(pasteInto)+(position?0:1);
					pasteInto = (DefaultMutableTreeNode) pasteInto.getParent();
				}
			}
			// Taken before inserting, because an empty parent is refreshed with reload rather than
			// with per-index insertion events.
			boolean isEmpty = pasteInto.getChildCount()==0;
			Object obj = Toolkit.getDefaultToolkit().getSystemClipboard().getData(FieldListTransferable.fieldFlavor);
			// The clipboard flavor carries a List of SlpField, hence the unchecked cast.
			List<SlpField> fields = (List<SlpField>) obj;
			List<Integer> adjustedIndexes = new ArrayList<>();
			List<DefaultMutableTreeNode> pastedNodes = new ArrayList<>();
			SlpField newField;
			DefaultMutableTreeNode newNode;
			for (SlpField copyField : fields) {
				field = copyField;
				// Fields the parent cannot accept are skipped and do not advance the index.
				if (ServerTools.canAdjust(pasteInto, field)) {
					// The clone goes into the container's field list and into the tree at the same
					// index, keeping the model and the tree in step.
					newField = field.clone(this.preserveIds);
					((SlpFieldContainer) pasteInto.getUserObject()).getFields().add(pastedIndex, newField);
					newNode = new DefaultMutableTreeNode(newField);
					pastedNodes.add(newNode);
					SlpField.setFieldName(newNode, pasteInto);
					if (newField.isContainerField()) {
						((SlpFieldContainer) newField).populateTree(newNode, false, true);
					}
					pasteInto.insert(newNode, pastedIndex);
					// Post-increment keeps the pasted fields in clipboard order: three fields
					// pasted at 2 land at 2, 3 and 4, and those indexes are reported to the model.
					adjustedIndexes.add(pastedIndex++);
				}
			}
			if (!isEmpty) {
				int[] adjustedArray = new int[adjustedIndexes.size()];
				for (int i = 0; i < adjustedIndexes.size(); i++) {
					adjustedArray[i] = adjustedIndexes.get(i);
				}
				// Fires one insertion event for all pasted slots; if no field was accepted the
				// array is empty.
				model.nodesWereInserted(pasteInto, adjustedArray);
			}
			else {
				model.reload(pasteInto);
			}
			if (this.position == null) {
				// Only an into-paste opens the target so its new children show.
				tree.expandPath(targetPath);
			}
			for (DefaultMutableTreeNode node : pastedNodes) {
				ServerTools.applyExpansion(tree, node, false, true);
			}
			if (adjustedIndexes.size() > 0) {
				// A full panel reload follows only when at least one field was pasted.
				this.panel.treePanel.reload();
			}
			this.panel.treePanel.setMultiSelect(false);
			this.panel.treePanel.repaint();
		} catch (HeadlessException | UnsupportedFlavorException | IOException e1) {
			Log.log(LogLevel.WARNING, "Exception getting clipboard...", e1);
		}
	}

}
