package com.topdgame.aquarius;

/**
 * The .pak loader under its sprite name.
 */
public final class SpriteLoader {

	private SpriteLoader() {
	}

	public static Animation load(Object owner, String path, boolean shared, int speed) {
		return PakLoader.load(owner, path, shared, speed);
	}
}
