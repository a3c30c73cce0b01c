/*
 * Hosts one of two kinds of content in an internal frame. A DialogPanel gets a normal titled
 * window that can be resized, closed, maximized and iconified. Its size comes from the panel, it
 * is placed and clamped to the workspace, and it is wired both ways so the panel can retitle or
 * close it. A DesignCanvas instead fills a maximized frame with no title bar or border, sitting on
 * the content layer behind ordinary frames.
 */
package com.ralvano.database.support.ui;

import com.ralvano.Slurp;
import com.ralvano.designer.editor.DesignCanvas;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JInternalFrame;
import javax.swing.JLayeredPane;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicInternalFrameUI;

public final class ContentFrame extends JInternalFrame
{
   public ContentFrame(DialogPanel panel, Point p)
   {
      this.panel = panel;
      final Slurp s = Slurp.getInstance();

      getContentPane().add(panel);
      setTitle(panel.getTitle());
      // With no point the panel is centred in the workspace; otherwise it is centred on p.
      setLocation  (p == null? s.centerInWorkspace(panel): Slurp.centerAt(panel, p));
      pack();
      final Rectangle r;
      // Runs after pack so the packed size is what gets clamped, and the rectangle is then applied
      // with setBounds so any change made during clamping takes effect.
      s.clampToWorkspace(r = getBounds());
      setBounds(r);

      setResizable  (true );
      setClosable   (true );
      setMaximizable(true );
      setIconifiable(true );
      // Closing is left to ContentFrameListener, which disposes the frame only when the panel's
      // canClose agrees.
      setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

      // Must happen before the panel calls setFrameTitle or close, since both use this frame.
      panel.setFrame(this);
      addInternalFrameListener(new ContentFrameListener(this, s, panel));

      setVisible(true);
   }


   public ContentFrame(DesignCanvas com)
   {
      ((BasicInternalFrameUI) getUI()).setNorthPane(null);      //Remove any signs of a window-like title bar
      // A refused maximize is ignored, leaving the frame at whatever size it already has.
      try { setMaximum(true); } catch (Exception e) {}          //Fill the screen.
      setBorder(new EmptyBorder(0,0,0,0));
      setLayer (JLayeredPane.FRAME_CONTENT_LAYER);
      getContentPane().add(com);
      com.setDesktop(this);
      setVisible(true);
   }


   public final DialogPanel getPanel() { return panel; }

   private ContentFrame() {}

   /**
    * Stays null for frames built around a DesignCanvas, so getPanel returns null for them.
    */
   private DialogPanel panel;
}
