package com.topdgame.aquarius;

import java.util.Vector;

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

	/** Glyphs this face lacks would come from fallback; the device font has them all. */
	public void drawWithFallback(Graphics g, String s, BitmapFont fallback, int x, int y, int anchor, int rgb) {
		drawString(g, s, x, y, anchor, rgb);
	}

	/**
	 * Breaks s into lines no wider than maxW. A full-width character counts wideW and any other
	 * narrowW; '\n' always breaks.
	 */
	public static String[] wrapText(String s, int maxW, int wideW, int narrowW) {
		Vector lines = new Vector();
		StringBuffer line = new StringBuffer();
		int w = 0;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\n') {
				lines.addElement(line.toString());
				line.setLength(0);
				w = 0;
				continue;
			}
			int cw = c >= 0x2E80 ? wideW : narrowW;
			if (w + cw > maxW && line.length() > 0) {
				lines.addElement(line.toString());
				line.setLength(0);
				w = 0;
			}
			line.append(c);
			w += cw;
		}
		if (line.length() > 0)
			lines.addElement(line.toString());
		String[] out = new String[lines.size()];
		lines.copyInto(out);
		return out;
	}

	/** A panel filled with fillRgb inside a border of the given width in borderRgb. */
	public static void fillPanel(Graphics g, int x, int y, int w, int h, int fillRgb, int border, int borderRgb) {
		g.setColor(borderRgb);
		g.fillRect(x, y, w, h);
		g.setColor(fillRgb);
		g.fillRect(x + border, y + border, w - 2 * border, h - 2 * border);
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
}
