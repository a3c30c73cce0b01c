/*
 * Swing action that moves the canvas's selected panels off the canvas through cutSelected. It is
 * disabled while a run is active.
 */
package com.ralvano.designer.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.ralvano.outputview.RunDialog;

public final class CutComponentAction
    extends AbstractAction
{
  private DesignCanvas canvas;

  /**
   *
   * @param canvas DesignCanvas
   */
  public CutComponentAction(DesignCanvas canvas)
  {
    super("Cut Selected Component"+(canvas.countSelected() > 1? "s":""));
    this.canvas = canvas;
    setEnabled(!RunDialog.isRunActive());
  }

  /**
   *
   * @param e ActionEvent
   */
  public final void actionPerformed(ActionEvent e)
  {
    canvas.cutSelected();
    // Cutting changes the service, so restoreOriginal puts the kept copy into the config's
    // original services if it is not there yet, and then repaints.
    canvas.restoreOriginal();
  }

}
