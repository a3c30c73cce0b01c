package com.ralvano.designer.editor;

/**
 * deferred repaint after a rebuild
 */
final class CanvasRepaintTask
    implements Runnable
{
  private DesignCanvas canvas;

  /**
   *
   * @param canvas DesignCanvas
   */
  CanvasRepaintTask(DesignCanvas canvas)
  {
    this.canvas = canvas;
  }

  /**
   * perform action
   */
  public final void run()
  {
    // Runs on the event thread after the work queued by the rebuild.
    canvas.repaint();
  }
}
