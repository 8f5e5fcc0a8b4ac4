/*
 * Holds the shared character action data and the current tile map, and changes maps only when a
 * level needs a different file. On its first call, loadLevel fills the ten action buffers and
 * keeps them for later calls. It then maps the level index through levelTable to a map file and a
 * view frame, loads that file if it is not the one already held, and finally selects the frame.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.InputStream;

public final class LevelLoader
{
	ResourceBuffer[] resources = null; // currently loaded resources

	TileMap map;
	private String[] mapFiles = {
			"1.map", "2.map", "3.map", "4.map","5.map",
			"6.map", "7.map", "8.map", "9.map","10.map",
			"11.map", "12.map", "13.map", "14.map","15.map",
	};

	// Per level: index into mapFiles and frame index within that map.
	private int[][] levelTable = {
			{0, 0},
			{0, 1},
			{1, 0},
			{1, 1},
			{1, 2},
			{1, 3},
			{1, 4},
			{1, 5},
			{2, 0},
			{3, 0},
			{4, 0},
			{4, 1},
			{4, 2},
			{4, 3},
			{4, 4},
			{4, 5},
			{4, 6},
			{5, 0},
			{6, 0},
			{7, 0},
			{7, 1},
			{8, 0},
			{8, 1},
			{9, 0},
			{10, 0},
			{7, 6},
			{12, 0},
			{5, 1},
			{13, 0},
			{0, 2},
			{2, 0},
			{14, 0},
			{7, 2},
			{7, 3},
			{7, 4},
			{7, 5}};

	/**
	 * Each resource starts with a two-byte big-endian length followed by that many data bytes; for
	 * example, leading bytes 0x01 0x20 give a 288-byte array. Any exception gives false, including
	 * a missing resource whose stream is null.
	 */
	private boolean loadResource(String mapFileName, ResourceBuffer rb)
	{
		InputStream in;
		// Names without a leading slash are made absolute from the classpath root, so
		// "player.action" becomes "/player.action".
		if (mapFileName.indexOf('/') != 0)
			mapFileName = "/" + mapFileName;
		try
		{
			in = LevelLoader.class.getResourceAsStream(mapFileName);
			rb.data = new byte[(in.read() << 8) + in.read()];
			new DataInputStream(in).readFully(rb.data);
			in.close();
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	// Loads the action resources once, then the level's map and frame.
	public final void loadLevel(int levelIndex)
	{
		// The action buffers are built only once for each loader, and every later level reuses
		// them.
		if (this.resources == null)
		{
			this.resources = new ResourceBuffer[10];
			this.resources[0] = new ResourceBuffer(this);
			loadResource("player.action", this.resources[0]);
			this.resources[1] = new ResourceBuffer(this);
			loadResource("police.action", this.resources[1]);
			this.resources[2] = new ResourceBuffer(this);
			loadResource("manzombie.action", this.resources[2]);
			this.resources[3] = new ResourceBuffer(this);
			loadResource("pangzombie.action", this.resources[3]);
			this.resources[4] = new ResourceBuffer(this);
			loadResource("womenzombie.action", this.resources[4]);
			this.resources[5] = new ResourceBuffer(this);
			loadResource("redeye.action", this.resources[5]);
			this.resources[6] = new ResourceBuffer(this);
			loadResource("biochemicaldog.action", this.resources[6]);
			this.resources[7] = new ResourceBuffer(this);
			loadResource("dogfengsheng.action", this.resources[7]);
			this.resources[8] = new ResourceBuffer(this);
			loadResource("dog.action", this.resources[8]);
			this.resources[9] = new ResourceBuffer(this);
			loadResource("George.action", this.resources[9]);
		}
		// mapPath holds the unprefixed name, so it can be compared with mapFiles directly. Levels
		// that share a file keep the loaded map: level indexes 2 and 3 both use 2.map, so moving
		// between them only changes the frame.
		if (map == null)
			map = TileMap.load(mapFiles[levelTable[levelIndex][0]]);
		else if (!map.mapPath.equals(mapFiles[levelTable[levelIndex][0]]))
		{
			map = null;
			map = TileMap.load(mapFiles[levelTable[levelIndex][0]]);
		}
		map.setFrame(levelTable[levelIndex][1]);
	}
}
