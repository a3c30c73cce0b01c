package com.ralvano.outputview;

import com.ralvano.Slurp;
import com.ralvano.editor.field.TreeButtonPanel;
import com.ralvano.editor.field.value.ValueEditorPanel;
import com.ralvano.runtime.server.ServerTools;
import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.data.SlpData;
import com.ralvano.schema.data.SlpData.DataNode;
import com.ralvano.schema.data.SlpElement;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpFieldContainer;
import com.ralvano.schemagen.interFace.FieldType;
import com.ralvano.support.RunDataSource;
import com.ralvano.support.SlurpUtils;
import com.ralvano.support.ViewOutputAction;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ScrollPaneConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import com.ralvano.a.l.button.DialogCloseButton;

/**
 * Display service data tree dialog.
 * 
 */
public final class DataTreeDialog extends JDialog implements RunDataSource {
  /** Initial container limit per node */
  private static int defaultLimit = 10;
  /** Instance data */
  RunData runData;
  /** Data shown in the view, a copy in modify mode */
  RunData viewData;
  /** Field container */
  SlpFieldContainer container;
  /** In modify mode */
  boolean modify;
  /** Service data tree */
  JTree tree;
  /** In modify mode with missing containers */
  boolean hasMissingContainers;
  /** Selected node editor panel */
  ValueEditorPanel detailPanel;
  /** Container limit options for display */
  JComboBox<String> limitCombo;
  /** Save action to save tree node values back to run data view */
  DialogCloseButton saveAction = new SaveDataAction(this, this, "Save", null);

