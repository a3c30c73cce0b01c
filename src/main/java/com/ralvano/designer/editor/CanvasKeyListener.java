/*
 * Handles key presses on the design canvas. Delete removes the selected panels, and Ctrl+A, Ctrl+C
 * and Ctrl+S select all, copy the selection, or drop the config-held copy. Every key first goes
 * through RunDialog.confirmAbort, and the key is ignored when that returns false.
 */
package com.ralvano.designer.editor;

import com.ralvano.outputview.RunDialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * respond to keyboard interaction
 */
final class CanvasKeyListener extends KeyAdapter
{
  private DesignCanvas canvas;

  /**
   *
   * @param canvas DesignCanvas
   */
  CanvasKeyListener(DesignCanvas canvas)
  {
    this.canvas = canvas;
  }

  /**
   *
   * @param event KeyEvent
   */
  public final void keyPressed(KeyEvent event)
  {
    if (!RunDialog.confirmAbort())
    {
      return;
    }
    final int keyCode = event.getKeyCode();
    // delete selected components, else the layer handles it
    if (keyCode == KeyEvent.VK_DELETE)
    {
      if (canvas.countSelected() > 0)
      {
        canvas.deleteSelected();
      }
      else
      {
        // With nothing selected, Delete goes to the connection layer's connectFlowAndRefresh
        // instead.
        canvas.componentLayer.connectFlowAndRefresh();
      }
    }
    else
    {
      // control-key shortcuts
      if((event.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) != 0)
      {
        if(keyCode == KeyEvent.VK_A)
        {
          canvas.selectAll();
        }
        else if (keyCode == KeyEvent.VK_C)
        {
          canvas.copySelected();
        }
        else if(keyCode == KeyEvent.VK_S && canvas.isInConfig())
        {
          // Ctrl+S only acts while isInConfig is true; discardChanges clears that flag, so the tab
          // is updated afterwards to show the new state.
          canvas.discardChanges();
          canvas.app.getWorkspace().updateTabComponent(canvas);
        }
      }
    }
  }
}
