package com.ralvano.database.support.ui;

import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.border.LineBorder;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

public class UndoTextArea extends TextArea implements KeyListener
{
   public UndoTextArea(String text)
   {
      super(text);
      getDocument().addUndoableEditListener(undoManager);
      addKeyListener(this);
   }


   public UndoTextArea(String text, int rows, int columns)
   {
      super(text, rows, columns);
      getDocument().addUndoableEditListener(undoManager);
      addKeyListener(this);
   }


   public final void configureReadOnly(Color color)
   {
      setLineWrap(true);
      setWrapStyleWord(true);
      getCaret().setBlinkRate(0);
      setDisabledTextColor(getForeground());
      setEnabled(false);
      setBorder(new LineBorder(color));
   }


   @Override
   protected void processFocusEvent(FocusEvent e)
   {
      if (e.getID() != FocusEvent.FOCUS_LOST)
         super.processFocusEvent(e);
   }


   @Override
   public void keyTyped(KeyEvent e)
   {
      if (e.isControlDown())
      {
         if (e.getKeyChar() == '\u001a')             // ctrl-Z
         {
            try
            {
               undoManager.undo();
            }
            catch (CannotUndoException ex) {  }
         }

         else if (e.getKeyChar() == '\u0019')        // ctrl-Y
         {
            try
            {
               undoManager.redo();
            }
            catch (CannotRedoException ex) {  }
         }

         else if (e.getKeyChar() == '\u0006')        // ctrl-F
            findDialog.open(true);

         else if (e.getKeyChar() == '\u0012')        // ctrl-R
            if (!findDialog.hasText())
               findDialog.open(!e.isShiftDown());
            else if (e.isShiftDown())
               findDialog.searchBackward();
            else
               findDialog.searchForward();
      }
   }


   @Override
   public void keyPressed(KeyEvent e)
   {
   }


   @Override
   public void keyReleased(KeyEvent e)
   {
   }


   private UndoManager undoManager = new UndoManager();
   private FindDialog findDialog = new FindDialog(this);
}
