package com.ralvano.designer.editor;

import com.ralvano.support.SlurpUtils;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * update drag markers on move / drag
 */
final class CanvasMotionListener
    implements MouseMotionListener
{
  private DesignCanvas canvas;
  /**
   * last tooltip set, so it is only set when it changes
   */
  private String lastToolTip;

  /**
   *
   * @param canvas DesignCanvas
   */
  CanvasMotionListener(DesignCanvas canvas)
  {
    this.canvas = canvas;
  }

  /**
   *
   * @param event MouseEvent
   */
  public final void mouseMoved(MouseEvent event)
  {
    // just show tooltip as requested
    String desc = canvas.componentLayer.describeFlowAt(event.getPoint());
    // The tooltip is only set when its text changes, not on every move.
    if (!SlurpUtils.objectsEqual(lastToolTip, desc))
    {
      canvas.setToolTipText(lastToolTip = desc);
    }
  }

  /**
   * track mouse for rubber-band selection rectangle
   *
   * @param event MouseEvent
   */
  public final void mouseDragged(MouseEvent event)
  {
    if (canvas.dragStart != null)
    {
      // mouse position is null while the pointer is outside
      Point position = canvas.getMousePosition();
      // Outside the canvas, dragCurrent keeps the last inside point, so the rectangle stops at the
      // edge.
      if (position != null)
      {
        canvas.dragCurrent = position;
      }
      // The selection is recomputed on every drag event, so panels leave it again when the
      // rectangle shrinks.
      canvas.selectIntersecting();
    }
  }

}
