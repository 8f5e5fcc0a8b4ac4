package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen wipe: opening covers the screen before a stage change, closing reveals it after.
 */
public abstract class Transition {

	protected boolean isComplete = true, isClosing;

	public abstract void drawBars(Graphics g);

	public abstract void updateTransition();

	/** Covers the screen. */
	public abstract void startOpening();

	/** Reveals the screen. */
	public abstract void startClosing();

	public final boolean isFinished() {
		return isComplete;
	}
}
