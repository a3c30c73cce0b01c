/*
 * Base for action buttons whose default inner margin is replaced by zero insets, in both the text
 * and the icon form.
 */
package com.ralvano.a.l.button;

import com.ralvano.support.SlurpUtils;

import javax.swing.Icon;

public abstract class MarginButton extends ActionButton
   {
   public MarginButton(String s, String h)
      {
      super(s, h);
      setMargin(SlurpUtils.zeroInsets());
      }
   public MarginButton(Icon i, String h)
      {
      super(i, h);
      setMargin(SlurpUtils.zeroInsets());
      }
   }
