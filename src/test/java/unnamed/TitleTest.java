/*
 * Exercises the title screen through emulated keys, taps and frame pixels. It covers the blinking
 * prompt, the menu's wrap-around and its dependence on saveExists, and a New game through loading
 * and the intro into a fresh scene 6. It also checks that Help and About return to the same title
 * instance and that Exit ends the MIDlet. Fixture.title() gives each test a fresh title, and
 * selectedItem and state are read by reflection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.topdgame.aquarius.Phone;

/**
 * The title screen, New game through the intro, and the Help and About pages.
 */
public class TitleTest {

	@Test
	public void promptBlinksAndAnyKeyOpensTheMenu() throws Exception {
		TitleScreen t = Fixture.title();
		// Counts, over 20 ticks, the frames in which the prompt box has any white pixel. A
		// blinking prompt gives a count strictly between 0 and 20.
		int shown = 0;
		for (int i = 0; i < 20; i++) {
			Phone.tick();
			if (white(70, 185, 100, 14) > 0)
				shown++;
		}
		assertTrue("the prompt blinks", shown > 0 && shown < 20);
		Phone.key('7');
		assertEquals(1, Fixture.getInt(t, "state"));
		t = Fixture.title();
		// A fresh title is taken first so that a tap, not the earlier key, has to move state to 1.
		Phone.tap(100, 100);
		assertEquals(1, Fixture.getInt(t, "state"));
	}

	/** White pixels in a box of the last frame. */
	static int white(int x, int y, int w, int h) {
		// Scans a w-by-h box of the last frame column by column and counts pixels equal to
		// 0xFFFFFF. An empty box gives 0.
		int n = 0;
		for (int i = x; i < x + w; i++)
			for (int j = y; j < y + h; j++)
				if (Phone.pixel(i, j) == 0xFFFFFF)
					n++;
		return n;
	}

	@Test
	public void menuWrapsAndSkipsContinueWithoutASave() throws Exception {
		TitleScreen t = Fixture.title();
		// With no save, the menu skips Continue (item 0). It opens on 1, and LEFT wraps straight
		// to 5.
		Globals.instance.options.saveExists = false;
		t.load();
		Phone.key(Phone.FIRE);
		assertEquals("opens on New game", 1, Fixture.getInt(t, "selectedItem"));
		Phone.key(Phone.LEFT);
		assertEquals("wraps past Continue to Exit", 5, Fixture.getInt(t, "selectedItem"));
		Phone.key(Phone.RIGHT);
		assertEquals(1, Fixture.getInt(t, "selectedItem"));
		Phone.tap(165, 270);
		assertEquals(2, Fixture.getInt(t, "selectedItem"));
		Phone.tap(65, 270);
		assertEquals(1, Fixture.getInt(t, "selectedItem"));

		Globals.instance.options.saveExists = true;
		t.load();
		Phone.key(Phone.FIRE);
		assertEquals("a save opens it on Continue", 0, Fixture.getInt(t, "selectedItem"));
		Phone.key(Phone.LEFT);
		assertEquals(5, Fixture.getInt(t, "selectedItem"));
		Phone.key(Phone.RIGHT);
		assertEquals(0, Fixture.getInt(t, "selectedItem"));
		// Restored so that later tests start without a save.
		Globals.instance.options.saveExists = false;
	}

	@Test
	public void newGameStartsFreshInTheLab() throws Exception {
		ReviveScene old = Fixture.newGame();
		ReviveScene.player.addGold(500);
		Globals.instance.inventory.addItem((byte) 1, 0, 3);
		Globals.instance.storageBox.addItem((byte) 1, 2, 1);
		Fixture.title();
		Phone.key(Phone.FIRE);
		// A save moves the opening item to Continue, so one RIGHT is needed to reach New game.
		if (Globals.instance.options.saveExists)
			Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		boolean bar = false;
		// Ticks while the title scene stays open, at most 50 times, and records whether the pixel
		// at (2, 242) ever takes the loading bar's colour.
		for (int i = 0; i < 50 && Phone.sceneId() == 1; i++) {
			Phone.tick();
			bar |= Phone.pixel(2, 242) == 6416098;
		}
		assertTrue("the loading bar shows", bar);
		assertEquals(13, Phone.sceneId());
		assertTrue("the intro's text shows", Fixture.brightIn(10, 20, 230, 40));
		// FIRE advances the intro (scene 13) and is pressed up to 10 times until play (scene 6)
		// starts.
		for (int i = 0; i < 10 && Phone.sceneId() == 13; i++)
			Phone.key(Phone.FIRE);
		assertEquals(6, Phone.sceneId());
		assertTrue(Fixture.loaded());
		ReviveScene game = ReviveScene.getInstance();
		assertNotEquals("a new game scene", old, game);
		assertEquals(0, game.stage.getNextId());
		assertEquals(0, ReviveScene.player.getStoryStep());
		assertEquals(0, ReviveScene.player.getGold());
		assertEquals(1, ReviveScene.player.getLevel());
		assertNull(Globals.instance.inventory.getSlot(0));
		assertNull(Globals.instance.storageBox.getSlot(0));
	}

	@Test
	public void helpAndAboutGoBackToTheTitle() throws Exception {
		TitleScreen t = Fixture.title();
		Phone.key(Phone.FIRE);
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.RIGHT);
		assertEquals(3, Fixture.getInt(t, "selectedItem"));
		Phone.key(Phone.FIRE);
		assertEquals(3, Phone.sceneId());
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(1, Phone.sceneId());
		Phone.key(Phone.FIRE);
		// Steps right until About (4) is selected, without depending on whether Continue is in the
		// list.
		for (int i = 0; i < 6 && Fixture.getInt(t, "selectedItem") != 4; i++)
			Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		assertEquals(4, Phone.sceneId());
		Phone.tap(230, 310);
		assertEquals(1, Phone.sceneId());
		assertSame(t, Phone.scene());
	}

	@Test
	public void exitEndsTheMidlet() throws Exception {
		TitleScreen t = Fixture.title();
		Phone.key(Phone.FIRE);
		Phone.key(Phone.LEFT);
		// Without a save, one LEFT from New game already reaches Exit; with a save it takes two.
		if (Fixture.getInt(t, "selectedItem") != 5)
			Phone.key(Phone.LEFT);
		assertEquals(5, Fixture.getInt(t, "selectedItem"));
		assertFalse(org.microemu.MIDletBridge.getCurrentMIDlet() != Zombie.instance);
		Phone.key(Phone.FIRE);
		assertNotEquals(Zombie.instance, org.microemu.MIDletBridge.getCurrentMIDlet());
	}
}
