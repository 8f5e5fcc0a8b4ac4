package unnamed;

import java.lang.reflect.Field;

import com.topdgame.aquarius.Phone;

/**
 * Test helper: brings the running game to a known state through its own scenes.
 */
final class Fixture {

	private Fixture() {
	}

	/** Reads a field of the game by name, private ones too. */
	static Object get(Object o, String name) {
		try {
			Class c = o instanceof Class ? (Class) o : o.getClass();
			while (true) {
				try {
					Field f = c.getDeclaredField(name);
					f.setAccessible(true);
					return f.get(o instanceof Class ? null : o);
				} catch (NoSuchFieldException e) {
					c = c.getSuperclass();
					if (c == null)
						throw e;
				}
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	static int getInt(Object o, String name) {
		return ((Number) get(o, name)).intValue();
	}

	/** Starts the MIDlet once and waits for its title screen. */
	static void boot() throws Exception {
		Phone.boot();
		for (int i = 0; i < 5 && Phone.sceneId() == 0; i++)
			Phone.tick();
	}

	/** A fresh title screen, as the game shows after "back to title". */
	static TitleScreen title() throws Exception {
		boot();
		Zombie.screens[1] = new TitleScreen();
		Phone.show(1);
		Phone.tick();
		return (TitleScreen) Zombie.screens[1];
	}

	/** Ticks until the game scene has finished loading its area; false if it does not. */
	static boolean loaded() {
		for (int i = 0; i < 200; i++) {
			Phone.tick();
			if (Phone.sceneId() == 6 && getInt(ReviveScene.getInstance(), "mode") == 0)
				return true;
		}
		return false;
	}

	/** New game from the title: menu, New game, the intro paged through, area 0 loaded. */
	static ReviveScene newGame() throws Exception {
		title();
		Phone.key(Phone.FIRE);
		// The menu opens on Continue when a save exists, else on New game.
		if (Globals.instance.optionsStore.soundOn)
			Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		for (int i = 0; i < 50 && Phone.sceneId() != 13; i++)
			Phone.tick();
		for (int i = 0; i < 30 && Phone.sceneId() == 13; i++)
			Phone.key(Phone.FIRE);
		loaded();
		return ReviveScene.getInstance();
	}

	/** A fresh game at the given story step, loaded straight into an area. */
	static ReviveScene inArea(int area, int step) throws Exception {
		ReviveScene game = newGame();
		while (ReviveScene.gameState.getStoryStep() == 0 && getBool(game.stage, "cutscenePlaying"))
			Phone.key(Phone.FIRE);
		ReviveScene.gameState.setStoryStep(step);
		game.loadArea(area);
		loaded();
		return game;
	}

	/** The last frame painted, as an AWT image, for looking at while a test is written. */
	static java.awt.image.BufferedImage frame() {
		java.awt.image.BufferedImage b = new java.awt.image.BufferedImage(240, 320, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 320; y++)
			for (int x = 0; x < 240; x++)
				b.setRGB(x, y, Phone.pixel(x, y));
		return b;
	}

	static boolean getBool(Object o, String name) {
		return ((Boolean) get(o, name)).booleanValue();
	}
}
