/*
 * Text field whose minimum size is fixed at construction to its preferred size, so layouts cannot
 * shrink it below that.
 */
package com.ralvano.database.support.ui;

import javax.swing.JTextField;

public final class TextField extends JTextField
{
   public TextField(int columns)
   {
      super(columns);
      setMinimumSize(getPreferredSize());
   }


   public TextField(String text, int columns)
   {
      super(text, columns);
      setMinimumSize(getPreferredSize());
   }
}
