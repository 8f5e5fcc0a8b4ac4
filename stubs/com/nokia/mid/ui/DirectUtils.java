/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which no Maven registry serves. On a Nokia
 * handset the real classes are used; here the calls map onto MIDP 2 Graphics.drawRegion.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public final class DirectUtils {

	private DirectUtils() {
	}

	public static DirectGraphics getDirectGraphics(Graphics g) {
		return new DirectGraphics(g);
	}
}
