/*
 * Fixed 12×12 handle that resizes the ComponentPanel that owns it by dragging. A single press that
 * is not a popup trigger records the press point and shows the south-east resize cursor on the
 * owner's editor. Each drag then resizes the owner by the offset from that point, and release
 * clears the point and restores the default cursor.
 */
package com.ralvano.database.support.ui;

import com.ralvano.diagram.editor.ComponentPanel;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JComponent;

public final class ResizeHandle extends JComponent implements MouseListener, MouseMotionListener
{
   public ResizeHandle(ComponentPanel owner)
   {
      this.owner = owner;
      addMouseListener      (this);
      addMouseMotionListener(this);
   }


   public final Dimension getPreferredSize()
   {
      return ResizeHandle.size;
   }


   public final Dimension getMaximumSize()
   {
      return ResizeHandle.size;
   }


   public final Dimension getMinimumSize()
   {
      return ResizeHandle.size;
   }


   public final void mousePressed(MouseEvent event)
   {
      // Double-click presses and popup triggers leave dragStart null, so the drags that follow do
      // nothing.
      if ((event.getClickCount() == 1) && !event.isPopupTrigger())
      {
         owner.getEditor().setCursor(ResizeHandle.resizeCursor);
         dragStart = event.getPoint();
      }
   }


   public final void mouseDragged(MouseEvent event)
   {
      if (dragStart != null)
      {
         // Offsets are measured from the press point in the handle's own coordinates, for example
         // a press at (5,5) and a drag event at (9,7) grow the owner by 4 by 2.
         final int dx = event.getX() - dragStart.x;
         final int dy = event.getY() - dragStart.y;
         owner.resizeTo(owner.getWidth() + dx, owner.getHeight() + dy, false);
      }
   }


   public final void mouseMoved(MouseEvent e)
   {
   }


   public final void mouseReleased(MouseEvent event)
   {
      // Runs on every release, even when the press was ignored, so the cursor always returns to
      // the default.
      dragStart = null;
      owner.getEditor().setCursor(ResizeHandle.defaultCursor);
   }


   public final void mouseClicked(MouseEvent event)
   {
   }


   public final void mouseEntered(MouseEvent event)
   {
   }


   public final void mouseExited(MouseEvent event)
   {
   }


   private ComponentPanel owner;
   private Point dragStart;
   private static Dimension size = new Dimension(12, 12);
   private static Cursor resizeCursor  = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
   private static Cursor defaultCursor = Cursor.getDefaultCursor();
}
