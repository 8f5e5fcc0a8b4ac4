package com.topdgame.aquarius.config;

/**
 * Engine-wide switches shared by every scene.
 */
public class Settings {

	/** Live sound switch: music plays only while it is set. */
	public static boolean soundEnabled = true;
}
