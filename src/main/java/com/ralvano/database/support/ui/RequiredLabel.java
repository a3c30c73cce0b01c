/*
 * Label that shows the HTML-escaped text followed by a red asterisk, with its minimum size pinned
 * to its preferred size.
 */
package com.ralvano.database.support.ui;

import javax.swing.JLabel;

import org.apache.commons.text.StringEscapeUtils;

public final class RequiredLabel extends JLabel
{
   public RequiredLabel(String s)
   {
      super(new StringBuilder("<html>").append(StringEscapeUtils.escapeHtml4(s)).append("<font color=#ff0000>*</font></html>").toString());
      setMinimumSize(getPreferredSize());
   }
}
