package com.topdgame.aquarius;

/**
 * Hit tests for touch boxes.
 */
public final class Geometry {

	private Geometry() {
	}

	/** True when (px, py) lies in the box of width w and height h at (x, y). */
	public static boolean containsPoint(int x, int y, int w, int h, int px, int py) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}
}
