package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen wipe: opening covers the screen before a stage change, closing reveals it after.
 */
public abstract class Transition {

	protected boolean isComplete = true, isClosing;

	public abstract void drawBars(Graphics g);

	public abstract void updateTransition();

	public abstract void startOpening();

	public abstract void startClosing();

	/** Reveals the screen. */
	public final void reset() {
		startClosing();
	}

	/** Covers the screen. */
	public final void startTransition() {
		startOpening();
	}

	public final void update() {
		updateTransition();
	}

	public final void paint(Graphics g) {
		drawBars(g);
	}

	public final boolean isFinished() {
		return isComplete;
	}
}
