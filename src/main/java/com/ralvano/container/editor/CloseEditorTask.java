/*
 * Runnable run later on the Swing event thread that tells the user the edited container is gone,
 * then closes the editor.
 */
package com.ralvano.container.editor;

import com.ralvano.support.SlurpUtils;

final class CloseEditorTask implements Runnable {
   private ContainerEditor editor;

   CloseEditorTask(ContainerEditor e) {
      editor = e;
   }

   @Override
   public final void run() {
      SlurpUtils.showWrappedMessage("Editor closed because the container no longer exists");
      editor.close();
   }
}
