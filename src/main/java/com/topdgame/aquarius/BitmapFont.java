package com.topdgame.aquarius;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A text face of the game. This build draws it with a device font in the colour each call
 * passes, so no glyph images are needed.
 */
public class BitmapFont {

	private final Font font;

	public BitmapFont(Font font) {
		this.font = font;
	}

	public int getHeight() {
		return font.getHeight();
	}

	public void drawString(Graphics g, String s, int x, int y, int anchor, int rgb) {
		g.setFont(font);
		g.setColor(rgb);
		g.drawString(s, x, y, anchor);
	}

	public void drawText(Graphics g, String s, int x, int y, int anchor, int rgb) {
		drawString(g, s, x, y, anchor, rgb);
	}

	public void draw(Graphics g, String s, int x, int y, int anchor, int rgb) {
		drawString(g, s, x, y, anchor, rgb);
	}

	/** Glyphs this face lacks would come from fallback; the device font has them all. */
	public void drawWithFallback(Graphics g, String s, BitmapFont fallback, int x, int y, int anchor, int rgb) {
		drawString(g, s, x, y, anchor, rgb);
	}

	public static String[] wrapText(String s, int maxW, int wideW, int narrowW) {
		return TextUtil.wrap(s, maxW, wideW, narrowW);
	}

	/** A panel filled with fillRgb inside a border of the given width in borderRgb. */
	public static void drawFrame(Graphics g, int x, int y, int w, int h, int fillRgb, int border, int borderRgb) {
		g.setColor(borderRgb);
		g.fillRect(x, y, w, h);
		g.setColor(fillRgb);
		g.fillRect(x + border, y + border, w - 2 * border, h - 2 * border);
	}

	public static void fillPanel(Graphics g, int x, int y, int w, int h, int fillRgb, int border, int borderRgb) {
		drawFrame(g, x, y, w, h, fillRgb, border, borderRgb);
	}

	/**
	 * A header label: white text in face f (or fallback when f is missing) with a dark outline
	 * as wide as style.
	 */
	public static void drawText(BitmapFont f, BitmapFont fallback, Graphics g, String s, int x, int y, int anchor, int style) {
		BitmapFont face = f != null ? f : fallback;
		for (int d = -style; style > 0 && d <= style; d += style)
			for (int e = -style; e <= style; e += style)
				if (d != 0 || e != 0)
					face.drawString(g, s, x + d, y + e, anchor, 0x301808);
		face.drawString(g, s, x, y, anchor, 0xFFFFFF);
	}

	public static void drawShadowedString(BitmapFont f, BitmapFont fallback, Graphics g, String s, int x, int y, int anchor, int style) {
		drawText(f, fallback, g, s, x, y, anchor, style);
	}
}
