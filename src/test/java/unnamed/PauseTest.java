/*
 * Walks the pause menu of the game scene and the world map by keys and taps, reading the scene's
 * private mode, menuIndex and mapScroll by reflection. play() starts a new game and skips its
 * opening scene. Mode 0 is play, 1 the open menu and 6 the map. The map must stay closed while
 * Globals.instance.mapLocked is set or a dialog is showing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.topdgame.aquarius.Phone;

/**
 * The pause menu of the game scene and the world map.
 */
public class PauseTest {

	private static ReviveScene play() throws Exception {
		ReviveScene game = Fixture.newGame();
		Fixture.skipScene();
		return game;
	}

	private static int mode(ReviveScene game) {
		return Fixture.getInt(game, "mode");
	}

	@Test
	public void eachEntryReachesItsScene() throws Exception {
		ReviveScene game = play();
		// Scene ids reached by menu entries 0 to 3, in order.
		int[] scenes = { 14, 5, 2, 3 };
		Phone.key(Phone.SOFT_LEFT);
		for (int i = 0; i < scenes.length; i++) {
			// Coming back from an entry finds the menu still open where it was left.
			assertEquals(1, mode(game));
			// The menu reopens on the entry left last, so each pass needs a single DOWN.
			assertEquals(i == 0 ? 0 : i - 1, Fixture.getInt(game, "menuIndex"));
			if (i > 0)
				Phone.key(Phone.DOWN);
			Phone.key(Phone.FIRE);
			assertEquals(scenes[i], Phone.sceneId());
			// Returning to scene 6, the game, with a tick, brings back the menu still open.
			Phone.show(6);
			Phone.tick();
		}
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals("back resumes play", 0, mode(game));
		// By taps: the corner box opens it, a row picks its entry, the back box resumes.
		Phone.tap(5, 290);
		assertEquals(1, mode(game));
		Phone.tap(230, 310);
		assertEquals(0, mode(game));
		Phone.tap(5, 290);
		Phone.tap(100, 125);
		assertEquals(5, Phone.sceneId());
		Phone.show(6);
		Phone.tick();
		Phone.tap(5, 290);
		Phone.tap(100, 215);
		assertEquals("back to the title", 1, Phone.sceneId());
	}

	@Test
	public void worldMapScrollsAndIsLockedWhenPinnedDown() throws Exception {
		ReviveScene game = play();
		Phone.key('0');
		assertEquals(6, mode(game));
		Phone.tick();
		assertEquals("area 0 is marked as the current one", 0xFF0000, Phone.pixel(15, 131));
		Phone.key(Phone.RIGHT);
		Phone.key('6');
		// RIGHT and 6 each scroll 20, giving 40; the tap at the left edge takes 20 back.
		assertEquals(40, Fixture.getInt(game, "mapScroll"));
		Phone.tap(5, 150);
		assertEquals(20, Fixture.getInt(game, "mapScroll"));
		Phone.key('4');
		Phone.key('4');
		assertEquals("clamped at 0", 0, Fixture.getInt(game, "mapScroll"));
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(0, mode(game));
		Phone.tap(170, 300);
		assertEquals("the map label opens it too", 6, mode(game));
		Phone.tap(230, 310);
		assertEquals(0, mode(game));

		Globals.instance.mapLocked = true;
		Phone.key('0');
		Phone.tap(170, 300);
		assertEquals(0, mode(game));
		// Cleared before the dialog check, so that only the dialog keeps the map closed.
		Globals.instance.mapLocked = false;
		game.showDialog(0, "", "\u4f60\u597d");
		Phone.tap(170, 300);
		assertEquals("not while a dialog is open", 0, mode(game));
	}
}
