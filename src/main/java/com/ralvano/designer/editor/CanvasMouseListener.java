package com.ralvano.designer.editor;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * detects clicks & selection rectangle drawing
 */
final class CanvasMouseListener extends MouseAdapter
{
  private DesignCanvas canvas;

  /**
   *
   * @param canvas DesignCanvas
   */
  CanvasMouseListener(DesignCanvas canvas)
  {
    this.canvas = canvas;
  }

  /**
   * popup shows the menu, left button selects or starts a selection rectangle
   *
   * @param event MouseEvent
   */
  public final void mousePressed(MouseEvent event)
  {
    // Set on every press so the selection rectangle has both corners as soon as dragStart is set.
    canvas.dragCurrent = event.getPoint();
    // The popup trigger is checked on press and on release because platforms differ on which event
    // carries it.
    if (event.isPopupTrigger())
    {
      EditorPopupMenu menu = new EditorPopupMenu(canvas, event.getPoint());
      menu.show(event.getComponent(), event.getX(), event.getY());
      return;
    }
    // check mouse-back and -forward clicks (not always supported by hardware)
    else if (event.getButton() == 4)
    {
      canvas.app.selectPreviousService(false);
      return;
    }
    else if (event.getButton() == 5)
    {
      canvas.app.selectNextService();
      return;
    }
    else
    {
      // left button deselects all
      if (event.getButton() == MouseEvent.BUTTON1)
      {
        // A left press clears the selection first, even when it then hits a flow.
        canvas.deselectAll();
      }
      // clicking arrow selects flow
      if (!canvas.componentLayer.handleClick(event))
      {
        // on left button, start drag-select
        if (event.getButton() == MouseEvent.BUTTON1)
        {
          // A drag selection starts only when the press did not hit a flow.
          canvas.dragStart = event.getPoint();
        }
      }
    }
    canvas.requestFocus();
    canvas.app.getWorkspace().selectInPalette(canvas.service);
    canvas.repaint();
  }

  /**
   * finish selection rectangle
   *
   * @param event MouseEvent
   */
  public final void mouseReleased(MouseEvent event)
  {
    if (event.isPopupTrigger())
    {
      EditorPopupMenu menu = new EditorPopupMenu(canvas, event.getPoint());
      menu.show(event.getComponent(), event.getX(), event.getY());
    }
    else if (canvas.dragStart != null)
    {
      // Clearing dragStart stops the rectangle from being painted.
      canvas.dragStart = null;
      canvas.repaint();
    }
  }

}
