/*
 * Border that paints an optional icon and a bold label across its top strip, a rounded frame
 * padding pixels thick, and a small corner mark at the bottom right. The top inset grows with the
 * font: max(20, fontSize + 5). The font size is static, so it is shared by every instance and set
 * to 7/8 of the configured size. textWidth is an estimate, made with a JLabel, of the width the
 * label needs.
 */
package com.ralvano.database.support.ui;

import com.ralvano.support.SettingsStore;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.AbstractBorder;

public final class IconLabelBorder extends AbstractBorder
{
   public IconLabelBorder(ImageIcon icon, String text, int padding)
   {
      this.icon    = icon   ;
      this.text    = text   ;
      textColor    = Color.BLACK;
      shadowColor  = textColor;
      this.padding = padding;
      // For example fontSize 14 gives max(20, 19) = 20, and fontSize 24 gives 29.
      topInset     = Math.max(TOP_INSET, fontSize + 5);
      // The text starts 4 pixels after the icon, or at 4 when there is no icon.
      textStart    = (icon == null? 0: icon.getIconWidth()) + 4;
      // For example a 16-pixel icon, a 100-pixel label and padding 3 give 20 + 100 + 6 + 5 = 131.
      textWidth    = textStart + (int) new JLabel(text).getPreferredSize().getWidth() + (padding << 1) + 5;
   }


   public final void setText(String text)
   {
      textWidth = textStart + (int) new JLabel(this.text = text).getPreferredSize().getWidth() + (padding << 1) + 5;
   }


   public final void setShadowColor(Color c) { shadowColor = c; }
   public final void setTextColor  (Color c) { textColor   = c; }
   /**
    * textWidth is not recomputed here, so it keeps the padding in force at the last constructor or
    * setText call.
    */
   public final void setPadding(int padding) { this.padding = padding; }


   public final int getTopInset () { return topInset; }
   public final int getTextWidth() { return textWidth; }


   @Override
   public final boolean isBorderOpaque()
   {
      return true;
   }


   public static void setFontSize(int size)
   {
      // Integer division truncates, for example size 12 gives 84 / 8 = 10. The value applies to
      // every border.
      fontSize = (size * 7) / 8;
   }


   @Override
   public final void paintBorder(Component c, Graphics g, int x, int y, int w, int h)
   {
      final Graphics2D g2 = (Graphics2D) g.create();

      if (icon != null) g2.drawImage(icon.getImage(), x + padding, y + padding, null);

      g2.setColor(shadowColor);
      g2.setFont(new Font("Dialog", Font.BOLD, fontSize));
      g2.setColor(textColor);
      // The baseline sits fontSize below the padded top, so the text fills the top strip reserved
      // by the inset.
      g2.drawString(text, padding + x + textStart, padding + y + fontSize);

      // Each pass draws one rounded rectangle 1 pixel further in on every side, so the rings build
      // a band padding pixels wide. With padding 0 no ring is drawn.
      for (int xx = x, yy = y, ww = w, hh = h, i = 0; i < padding; i++, xx++, yy++, ww -= 2, hh -= 2)
         g2.drawRoundRect(xx, yy, ww - 1, hh - 1, 10, 10);

      // This line and the next form an 8-pixel right angle just inside the bottom-right corner of
      // the frame.
      g2.drawLine(x+w-1-padding, y+h-1-padding-8, x+w-1-padding, y+h-1-padding  );
      g2.drawLine(x+w-1-padding-8, y+h-1-padding, x+w-1-padding, y+h-1-padding  );
      // Disposes the copy made by g.create, so the font and colour changes do not carry over to
      // the caller's Graphics.
      g2.dispose();
   }


   @Override
   public final Insets getBorderInsets(Component c)
   {
      // Recomputed here because setFontSize may have changed the shared size since this border was
      // built.
      topInset = Math.max(TOP_INSET, fontSize + 5);
      return new Insets(topInset + padding, padding, padding, padding);
   }


   @Override
   public final Insets getBorderInsets(Component c, Insets insets)
   {
      topInset = Math.max(TOP_INSET, fontSize + 5);
      insets.left = insets.right = insets.bottom = padding;
      insets.top  = topInset + padding;
      return insets;
   }


   private static int   fontSize = (SettingsStore.getFontSize() * 7) / 8;

   private int topInset, padding, textStart, textWidth;
   private String text;
   private ImageIcon icon;
   private Color shadowColor, textColor;

   private static final int TOP_INSET = 20;
}
