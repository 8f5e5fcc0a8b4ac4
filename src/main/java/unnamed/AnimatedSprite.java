package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An item dropped on the map, shown as a box of two images; each image shows for two paint calls.
 */
public final class AnimatedSprite extends Sprite
{
	byte kind = 1;
	private int itemId, count,
	frame;
	public AnimatedSprite(byte type, int id, int amount)
	{
		itemId = id;
		count = amount;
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
		return itemId;
	}
	public final int getCount()
	{
		return count;
	}


}
