package com.topdgame.aquarius;

import java.util.Vector;

/**
 * Line breaking for mixed full-width and narrow text.
 */
public final class TextUtil {

	private TextUtil() {
	}

	/**
	 * Breaks s into lines no wider than maxW. A full-width character counts wideW and any other
	 * narrowW; '\n' always breaks.
	 */
	public static String[] wrap(String s, int maxW, int wideW, int narrowW) {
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
}
