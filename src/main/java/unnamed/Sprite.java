/*
 * Keeps a sprite's map position and, after a relative move, the position it had before; subclasses
 * supply paint, which receives the map offset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Sprite {

	private int posX = 0;
	private int posY = 0;
	
	private int prevX = 0;
	private int prevY = 0;
	
	int layer;
	
	byte anchor = 0;
	
	/**
	 * The old position is saved before the offset is added, so getPrevX and getPrevY give the
	 * point before the last move; setPosition leaves them unchanged.
	 */
	public final void move(int x, int y) {
		prevX = posX;
		posX += x;
		prevY = posY;
		posY += y;
	}
	
	public final void setPosition(int x, int y) {
		this.posX = x;
		this.posY = y;
	}
	
	public int getX() {
		return posX;
	}
	
	public int getY() {
		return posY;
	}
	
	public int getScreenX() {
		return posX;
	}
	
	public int getScreenY() {
		return posY;
	}
	
	public final int getPrevX() {
		return prevX;
	}
	
	public final int getPrevY() {
		return prevY;
	}
	
	abstract public void paint(Graphics graphics, int mapX, int mapY, boolean show);
	
}
