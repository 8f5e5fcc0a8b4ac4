package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Base for screens that are attached to the game scene and drawn through render.
 */
public abstract class Scene {
	public abstract void setMode(int mode);

	public abstract void start();

	public abstract void stop();

	public abstract void attach(ReviveScene gameScene);
	
	public abstract void render(Graphics g);

	public abstract int getNextId();

}
