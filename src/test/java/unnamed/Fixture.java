package unnamed;

import java.lang.reflect.Field;

import com.topdgame.aquarius.Phone;

/**
 * Test helper: brings the running game to a known state through its own scenes.
 */
final class Fixture {

	private Fixture() {
	}

	/** A field of the game by name, private or inherited ones too. */
	private static Field field(Object o, String name) throws NoSuchFieldException {
		for (Class c = o instanceof Class ? (Class) o : o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** Reads a field of the game by name. */
	static Object get(Object o, String name) {
		try {
			return field(o, name).get(o instanceof Class ? null : o);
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
		if (Globals.instance.options.saveExists)
			Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		for (int i = 0; i < 50 && Phone.sceneId() != 13; i++)
			Phone.tick();
		for (int i = 0; i < 30 && Phone.sceneId() == 13; i++)
			Phone.key(Phone.FIRE);
		loaded();
		// The same random rolls every run from here on: tests do not depend on luck.
		Globals.instance.random.setSeed(7);
		return ReviveScene.getInstance();
	}

	/** A fresh game at the given story step, loaded straight into an area. */
	static ReviveScene inArea(int area, int step) throws Exception {
		ReviveScene game = newGame();
		for (int i = 0; i < 200 && ReviveScene.player.getStoryStep() == 0 && getBool(game.stage, "cutscenePlaying"); i++)
			Phone.key(Phone.FIRE);
		ReviveScene.player.setStoryStep(step);
		game.loadArea(area);
		loaded();
		return game;
	}

	/** The hub at a story step, no side event waiting, the same random rolls every run. */
	static Player2 hub(int step) throws Exception {
		SceneManager.getInstance().reset();
		inArea(20, step);
		Globals.instance.random.setSeed(1);
		return ReviveScene.player;
	}

	/** The hub at a story step with its story scene, if any, paged through. */
	static Player2 hubAfterScene(int step) throws Exception {
		hub(step);
		skipScene();
		Phone.ticks(40);
		loaded();
		return ReviveScene.player;
	}

	/** Pages through the story scene that is playing, if any; fails if it does not end. */
	static void skipScene() {
		for (int i = 0; i < 200 && getBool(ReviveScene.getInstance().stage, "cutscenePlaying"); i++)
			Phone.key(Phone.FIRE);
		org.junit.Assert.assertFalse("the scene ends", getBool(ReviveScene.getInstance().stage, "cutscenePlaying"));
	}

	/** Walks the hero with the arrow keys until it stands within a few pixels of (x, y). */
	static void walkTo(int x, int y) {
		Player2 h = ReviveScene.player;
		for (int i = 0; i < 100; i++) {
			int dx = x - h.getPosX(), dy = y - h.getPosY();
			if (Math.abs(dy) >= 8)
				Phone.hold(dy > 0 ? Phone.DOWN : Phone.UP, 5);
			else if (Math.abs(dx) >= 12)
				Phone.hold(dx > 0 ? Phone.RIGHT : Phone.LEFT, 5);
			else
				return;
		}
	}

	/** Presses Back until the game scene is current again. */
	static void backToGame() {
		for (int i = 0; i < 5 && Phone.sceneId() != 6; i++)
			Phone.key(Phone.SOFT_RIGHT);
		org.junit.Assert.assertEquals(6, Phone.sceneId());
	}

	/** Kills one zombie next to the hero with the katana. */
	static void killOne() {
		Player2 h = ReviveScene.player;
		EntityManager.spawnEnemy(0, h.getPosX() + 30, h.getPosY(), 0, true);
		for (int i = 0; i < 30 && EntityManager.enemies.size() > 0; i++)
			Phone.hold(Phone.FIRE, 10);
		org.junit.Assert.assertEquals(0, EntityManager.enemies.size());
	}

	/** The last frame has a bright pixel in the box from (x0, y0) up to (x1, y1). */
	static boolean brightIn(int x0, int y0, int x1, int y1) {
		for (int y = y0; y < y1; y++)
			for (int x = x0; x < x1; x++)
				if ((Phone.pixel(x, y) & 0xC0C0C0) == 0xC0C0C0)
					return true;
		return false;
	}

	/** Sets an int field of the game by name. */
	static void setInt(Object o, String name, int value) throws Exception {
		field(o, name).setInt(o, value);
	}

	static boolean getBool(Object o, String name) {
		return ((Boolean) get(o, name)).booleanValue();
	}
}
