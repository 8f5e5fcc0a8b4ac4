package com.topdgame.aquarius;

import javax.microedition.lcdui.Graphics;

/**
 * A player of one .pak's actions. Each instance keeps its own place, so several can share one
 * loaded file. Time moves on by one tick each time the animation is painted.
 */
public class Animation extends SpriteSheet {

	private int action = -1;
	private int step;
	private int tick;
	private boolean done;
	private boolean stopped = true;

	Animation(SpriteSheet data) {
		super(data);
	}

	/** Starts action a from its first step. */
	public void play(int a) {
		action = a;
		step = 0;
		tick = 0;
		done = false;
		stopped = false;
	}

	/** Draws nothing more until the next play. */
	public void stop(int a) {
		stopped = true;
	}

	/** Action a is the current one and its last step has been shown. */
	public boolean isFinished(int a) {
		return a == action && done;
	}

	private short[] stepOf(int a, int s) {
		if (a < 0 || a >= actions.length || actions[a].length == 0)
			return null;
		if (a != action || s < -1)
			return actions[a][0];
		return actions[a][s == -1 ? step : Math.min(s, actions[a].length - 1)];
	}

	/**
	 * Switches to action a unless it is current, draws its current step when show is set and
	 * moves time on by one tick. An action loops; done is set at its first wrap. An action flagged
	 * as hidden-once-played stops instead.
	 */
	public void paint(Graphics g, int a, int x, int y, int flags, boolean show) {
		if (a != action)
			play(a);
		if (stopped)
			return;
		short[] s = stepOf(a, -1);
		if (s == null)
			return;
		if (show)
			drawFrame(g, s[0], x + s[2], y + s[3], 0);
		if (++tick >= Math.max(1, s[1])) {
			tick = 0;
			if (++step >= actions[a].length) {
				done = true;
				step = 0;
				if ((actionFlags[a] & 1) != 0)
					stopped = true;
			}
		}
	}

	/** Plays action a of the sheet over the rest, as the HUD does for a highlighted button. */
	public void drawOverlay(Graphics g, int a, int x, int y, int flags) {
		paint(g, a, x, y, flags, true);
	}

	private short[] frameOf(int a) {
		short[] s = stepOf(a, -1);
		return s == null || s[0] >= frames.length ? null : frames[s[0]];
	}

	public int getFrameWidth(int a) {
		short[] f = frameOf(a);
		return f == null ? 0 : f[3];
	}

	public int getFrameHeight(int a) {
		short[] f = frameOf(a);
		return f == null ? 0 : f[4];
	}

	/** The drawing offset of a step of action a; step -1 is the current step. */
	public int getOffsetX(int a, int s) {
		short[] st = stepOf(a, s);
		return st == null ? 0 : st[2];
	}

	public int getOffsetY(int a, int s) {
		short[] st = stepOf(a, s);
		return st == null ? 0 : st[3];
	}

	/** How far an actor moves each tick of the current step of action a. */
	public int getMoveX(int a) {
		short[] st = stepOf(a, -1);
		return st == null ? 0 : st[8];
	}

	public int getMoveY(int a) {
		short[] st = stepOf(a, -1);
		return st == null ? 0 : st[9];
	}

	/** The current hit box of action a drawn at (x, y) meets the rectangle. */
	public boolean intersects(int a, int x, int y, int rx, int ry, int rw, int rh) {
		short[] s = stepOf(a, -1);
		if (s == null || s[6] <= 0 || s[7] <= 0)
			return false;
		int bx = x + s[4], by = y + s[5];
		return bx < rx + rw && rx < bx + s[6] && by < ry + rh && ry < by + s[7];
	}

	/** The current hit boxes of two animations overlap. */
	public boolean collides(int a, int x, int y, Animation other, int oa, int ox, int oy) {
		short[] s = other.stepOf(oa, -1);
		if (s == null)
			return false;
		return intersects(a, x, y, ox + s[4], oy + s[5], s[6], s[7]);
	}
}
