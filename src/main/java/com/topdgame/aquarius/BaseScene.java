package com.topdgame.aquarius;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A scene of the game. The GameCanvas calls update() once a tick and switches to the scene id it
 * returns, then paints the current scene. The input of the tick is read through the static key
 * and pointer methods.
 */
public abstract class BaseScene {

	public static int screenWidth = 240;
	public static int screenHeight = 320;

	public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	/** Returned by update() to stay on the current scene. */
	public static final int STAY = -1;
	/** Returned by update() to go back to the scene that opened this one. */
	public static final int BACK = -2;

	/** This scene's own id; returning it also stays. */
	protected final int screenId;

	/** Ticks since this scene became current. */
	protected int frameCounter;

	protected BaseScene(int id) {
		screenId = id;
	}

	public abstract void paint(Graphics g);

	/** Called when the scene becomes current. */
	public void load() {
	}

	/** Called when another scene takes over. */
	public void unload() {
	}

	/** Told the slot it is entered as, before load(); one scene may sit in several slots. */
	public void enterSlot(int id) {
	}

	/** One tick; returns the scene to show next, or STAY. */
	public int update() {
		return STAY;
	}

	public int getScreenOffsetY() {
		return 0;
	}

	public void exitApp() {
		GameCanvas.instance.exit();
	}

	/** Text with a one-pixel outline. */
	public static void drawTitle(Graphics g, String s, int x, int y, int anchor, int rgb, int outlineRgb) {
		g.setFont(font);
		g.setColor(outlineRgb);
		for (int d = -1; d <= 1; d++)
			for (int e = -1; e <= 1; e++)
				if (d != 0 || e != 0)
					g.drawString(s, x + d, y + e, anchor);
		g.setColor(rgb);
		g.drawString(s, x, y, anchor);
	}

	// Input of the current tick, kept by the GameCanvas.

	/** A key of the mask went down this tick. */
	public static boolean isKeyPressed(int mask) {
		return (GameCanvas.pressed & mask) != 0;
	}

	/**
	 * A key of the mask went down this tick, or has been down long enough to count as held:
	 * one step on a press, then a step every tick while it stays down.
	 */
	public static boolean isKeyHeld(int mask) {
		return isKeyPressed(mask) || GameCanvas.heldFor(mask) >= GameCanvas.HOLD_TICKS;
	}

	/** Typematic: on the press, then every REPEAT_TICKS ticks once the key is held. */
	public static boolean isKeyRepeated(int mask) {
		int t = GameCanvas.heldFor(mask) - GameCanvas.HOLD_TICKS;
		return isKeyPressed(mask) || t >= 0 && t % GameCanvas.REPEAT_TICKS == 0;
	}

	public static boolean isKeyReleased(int mask) {
		return (GameCanvas.released & mask) != 0;
	}

	/** A tap began this tick. */
	public static boolean isPointerPressed() {
		return GameCanvas.tapX >= 0;
	}

	public static boolean hasPointerEvent() {
		return GameCanvas.instance == null || GameCanvas.instance.hasPointerEvents();
	}

	/** Where the tap of this tick began, or -1. */
	public static int getPointerX() {
		return GameCanvas.tapX;
	}

	public static int getPointerY() {
		return GameCanvas.tapY;
	}

	/** Where the pointer went down, while it stays down; -1 when it is up. */
	public static int getPressX() {
		return GameCanvas.pressX;
	}

	public static int getPressY() {
		return GameCanvas.pressY;
	}

	/** Where the pointer is now, while it is down; -1 when it is up. */
	public static int getDragX() {
		return GameCanvas.dragX;
	}

	public static int getDragY() {
		return GameCanvas.dragY;
	}

	/** Drops the presses, releases and tap of this tick. */
	public static void clearInput() {
		GameCanvas.pressed = 0;
		GameCanvas.released = 0;
		GameCanvas.tapX = GameCanvas.tapY = -1;
	}
}
