/*
 * Ties a panel-hosting ContentFrame to the current view over its lifetime. On open the frame is
 * attached as an editor window. On close it is detached and focus goes back to the current editor.
 * Activations after the first are passed to the panel, and close requests go through the panel's
 * canClose.
 */
package com.ralvano.database.support.ui;

import com.ralvano.Slurp;

import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Registers the frame with the current view and asks the panel before closing it.
 */
final class ContentFrameListener extends InternalFrameAdapter
{
   ContentFrameListener(ContentFrame frame, Slurp s, DialogPanel panel)
   {
      this.frame = frame;
      this.s     = s    ;
      this.panel = panel;
   }


   @Override
   public final void internalFrameOpened(InternalFrameEvent e)
   {
      s.getCurrentView().attachEditorWindow(frame);
   }


   @Override
   public final void internalFrameActivated(InternalFrameEvent e)
   {
      // The first activation is swallowed, so onActivate runs only on the second and later
      // activations.
      if (firstActivation) firstActivation = false;
      else panel.onActivate();
   }


   @Override
   public final void internalFrameClosing(InternalFrameEvent e)
   {
      // When canClose returns false nothing happens, and because the frame uses
      // DO_NOTHING_ON_CLOSE it stays open.
      if (panel.canClose()) frame.dispose();
   }


   @Override
   public final void internalFrameClosed(InternalFrameEvent e)
   {
      s.getCurrentView().detachEditorWindow(frame);
      // Runs after detaching, so focus moves to an editor other than the frame just closed.
      s.focusCurrentEditor();
   }


   private boolean firstActivation = true;
   private ContentFrame frame;
   private final Slurp s;
   private final DialogPanel panel;
}
