/*
 * Stand-in for Nokia's UI API (com.nokia.mid.ui), which no Maven registry serves. Nokia declares
 * DirectGraphics as an interface; this one is a class bound to a MIDP 2 Graphics, and only the
 * members this game calls are here.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics {

	public static final int FLIP_HORIZONTAL = 0x2000;
	public static final int FLIP_VERTICAL = 0x4000;

	private final Graphics g;

	DirectGraphics(Graphics g) {
		this.g = g;
	}

	/** Draws img flipped as manipulation says: 0, FLIP_HORIZONTAL, FLIP_VERTICAL or both. */
	public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
		int t;
		switch (manipulation & (FLIP_HORIZONTAL | FLIP_VERTICAL)) {
		case FLIP_HORIZONTAL:
			t = Sprite.TRANS_MIRROR;
			break;
		case FLIP_VERTICAL:
			t = Sprite.TRANS_MIRROR_ROT180;
			break;
		case FLIP_HORIZONTAL | FLIP_VERTICAL:
			t = Sprite.TRANS_ROT180;
			break;
		default:
			g.drawImage(img, x, y, anchor);
			return;
		}
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), t, x, y, anchor);
	}
}
