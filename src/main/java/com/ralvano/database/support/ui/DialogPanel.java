package com.ralvano.database.support.ui;

import javax.swing.JPanel;

/**
 * Content hosted by a ContentFrame. setFrame must run before setFrameTitle or close, since both
 * use the frame.
 */
public abstract class DialogPanel extends JPanel
{
   public final void setFrame(ContentFrame f)
   {
      frame = f;
   }


   /**
    * Read by ContentFrame as the initial frame title.
    */
   public abstract String getTitle();


   /**
    * Subclasses can call this method in response to title-modifying changes.
    */
   public final void setFrameTitle(String title)
   {
      frame.setTitle(title);
   }


   /**
    * Subclasses can override this method to perform behavior when the <code>ContentFrame</code>
    * becomes activated.
    */
   public void onActivate() {}


   /**
    * Subclasses may call this method to close the host <code>ContentFrame</code>.
    */
   public final void close()
   {
      frame.dispose();
   }


   /**
    * Subclasses can override this method to prevent the <code>ContentFrame</code>
    * from closing.
    */
   public boolean canClose()
   {
      return true;
   }


   private ContentFrame frame;
}
