package com.ralvano.outputview;

import com.ralvano.runtime.service.data.RunData;
import com.ralvano.schema.data.SlpData;
import com.ralvano.support.SlurpUtils;

import javax.swing.JDialog;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import com.ralvano.a.l.button.DialogCloseButton;

/**
 * Save action to accept data view changes.
 * 
 */
final class SaveDataAction extends DialogCloseButton {
  /** Owner panel*/
  private DataTreeDialog owner;
  
  /**
   * Construct SaveDataAction.
   * 
   * @param panel panel
   * @param dialog owning dialog
   * @param text text
   * @param icon icon
   */
  SaveDataAction(final DataTreeDialog panel, final JDialog dialog, final String text, final String icon) {
    super(dialog, text, null);
    this.owner = panel;
  }
 /**
  * Save tree values back to the dialog run data. 
  * 
  * @return true unless missing required values
  */
  @Override
  public boolean shouldClose() {
    // The search starts at the model root and stops at the first missing node in depth-first
    // order.
    DefaultMutableTreeNode missing = owner.findMissingRequiredNode((DefaultMutableTreeNode) ((DefaultTreeModel) owner.tree.getModel()).getRoot());
    if (missing != null) {
      // The missing node is expanded and scrolled into view while the dialog stays open for
      // correction.
      owner.tree.expandPath(new TreePath(missing.getPath()));
      owner.tree.scrollPathToVisible(new TreePath(missing.getPath()));
      owner.tree.repaint();
      SlurpUtils.showWrappedMessage("Required data is missing");
      return false;
    } else {
      // replace data values with modified view
      RunData newData = new SlpData(owner.tree).toRunData(owner.container);
      // Clearing and refilling the caller's own RunData changes it in place, so holders of that
      // object see the edits, and keys absent from the tree are dropped.
      owner.runData.getElements().clear();
      // Reached only when Save is enabled, which means no lists were cut from the view.
      owner.runData.getElements().putAll(newData.getElements());
      return true;
    }
  }
}
