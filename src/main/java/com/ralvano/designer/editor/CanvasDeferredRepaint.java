package com.ralvano.designer.editor;

/**
 * delayed repaint for pasted components
 */
final class CanvasDeferredRepaint
    implements Runnable
{
  private DesignCanvas canvas;

  /**
   *
   * @param canvas DesignCanvas
   */
  CanvasDeferredRepaint(DesignCanvas canvas)
  {
    this.canvas = canvas;
  }

  /**
   * perform action
   */
  public final void run()
  {
    // Runs on the event thread after the layout queued by the paste.
    canvas.repaint();
  }
}
