package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Two-image sprite; each image shows for two paint calls.
 */
public final class AnimatedSprite extends Sprite
{
	byte kind = 1;
	byte itemType = kind;
	private int x, y,
	frame;
	public AnimatedSprite(byte type, int ox, int oy)
	{
		x = ox;
		y = oy;
	}
	public final void paint(Graphics g, int mapX, int mapY, boolean isVisible)
	{
		switch (frame) {
		case 0:
		case 1: {
			Globals.instance.itemIcons.drawFrame(g, 26, getX() + mapX, getY() + mapY, 0);
			break;
		}
		case 2:
		case 3: {
			Globals.instance.itemIcons.drawFrame(g, 27, getX() + mapX, getY() + mapY, 0);
			break;
		}
		}
		
		// The frame advances on every paint call, whether or not the sprite is visible.
		if (++frame>3) {
			frame = 0;
		}
	}
	/** The item lying here. */
	public final int getItemId()
	{
		return getX2();
	}
	public final int getCount()
	{
		return getY2();
	}
	public final int getX2()
	{
		return x;
	}
	public final int getY2()
	{
		return y;
	}


}
