package com.topdgame.aquarius;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Frames cut from the images of a .pak file. A .pak is big-endian:
 * <pre>
 * u8 images, each: u16 length, PNG bytes
 * u8 frames, each: u8 image, s16 x, y, width, height, anchorX, anchorY
 * u8 actions, each: u8 steps, u8 flags (1 = hidden once played), then per step:
 *    u8 frame, u8 ticks, s16 offsetX, offsetY, boxX, boxY, boxWidth, boxHeight, moveX, moveY
 * </pre>
 * A frame is drawn with its anchor point at the given position; the box is the hit box relative
 * to the same point; an actor moves by (moveX, moveY) each tick of the step.
 */
public class SpriteSheet {

	Image[] images;
	short[][] frames;
	short[][][] actions;
	byte[] actionFlags;

	SpriteSheet() {
	}

	SpriteSheet(SpriteSheet data) {
		images = data.images;
		frames = data.frames;
		actions = data.actions;
		actionFlags = data.actionFlags;
	}

	static SpriteSheet parse(InputStream stream) throws Exception {
		DataInputStream in = new DataInputStream(stream);
		SpriteSheet s = new SpriteSheet();
		s.images = new Image[in.readUnsignedByte()];
		for (int i = 0; i < s.images.length; i++) {
			byte[] png = new byte[in.readUnsignedShort()];
			in.readFully(png);
			s.images[i] = Image.createImage(png, 0, png.length);
		}
		s.frames = new short[in.readUnsignedByte()][7];
		for (int i = 0; i < s.frames.length; i++) {
			s.frames[i][0] = (short) in.readUnsignedByte();
			for (int k = 1; k < 7; k++)
				s.frames[i][k] = in.readShort();
		}
		int n = in.readUnsignedByte();
		s.actions = new short[n][][];
		s.actionFlags = new byte[n];
		for (int a = 0; a < n; a++) {
			s.actions[a] = new short[in.readUnsignedByte()][10];
			s.actionFlags[a] = in.readByte();
			for (int i = 0; i < s.actions[a].length; i++) {
				s.actions[a][i][0] = (short) in.readUnsignedByte();
				s.actions[a][i][1] = (short) in.readUnsignedByte();
				for (int k = 2; k < 10; k++)
					s.actions[a][i][k] = in.readShort();
			}
		}
		in.close();
		return s;
	}

	/**
	 * Draws a frame with its anchor at (x, y). A transform above 0 is a MIDP Sprite transform; 0
	 * and -1 draw the frame as it is. Unknown frames draw nothing.
	 */
	public void drawFrame(Graphics g, int frame, int x, int y, int transform) {
		if (frame < 0 || frame >= frames.length)
			return;
		short[] f = frames[frame];
		g.drawRegion(images[f[0]], f[1], f[2], f[3], f[4], transform > 0 ? transform : Sprite.TRANS_NONE,
				x - f[5], y - f[6], Graphics.TOP | Graphics.LEFT);
	}
}
