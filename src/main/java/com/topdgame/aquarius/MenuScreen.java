package com.topdgame.aquarius;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

/**
 * A settings page: draw() paints it and apply() keeps its choices when it is left.
 */
public abstract class MenuScreen extends BaseScene {

	/** The engine's vibration switch. */
	protected static boolean vibration = true;

	protected MenuScreen(int id) {
		super(id);
	}

	public abstract void draw(Graphics g);

	public abstract void apply();

	public final void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		draw(g);
	}

	public void unload() {
		apply();
	}

	public void setVibration(boolean on) {
		vibration = on;
	}

	/** A short buzz as feedback when vibration is switched on. */
	public void applyVibration(boolean on) {
		if (on && GameCanvas.instance != null)
			Display.getDisplay(GameCanvas.instance.midlet).vibrate(200);
	}
}
