package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base for screens that are attached to a World and drawn through render.
 */
public abstract class Scene {
	public abstract void setMode(int mode);

	public abstract void start();

	public abstract void stop();

	public abstract void attach(ReviveScene newWorld);
	
	public abstract void render(Graphics g);

	public abstract int getNextId();

}
