/*
 * Mouse handling for the container editor's tree, reading the editor's package-private tree and
 * input fields directly. A double-click on a data field that has a constant id opens the constants
 * dialog; otherwise a popup trigger shows the node popup menu, and a left click on empty space
 * clears the selection. The popup is handled in both mousePressed and mouseReleased because Swing
 * platforms differ on which of the two reports the popup trigger.
 */
package com.ralvano.container.editor;

import com.ralvano.editor.field.TreeNodePopupMenu;
import com.ralvano.tree.constants.MaintainConstantsDialog;
import com.ralvano.schema.interFace.SlpDataField;
import com.ralvano.schema.interFace.SlpField;
import com.ralvano.schema.interFace.SlpTargetDataField;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Objects;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

final class EditorMouseListener extends MouseAdapter {
      private ContainerEditor editor;

      EditorMouseListener(ContainerEditor e) {
        editor = e;
     }

      @Override
      public final void mousePressed(MouseEvent e) {
         // A double-click on a data field with a constant id edits it through a temporary target
         // field. The field takes whatever id the dialog left selected, and a changed id marks the
         // editor modified. The early return skips popup and selection handling.
         if (e.getClickCount() > 1) {
            Point point = new Point(e.getX(), e.getY());
            TreePath path = editor.tree.getPathForLocation(point.x, point.y);
            if (path != null) {
               DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
               SlpField field = (SlpField)node.getUserObject();
               if (field.isDataField()) {
                  SlpDataField df = ((SlpDataField)field);
                  if (df.getConstId() != null) {
                     // The dialog edits a throwaway field built from the type, list flag and
                     // constant id, so the real field changes only after the dialog returns.
                     SlpTargetDataField temp = new SlpTargetDataField(df.getType(), df.isList(),
                           df.getConstId());
                     new MaintainConstantsDialog(temp);
                     if (!Objects.equals(temp.getConstId(), df.getConstId()))
                        editor.reload();
                     // Copied back even when unchanged; the repaint lets the renderer show the new
                     // id.
                     df.setConstId(temp.getConstId());
                     editor.tree.repaint();
                     return;
                  }
               }
            }
         }

         if (e.isPopupTrigger()) {
            Point point = new Point(e.getX(), e.getY());
            // point stays in tree coordinates for the path lookup, while pt1 is converted to
            // screen coordinates for the popup menu.
            Point pt1 = new Point(e.getX(), e.getY());
            SwingUtilities.convertPointToScreen(pt1, e.getComponent());
            TreePath path = editor.tree.getPathForLocation(point.x, point.y);
            // path is null when the click misses every node, and it is passed on as is.
            TreeNodePopupMenu popup = new TreeNodePopupMenu(editor, null,
                  pt1, !editor.input, path);
            popup.show(e.getComponent(), e.getX(), e.getY());
         }
         else if (SwingUtilities.isLeftMouseButton(e)) {
            Point point = e.getPoint();
            TreePath path = editor.tree.getPathForLocation(point.x, point.y);
            // A left click between or beyond nodes clears the selection.
            if (path == null) {
               editor.tree.clearSelection();
            }
         }
      }

      @Override
      public final void mouseReleased(MouseEvent e) {
         // Same popup handling as mousePressed, for platforms that report the trigger on release.
         if (e.isPopupTrigger()) {
            Point point = new Point(e.getX(), e.getY());
            Point pt1 = new Point(e.getX(), e.getY());
            SwingUtilities.convertPointToScreen(pt1, e.getComponent());
            TreePath path = editor.tree.getPathForLocation(point.x, point.y);
            TreeNodePopupMenu popup = new TreeNodePopupMenu(editor, null,
                  pt1, !editor.input, path);
            popup.show(e.getComponent(), e.getX(), e.getY());
         }
      }
   }
