/*
 * Swing action that copies the canvas's selected panels through copySelected. It is disabled while
 * a run is active.
 */
package com.ralvano.designer.editor;

import com.ralvano.outputview.RunDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class CopyComponentAction
    extends AbstractAction
{
  private DesignCanvas canvas;

  /**
   *
   * @param canvas DesignCanvas
   */
  public CopyComponentAction(DesignCanvas canvas)
  {
    // The selection is counted once, when the action is built, so the label reads "Components"
    // only if more than one was selected then.
    super("Copy Selected Component"+(canvas.countSelected() > 1? "s":""));
    this.canvas = canvas;
    setEnabled(!RunDialog.isRunActive());
  }

  /**
   *
   * @param e ActionEvent
   */
  public final void actionPerformed(ActionEvent e)
  {
    canvas.copySelected();
  }

}
