/*
 * Shared user interface constants: a set of fixed RGB colors and a one-character symbol string
 * built from a Unicode code point.
 */
package com.ralvano.support;

import java.awt.Color;

/**
 * Predefined colors for the application.
 */
public final class Colors {

	/**
	 * Character.toChars turns the code point into its UTF-16 chars, which new String then wraps as
	 * the symbol's text.
	 */
	public static final String infinitySymbol = new String(Character.toChars(8734));
	
	public static final Color panelGrey = new Color(220, 220, 220);
	public static final Color mutedGrey = new Color(130, 130, 130);
	public static final Color errorRed = new Color(255, 120, 120);
	public static final Color errorPink = new Color(255, 204, 204);
	public static final Color infoBlue = new Color(51, 153, 255);
	/**
	 * disabledGrey and neutralGrey below both refer to the same Color.LIGHT_GRAY constant, so they
	 * are equal.
	 */
	public static final Color disabledGrey = Color.LIGHT_GRAY;
	public static final Color successGreen = new Color(0x00, 0xa8, 0x2d);
	public static final Color brightGreen = new Color(0x07, 0xda, 0x63);
	public static final Color neutralGrey = Color.LIGHT_GRAY;
	public static final Color backgroundGrey = new Color(240, 240, 240);
	public static final Color noteYellow = new Color(255, 255, 230);
	public static final Color paleBlue = new Color(230, 247, 255);
	public static final Color softCyan = new Color(204, 238, 255);
	
}
