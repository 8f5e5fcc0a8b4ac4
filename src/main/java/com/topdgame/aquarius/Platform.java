package com.topdgame.aquarius;

/**
 * What the handset offers.
 */
public final class Platform {

	private Platform() {
	}

	public static boolean isTouchScreen() {
		return BaseScene.hasPointerEvent();
	}
}
