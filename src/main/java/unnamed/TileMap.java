/*
 * Loads a packed map resource, rebuilds its tile images as in-memory PNG data, and then scrolls,
 * animates and draws the map together with a depth-sorted list of sprites. load builds the object
 * through parseMap. setFrame must then pick one of the stored view rectangles, because the bounds,
 * the camera and the attribute lookups all read from it. Each tick, update advances the tile
 * animation timers, scrolls after a followed target and re-sorts the sprites every few calls;
 * paint then draws layers 1 and up and every sprite, offset by the camera. Layer 0 is never drawn;
 * its tiles supply the flag bytes used for collision.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.topdgame.aquarius.PngChunks;
import com.topdgame.aquarius.SortedVector;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TileMap
{
	String mapPath;                        // map file name
	short tileWidth = 0, tileHeight = 0;   // tile pixel dimensions
	private short mapCols = 0, mapRows = 0; // map grid size in tiles
	/**
	 * Pixel edges of the current frame, derived from the frame's tile rectangle in setFrame.
	 */
	private short boundLeft = 0, boundTop = 0, boundRight = 0, boundBottom = 0;
	private short frameX = 0, frameY = 0, frameW = 0, frameH = 0;
	/**
	 * Size of the visible area, set by setLevelSize. The camera limits and the drawing cut-offs
	 * are measured against it.
	 */
	private short levelWidth = 0, levelHeight = 0;
	private byte spriteMode = 0;
	/**
	 * Camera offset added to map pixel positions when drawing. clampCamera keeps it between
	 * levelWidth - boundRight and -boundLeft.
	 */
	private short cameraX = 0, cameraY = 0;
	private int layerCount = 0;

	private byte[][] tileIndices;      // per-frame view rectangle in tiles [n][4]
	private byte[][] tileAttributes; // per-frame attribute table [n][9]
	private byte frameIndex = 0;

	private boolean needsRecenter = false;
	private Sprite target = null;
	/**
	 * Sprites are kept unique by addSprite and re-sorted with DepthComparator every FRAME_DELAY
	 * calls to update.
	 */
	private SortedVector sprites = new SortedVector(new DepthComparator(), 64);
	private short viewCols = 0, viewRows = 0;
	private boolean drawTiles = true, animate = true;
	private static byte FRAME_DELAY = 3;
	private byte frameCounter = FRAME_DELAY;
	private Image[][] tileImages;
	/**
	 * One flag byte per tile animation entry, read through layer 0 by getTileFlag. In
	 * constrainSprite a clear high bit means the sprite is pushed back out of the tile.
	 */
	private byte[] tileSolid;
	/**
	 * frameSequences[q][r] is the number of update calls that frame r of entry q stays shown. A
	 * first duration of 255 leaves the entry static.
	 */
	private byte[][] frameSequences;
	private Image[][] frameImages;
	private byte[] frameCurrent, frameTimer;
	private boolean[] frameChanged;
	/**
	 * Per-layer grid of mapCols * mapRows animation entry indexes, where 255 marks an empty cell.
	 */
	private byte[][] layerTiles;
	private byte[] layerType;

	public final int getBoundLeft() { return boundLeft; }
	public final int getBoundTop() { return boundTop; }
	public final int getFrameWidth() { return frameW; }
	public final int getFrameHeight() { return frameH; }

	/**
	 * Bytes are read unsigned. For example, a rectangle {2, 0, 10, 8} with 16-pixel tiles gives
	 * boundLeft 32, boundTop 0, boundRight 192 and boundBottom 128, and the camera starts at (-32,
	 * 0), the frame's top-left corner.
	 */
	public final void setFrame(int levelIdx)
	{
		frameIndex = (byte)levelIdx;
		frameX = (short)(tileIndices[frameIndex][0] & 0xFF);
		frameY = (short)(tileIndices[frameIndex][1] & 0xFF);
		frameW = (short)(tileIndices[frameIndex][2] & 0xFF);
		frameH = (short)(tileIndices[frameIndex][3] & 0xFF);
		boundLeft = (short)(frameX * tileWidth);
		boundTop = (short)(frameY * tileHeight);
		boundRight = (short)((frameW + frameX) * tileWidth);
		boundBottom = (short)((frameH + frameY) * tileHeight);
		cameraX = (short)-boundLeft;
		cameraY = (short)-boundTop;
	}
	public final void setTarget(Sprite s) { target = s; }
	final void requestRecenter(boolean mode) { needsRecenter = true; }

	public final void setLevelSize(int end_x, int end_y)
	{
		levelWidth = (short)end_x;
		levelHeight = (short)end_y;
	}

	/**
	 * The first check stops the camera showing past the frame's left edge and the second stops it
	 * showing past the right edge. When the frame is narrower than the view, the second check runs
	 * last and wins, so the right edges line up. The vertical checks work the same way.
	 */
	private void clampCamera(int dx, int dy)
	{
		cameraX += dx;
		if (cameraX > -boundLeft)
			cameraX = (short)-boundLeft;
		if (cameraX < (levelWidth - boundRight))
			cameraX = (short)(levelWidth - boundRight);
		cameraY += dy;
		if (cameraY > -boundTop)
			cameraY = (short)-boundTop;
		if (cameraY < (levelHeight - boundBottom))
			cameraY = (short)(levelHeight - boundBottom);
	}

	/**
	 * Starts from a zero camera so the result does not depend on the previous scroll. With
	 * levelWidth 176 and the actor at x 300, dx is -(300 - 44) = -256, which puts the actor a
	 * quarter of the way across before clamping.
	 */
	public final void centerOn(Sprite actor, boolean smooth)
	{
		cameraX = cameraY = 0;
		int tx = actor.getX();
		int ty = actor.getY();
		clampCamera(-(tx - (levelWidth >> 2)),
				-(ty - (levelHeight >> 2)));
	}

	/**
	 * The tile is found from the sprite's screen position. Off-map and empty cells give flag 0, so
	 * they also count as blocked.
	 */
	public final void constrainSprite(Sprite sprite, boolean snapH, byte wallFlag)
	{
		int newX = sprite.getX();
		int newY = sprite.getY();
		int sx = sprite.getScreenX();
		int sy = sprite.getScreenY();
		byte flags = getTileFlag(sx / tileWidth, sy / tileHeight);
		if ((flags & 128) == 0) // high bit clear: move back out of the tile
		{
			// A horizontal move takes precedence over a vertical one. With 16-pixel tiles and sx
			// 37, moving right subtracts 5 + 1 = 6 to reach the last pixel of the previous tile,
			// while moving left adds 16 - 5 = 11 to reach the first pixel of the next tile.
			if (newX != sprite.getPrevX())
			{
				if (newX > sprite.getPrevX())
					newX -= sx % tileWidth + 1;
				else
					newX += tileWidth - sx % tileWidth;
			}
			else if (newY > sprite.getPrevY())
				newY -= sy % tileHeight + 1;
			else
				newY += tileHeight - sy % tileHeight;
		}
		// After the tile pushback, the position is clamped to the frame's pixel bounds.
		if (sx < boundLeft)
			newX -= sx - boundLeft;
		if (sx > boundRight)
			newX -= sx - boundRight;
		if (sy < boundTop)
			newY -= sy - boundTop;
		if (sy > boundBottom)
			newY -= sy - boundBottom;
		sprite.setPosition(newX, newY);
	}

	public final void update()
	{
		int q, f;

		if (animate)
		{
			for (q = 0; q < layerCount; q++)
			{
				frameChanged[q] = false;
				// Unsigned 255 marks a static entry. frameChanged is still reset for it above, so
				// it never reports a change.
				if ((frameTimer[q] & 0xFF) == 255)
					continue;
				f = frameCurrent[q];
				--frameTimer[q];
				// With durations {3, 2}, frame 0 shows for 3 calls and frame 1 for 2, then the
				// sequence wraps.
				if (frameTimer[q] == 0)
				{
					frameCurrent[q]++;
					if (frameCurrent[q] >= frameSequences[q].length)
						frameCurrent[q] = 0;
					frameTimer[q] = frameSequences[q][frameCurrent[q]];
				}
				if (frameCurrent[q] != f)
					frameChanged[q] = true;
			}
		}

		if (needsRecenter && target != null)
		{
			constrainSprite(target, true, (byte)128);
			switch (target.anchor)
			{
			// The step is a fifth of the gap plus one. With levelWidth 176 the mark is 117, so a
			// target drawn at 57 scrolls the camera by 1 + 60 / 5 = 13. The break runs whether or
			// not the scroll happened.
			case 1: // keep the target near two thirds of the view width
				if ((cameraX + target.getScreenX()) < ((levelWidth << 1) / 3))
					clampCamera( (short)(1 + (((levelWidth << 1) / 3) - cameraX - target.getScreenX()) / 5),
							0);
					break;
			case 2: // keep the target near one third of the view width
				// With a mark of 58, a target drawn at 100 gives -1 + (-42 / 5) = -9, because
				// integer division truncates toward zero.
				if ((cameraX + target.getScreenX()) > (levelWidth / 3))
					clampCamera((short)(-1 + ((levelWidth / 3) - cameraX - target.getScreenX()) / 5),
							0);
				break;
			}
		}

		if (frameCounter > 0)
			--frameCounter;
		if (frameCounter == 0)
		{
			// A failed sort is ignored, and the counter is reset either way.
			try
			{
				sprites.sort();
			}
			catch (Exception e){}
			frameCounter = FRAME_DELAY;
		}
	}

	public final boolean addSprite(Sprite sprite)
	{
		// Duplicates are refused and make this return false.
		if (!sprites.contains(sprite))
		{
			sprites.addElement(sprite);
			return true;
		}
		return false;
	}

	public final boolean removeSprite(Sprite sprite) { return sprites.removeElement(sprite); }

	public final void paint(Graphics g, int ox, int oy)
	{
		int x, y, t, q, f, tx, ty;

		if (drawTiles)
		{
			ox = 0; // tiles are drawn from the left edge
			DirectGraphics gg = DirectUtils.getDirectGraphics(g);
			switch (spriteMode)
			{
			case 0:
				// Layer 0 is skipped. Columns and rows are drawn from the frame origin, only while
				// the tile starts inside the view and ends past its left or top edge.
				for (q = 1; q < layerType.length; q++)
					for (x = frameX; ((x < mapCols) && ((cameraX + x * tileWidth) < levelWidth)); x++)
						if ((cameraX + (x + 1) * tileWidth) > 0)
							for (y = frameY; ((y < mapRows) && ((cameraY + y * tileHeight) < levelHeight)); y++)
								if ((cameraY + (y + 1) * tileHeight) > 0)
									switch (layerType[q])
									{
									case 0: // tile layer
										if ((layerTiles[q][y * mapCols + x] & 0xff) != 255)
										{
											t = layerTiles[q][y * mapCols + x] & 0xff;
											f = frameCurrent[t];
											gg.drawImage(frameImages[t][f],
													ox + x * tileWidth + cameraX,
													oy + y * tileHeight + cameraY,
													Graphics.TOP | Graphics.LEFT,
													0);
										}
										break;
									}
				break;
			case 1:
				// Draws a fixed viewCols by viewRows grid from the frame origin without any camera
				// offset.
				for (q = 1; q < layerType.length; q++)
					for (x = 0; x < viewCols; x++)
						for (y = 0; y < viewRows; y++)
							switch (layerType[q])
							{
							case 0: // tile layer
								if ((layerTiles[q][(y + frameY) * mapCols
								                       + x + frameX] & 0xff) != 255)
								{
									t = layerTiles[q][(y + frameY) * mapCols
									                          + x + frameX] & 0xff;
									f = frameCurrent[t];
									gg.drawImage(frameImages[t][f],
											ox + x * tileWidth,
											oy + y * tileHeight,
											Graphics.TOP | Graphics.LEFT,
											0);
								}
								break;
							}
				break;
			}
		}
		try {
			for (int i = 0, size = sprites.size(); i < size; i++) {
				Sprite actor = (Sprite) sprites.elementAt(i);
				if (actor != null) {
					tx = actor.getScreenX() + cameraX;
					ty = actor.getScreenY() + cameraY;
					// Every sprite is painted; the last argument tells it whether it lies roughly
					// on screen. The test allows 20 pixels of slack past the right edge and 50
					// pixels past the left and top edges.
					if ((tx <= (levelWidth + 20))
							&& (ty <= (levelHeight))
							&& ((tx + 50) >= 0) && ((ty + 50) >= 0))
						actor.paint(g, cameraX, cameraY + oy, true);
					else
						actor.paint(g, cameraX, cameraY + oy, false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final int getCameraX() { return cameraX; }
	public final int getCameraY() { return cameraY; }
	public final int getLevelWidth() { return levelWidth; }
	public final int getLevelHeight() { return levelHeight; }

	public static final TileMap load(String name)
	{
		TileMap world = new TileMap();
		DataInputStream in;
		world.mapPath = name;
		// Names without a leading slash are looked up under /map/1/, while mapPath keeps the name
		// as given.
		if (name.indexOf('/') != 0)
			name = "/map/1/" + name;
		try
		{
			in = new DataInputStream(TileMap.class.getResourceAsStream(name));
			world.parseMap(in);
			in.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			world = null;
			System.gc();
			Thread.yield();
		}
		return world;
	}

	private void parseMap(DataInputStream in) throws IOException
	{
		byte[][] palettes, frameData[], framePal;
		int b, q, r, t, len, nPalettes, nLevels, nData;
		byte[] buffer = new byte[2];

		// The four leading bytes are ignored. Grid size and tile size are single unsigned bytes,
		// so each is at most 255.
		in.skip(3L); // skip header
		in.read();
		mapCols = (short)in.read();
		mapRows = (short)in.read();
		tileWidth = (short)in.read();
		tileHeight = (short)in.read();
		nPalettes = in.read();
		if (nPalettes > 0)
		{
			palettes = new byte[nPalettes][];
			for (q = 0; q < nPalettes; q++)
			{
				// Each palette is stored as a chunk buffer: 4 type bytes, 3 bytes per colour and a
				// 4-byte CRC computed over the type and colours. For example, 16 colours give 8 +
				// 48 = 56 bytes.
				r = 8 + in.read() * 3;
				palettes[q] = new byte[r];
				// PLTE
				PngChunks.writeInt(1347179589, palettes[q], 0);
				in.readFully(palettes[q], 4, r - 8);
				PngChunks.writeInt(PngChunks.crc(palettes[q], 0, r - 4),
						palettes[q], r - 4);
			}
		}
		else
			palettes = null;
		nLevels = in.read();
		frameData = new byte[nLevels][][];
		framePal = new byte[nLevels][];
		tileImages = new Image[nLevels][];
		for (q = 0; q < nLevels; q++)
		{
			nData = in.read();
			b = 1;
			// A variant count of 0 means one image with no palette indexes to read.
			if (nData == 0)
			{
				b = 0;
				nData = 1; // single image without palette
			}
			tileImages[q] = new Image[nData];
			frameData[q] = new byte[nData][];
			if (b != 0)
			{
				framePal[q] = new byte[nData];
				in.readFully(framePal[q]);
			}
			else
				framePal[q] = null;
			in.readFully(buffer);
			len = PngChunks.readShort(buffer, 0);
			// The total is the 33 bytes of signature and header chunk, the palette chunk with its
			// length word when present, the image data block, its 8-byte length and type words,
			// and the 12-byte end chunk. The stored block already includes its CRC, which is why
			// len - 4 is written as its length.
			t = 33 + (b != 0? palettes[framePal[q][0]].length + 4 : 0)
			+ len + 8 + 12;
			frameData[q][0] = new byte[t];
			// signature
			PngChunks.writeInt(-1991225785, frameData[q][0], 0);
			PngChunks.writeInt(218765834, frameData[q][0], 4);
			// IHDR
			PngChunks.writeInt(13, frameData[q][0], 8);
			PngChunks.writeInt(1229472850, frameData[q][0], 12);
			PngChunks.writeInt(tileWidth, frameData[q][0], 16);
			PngChunks.writeInt(tileHeight, frameData[q][0], 20);
			// These 9 bytes are the rest of the header data and its CRC, taken from the file as
			// they are.
			in.readFully(frameData[q][0], 24, 9);
			r = 24 + 9;
			if (b != 0)
				r += PngChunks.writeInt(palettes[framePal[q][0]].length - 8,
						frameData[q][0], r) + palettes[framePal[q][0]].length;
			r += PngChunks.writeInt(len - 4, frameData[q][0], r);
			// IDAT
			r += PngChunks.writeInt(1229209940, frameData[q][0], r);
			in.readFully(frameData[q][0], r, len);
			r += len;
			// IEND
			r += PngChunks.writeInt(0, frameData[q][0], r);
			r += PngChunks.writeInt(1229278788, frameData[q][0], r);
			PngChunks.writeInt(-1371381630, frameData[q][0], r);
			if (b != 0)
			{
				// Each variant is a copy of the base buffer with its own palette written over the
				// palette chunk, including that palette's precomputed CRC. The buffer was sized
				// from the first palette, so every palette used by one image must be the same
				// length.
				for (r = 0; r < nData; r++)
				{
					if (r != 0)
					{
						frameData[q][r] = new byte[t];
						System.arraycopy(frameData[q][0], 0, frameData[q][r], 0, t);
					}
					System.arraycopy(palettes[framePal[q][r]], 0, frameData[q][r],
							0x20 + 4 + 1, palettes[framePal[q][r]].length);
					tileImages[q][r] = Image.createImage(frameData[q][r], 0, frameData[q][r].length);
				}
			}
			else
				tileImages[q][0] = Image.createImage(frameData[q][0], 0, frameData[q][0].length);
			// Only the decoded Image objects are kept; the assembled bytes are released.
			frameData[q] = null;
		}
		// Each tile animation entry holds a flag byte, a frame count and, per frame, a duration,
		// an image index and a palette variant, where 255 means variant 0.
		layerCount = in.read();
		frameSequences = new byte[layerCount][];
		frameImages = new Image[layerCount][];
		frameCurrent = new byte[layerCount];
		frameTimer = new byte[layerCount];
		frameChanged = new boolean[layerCount];
		tileSolid = new byte[layerCount];
		for (q = 0; q < layerCount; q++)
		{
			frameCurrent[q] = 0;
			tileSolid[q] = (byte)in.read();
			nData = in.read();
			frameSequences[q] = new byte[nData];
			frameImages[q] = new Image[nData];
			for (r = 0; r < nData; r++)
			{
				frameSequences[q][r] = (byte)in.read();
				b = in.read();
				t = in.read();
				if (t == 255)
					t = 0;
				frameImages[q][r] = tileImages[b][t];
				if (r == 0)
					frameTimer[q] = frameSequences[q][r];
			}
		}
		nLevels = in.read();
		layerType = new byte[nLevels];
		layerTiles = new byte[nLevels][];
		for (q = 0; q < nLevels; q++)
		{
			layerType[q] = (byte)in.read();
			// Only type 0 layers carry tile data. For any other type nothing is read, and its grid
			// stays null.
			switch (layerType[q])
			{
			case 0: // tile layer
				layerTiles[q] = new byte[mapCols * mapRows];
				in.readFully(layerTiles[q]);
				break;
			}
		}
		nData = in.read();
		tileIndices = new byte[nData][4];
		tileAttributes = new byte[nData][9];
		// Each frame record holds a 4-byte tile rectangle and 9 attribute bytes. The getAttribute
		// methods read them in three groups of three, so levelNum goes from 0 to 2.
		for (q = 0; q < nData; q++)
		{
			in.readFully(tileIndices[q]);
			in.readFully(tileAttributes[q]);
		}
		System.gc();
		Thread.yield();
	}

	public final int getAttributeA(int levelNum)
	{
		return tileAttributes[frameIndex][levelNum * 3] & 0xff;
	}

	public final int getAttributeB(int levelNum)
	{
		return tileAttributes[frameIndex][levelNum * 3 + 1] & 0xff;
	}

	public final int getAttributeC(int levelNum)
	{
		return tileAttributes[frameIndex][levelNum * 3 + 2] & 0xff;
	}

	public final byte getCollision(int tx, int ty)
	{
		// Coordinates are taken relative to the current frame's top-left tile.
		return getTileFlag(frameX + tx, frameY + ty);
	}

	/**
	 * Returns the tileSolid byte of the layer 0 tile. Cells above, right of, below or left of the
	 * map, and empty cells, give 0.
	 */
	public final byte getTileFlag(int tx, int ty)
	{
		if (((ty >= mapRows) || (tx >= mapCols) || (tx < 0) || (ty < 0)))
		return 0; // invalid tiles
		byte et = layerTiles[0][ty * mapCols + tx];
		if (et == -1) // no tile found
		return 0;
		return tileSolid[et & 0xff];
	}
}
