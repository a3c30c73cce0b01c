/*
 * Text area whose minimum size is fixed at construction to its preferred size, so layouts that
 * honour minimum sizes cannot shrink it below its initial text, rows or columns.
 */
package com.ralvano.database.support.ui;

import javax.swing.JTextArea;

public class TextArea extends JTextArea
{
   public TextArea(int rows, int columns)
   {
      super(rows, columns);
      setMinimumSize(getPreferredSize());
   }


   public TextArea(String text, int rows, int columns)
   {
      super(text, rows, columns);
      setMinimumSize(getPreferredSize());
   }


   public TextArea(String s)
   {
      super(s);
      setMinimumSize(getPreferredSize());
   }
}
