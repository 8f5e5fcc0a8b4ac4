package com.topdgame.aquarius;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * Loads .pak files into a cache keyed by file name. A path that is not found is looked for at
 * the resource root under its bare file name.
 */
public final class PakLoader {

	private static final Hashtable cache = new Hashtable();

	private PakLoader() {
	}

	private static SpriteSheet data(String path, boolean shared) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		SpriteSheet data = shared ? (SpriteSheet) cache.get(name) : null;
		if (data != null)
			return data;
		try {
			InputStream in = PakLoader.class.getResourceAsStream(path.startsWith("/") ? path : "/" + path);
			if (in == null)
				in = PakLoader.class.getResourceAsStream("/" + name);
			data = SpriteSheet.parse(in);
			cache.put(name, data);
			return data;
		} catch (Exception e) {
			System.out.println("pak " + path + ": " + e);
			return null;
		}
	}

	/** Puts a file in the cache ahead of its first use. */
	public static boolean load(String path) {
		return data(path, true) != null;
	}

	/** A new player of the file's actions, stopped until its first play or paint. */
	public static Animation load(Object owner, String path, boolean shared, int speed) {
		SpriteSheet data = data(path, shared);
		return data == null ? null : new Animation(data);
	}
}