  /**
   * Construct DataTreeDialog.
   * 
   * @param data data
   * @param fieldContainer field container
   * @param isInput input or output
   * @param inModifyMode modify data mode
   * @param asForEach render the fields wrapped in a ForEach container
   */
  public DataTreeDialog(final RunData data, final SlpFieldContainer fieldContainer, final boolean isInput, final boolean inModifyMode, final boolean asForEach) {
    super(Slurp.getInstance(), "View" + (inModifyMode ? "/Modify" : "") + (isInput ? " Inputs" : " Outputs"), true);
    this.runData = data;
    this.modify = inModifyMode;
    if (inModifyMode) {
      // Modify mode edits a copy; the caller's runData changes only when SaveDataAction succeeds.
      this.viewData = data.copyData();
    } else {
      this.viewData = data;
    }
    // wrap fields in a ForEach container
    if (asForEach) {
      // The wrapper holds the same field objects as fieldContainer, not copies.
      SlpFieldContainer forEachContainer = SlpFieldContainer.newInstanceRO("ForEach", true, true);
      forEachContainer.getFields().addAll(fieldContainer.getFields());
      SlpFieldContainer rootContainer = SlpFieldContainer.newInstanceRO();
      rootContainer.getFields().add(forEachContainer);
      this.container = rootContainer;
    } else {
      this.container = fieldContainer;
    }
    setLayout(new GridBagLayout());
    add(new JLabel("Fields:"), new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.defaultInsets(), 0, 0));
    // The tree is built from a further copy, so truncating lists never alters viewData.
    RunData context = viewData.copyData();
    // True when any list was cut to the limit; a list of 25 entries shows only 10.
    hasMissingContainers = context.truncateLists(defaultLimit);
    tree = context.toSchemaData().buildTree(this.container);
    tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    SlurpUtils.registerTooltip(tree);
    tree.setCellRenderer(new DataTreeCellRenderer(inModifyMode, false));
    tree.addMouseListener(new PopupMouseAdapter(this, inModifyMode));
    // scroll view
    JScrollPane treeView = new JScrollPane(tree, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    treeView.setPreferredSize(new java.awt.Dimension(600, 300));
    add(treeView, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.defaultInsets(), 0, 0));
    // selected node editor
    detailPanel = new ValueEditorPanel(true, !inModifyMode || hasMissingContainers);
    add(detailPanel, new GridBagConstraints(2, 0, 1, 2, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, SlurpUtils.zeroInsets(), 0, 0));
    // limit container
    JPanel limitPanel = new JPanel();
    limitPanel.add(new TreeButtonPanel(tree, this));
    limitCombo = new JComboBox<String>(new String[] {"1", "10", "100", "1000", "Unlimited"});
    limitCombo.addActionListener(new RefreshListener(this));
    // The listener is attached first, so changing the selection from the first item to "10"
    // notifies it.
    limitCombo.setSelectedItem(Integer.toString(defaultLimit));
    limitPanel.add(new JLabel("Limit view containers/node: "));
    limitPanel.add(limitCombo);
    add(limitPanel, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0, 0));
    // save and close buttons
    JPanel buttons = new JPanel();
    if (inModifyMode) {
      // Save rebuilds run data from the tree, so with entries cut from the view it would drop
      // them.
      saveAction.setEnabled(!hasMissingContainers);
      if (hasMissingContainers) {
        saveAction.setToolTipText("Save disabled due to containers missing from view");
      }
      buttons.add(saveAction);
      buttons.add(new DialogCloseButton(this, "Cancel", null));
    } else {
      buttons.add(new DialogCloseButton(this, "Close", null));
    }
    buttons.add(new ViewOutputAction(this, this.container, true));
    buttons.add(new ViewOutputAction(this, this.container, false));
    add(buttons, new GridBagConstraints(1, 2, 2, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, SlurpUtils.zeroInsets(), 0, 0));
    pack();
    // Refreshed after pack so the tree is laid out at its packed size.
    ServerTools.refreshTree(tree, (Component) null);
    Slurp.getInstance().centerDialog(this);
    // Modal, so the constructor returns only after the dialog closes and callers can then read
    // runData.
    setVisible(true);
  }

  /**
   * Build run data from the current tree values.
   * 
   * @return data component
   */
  @Override
  public RunData getRunData() {
    // The result reflects the tree as shown, including edits and any truncated lists.
    return new SlpData(tree).toRunData(container);
  }

  /**
   * Find the first descendent missing a value in the tree that holds a required field with no default.
   * 
   * @param node node to begin search from
   * @return descendent missing
   */
  final DefaultMutableTreeNode findMissingRequiredNode(final DefaultMutableTreeNode node) {
    for (int i = 0; i < node.getChildCount(); i++) {
      DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(i);
      DataNode data = (DataNode) child.getUserObject();
      SlpField userField = data.getField();
      SlpElement userValue = data.getElement();
      // A field default counts as a value, so a required field with a default is never reported.
      if (userValue == null) {
        userValue = userField.getDefaultValue();
      }
      if (userField.isRequired()) {
        if (userValue == null) {
          // node missing value for a required field with no default
          return child;
        }
      }
      if (userField.isContainerField()) {
        // A list node's children are its entries, so each entry is searched separately.
        if (userField.isList()) {
          // check indirect contained lists
          for (int j = 0; j < child.getChildCount(); j++) {
            DefaultMutableTreeNode missing = findMissingRequiredNode((DefaultMutableTreeNode) child.getChildAt(j));
            if (missing != null) {
              return missing;
            }
          }
        } else {
          DefaultMutableTreeNode missing = findMissingRequiredNode(child);
          if (missing != null) {
            return missing;
          }
        }
      }
    }
    // Null when every required field has a value or default; otherwise the first missing node in
    // depth-first order.
    return null;
  }

  /**
   * Show the popup menu for the tree node under the mouse.
   * 
   * @param event mouse event
   */
  void showPopupMenu(final MouseEvent event) {
    // The path is null when the click is not on a node, and then no menu is shown.
    TreePath path = tree.getPathForLocation(event.getX(), event.getY());
    if (path != null) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
      TreePopupMenu menu = new TreePopupMenu(tree, node, detailPanel);
      menu.show(event.getComponent(), event.getX(), event.getY());
    }
  }

  /**
   * Show the non container node under the mouse in the detail panel, or clear the panel.
   * 
   * @param event mouse event
   */
  void showSelectedNode(final MouseEvent event) {
    TreePath path = tree.getPathForLocation(event.getX(), event.getY());
    if (path != null) {
      DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
      Object userObject = node.getUserObject();
      // Container nodes and non-data nodes clear the detail panel instead of showing an editor.
      if (userObject instanceof DataNode && ((DataNode) userObject).getField().getType() != FieldType.CONTAINER) {
        detailPanel.setTreeNode(tree, node);
        return;
      }
    }
    detailPanel.setTreeNode(tree, null);
  }
}
