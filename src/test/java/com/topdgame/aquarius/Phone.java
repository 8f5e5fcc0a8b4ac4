package com.topdgame.aquarius;

import javax.microedition.lcdui.Canvas;

/**
 * Test helper: starts the MIDlet once in MicroEmulator's headless host and drives its canvas by
 * hand, a tick at a time, with key and pointer events as the handset sends them.
 */
public final class Phone {

	public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6,
			SOFT_RIGHT = -7, STAR = Canvas.KEY_STAR, POUND = Canvas.KEY_POUND;

	private static GameCanvas canvas;

	private Phone() {
	}

	/** Starts the game in the headless emulator, with the loop stopped for ticking by hand. */
	public static synchronized void boot() throws InterruptedException {
		if (canvas != null)
			return;
		System.setProperty("java.awt.headless", "true");
		org.microemu.app.Headless.main(new String[] { "--appclassloader", "system", "unnamed.Zombie" });
		for (int i = 0; i < 400 && (GameCanvas.instance == null || !GameCanvas.instance.running); i++)
			Thread.sleep(50);
		canvas = GameCanvas.instance;
		canvas.stop();
	}

	public static void tick() {
		canvas.tick();
	}

	public static void ticks(int n) {
		for (int i = 0; i < n; i++)
			canvas.tick();
	}

	/** A short press: down for one tick, up before the next. */
	public static void key(int keyCode) {
		canvas.keyPressed(keyCode);
		canvas.tick();
		canvas.keyReleased(keyCode);
	}

	/** Holds a key down for n ticks. */
	public static void hold(int keyCode, int n) {
		canvas.keyPressed(keyCode);
		ticks(n);
		canvas.keyReleased(keyCode);
		canvas.tick();
	}

	/** A tap: down and up between two ticks. */
	public static void tap(int x, int y) {
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
		canvas.tick();
	}

	/** A press held for n ticks, the pointer dragged to (dx, dy) after the first. */
	public static void drag(int x, int y, int dx, int dy, int n) {
		canvas.pointerPressed(x, y);
		canvas.tick();
		canvas.pointerDragged(dx, dy);
		ticks(n - 1);
		canvas.pointerReleased(dx, dy);
		canvas.tick();
	}

	public static BaseScene scene() {
		return canvas.current();
	}

	public static int sceneId() {
		return canvas.currentId();
	}

	/** Makes the scene in slot id current, as a switch to it would. */
	public static void show(int id) {
		canvas.show(id);
	}

	/** The colour of a pixel of the last frame painted. */
	public static int pixel(int x, int y) {
		int[] rgb = new int[1];
		canvas.getFrame().getRGB(rgb, 0, 1, x, y, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	/** Sets the billing stand-in to paid or unpaid; test code only. */
	public static void setPaid(boolean paid) {
		SmsSender.paid = paid;
	}
}
