/*
 * Drives a game through the simulated phone (ticks, held keys, taps) to check the hero's pickups,
 * damage and blinking, experience and levelling, the combo counter, and death with its revive
 * prompt. Each test first calls arena(), which empties area 1 and stores the player in the shared
 * hero field that struck() reads. Zombies come from zombie(), struck() waits for a blow and fall()
 * waits for a death. Tests that swap the game's random source through zeroDice() put the old one
 * back in a finally block, because Globals.instance is shared by all tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import com.topdgame.aquarius.Phone;

/** Jobs 4, 5, 9 and 10: pickups, getting hurt and levelling, the combo counter, death. */
public class HeroTest {

	/**
	 * Set by arena() from ReviveScene.player, so arena() must run before struck() or any hero
	 * check.
	 */
	private static Player2 hero;

	/** Area 1 emptied, the hero at (100, 480). */
	private static ReviveScene arena() throws Exception {
		ReviveScene game = Fixture.inArea(1, 2);
		// Clearing the area's own enemies leaves only the zombies a test spawns, so hp, exp and
		// combo changes come from those alone.
		EntityManager.clearEnemies();
		hero = ReviveScene.player;
		hero.setPosition(100, 480);
		Phone.ticks(20);
		return game;
	}

	private static Walker zombie(int x) {
		// Type 3 is spawned at y 480, the hero's row, so it can reach and strike him; the new
		// enemy is the last element of the list.
		EntityManager.spawnEnemy(3, x, 480, 0, true);
		return (Walker) EntityManager.enemies.lastElement();
	}

	/** Waits until the zombie has struck the hero once. */
	private static void struck() {
		int hp = hero.hp;
		// Gives up after 100 ticks without a hp change, so a missed blow shows as a failed
		// assertion rather than a hang.
		for (int i = 0; i < 100 && hero.hp == hp; i++)
			Phone.tick();
	}

	private static void fall(Walker zombie) {
		zombie.hp = 0;
		// Up to 30 ticks for the death to play out; hp 0 alone does not set hasDied.
		for (int i = 0; i < 30 && !zombie.hasDied; i++)
			Phone.tick();
	}

	/** Makes every roll of the game 0 (no damage spread, a drop, a crit); returns the old dice. */
	private static Random zeroDice() {
		Random random = Globals.instance.random;
		// Only the no-argument nextInt() is overridden to return 0.
		Globals.instance.random = new Random() {
			public int nextInt() {
				return 0;
			}
		};
		return random;
	}

	/** The colour of a frame of a sprite sheet, drawn alone. */
	private static int colour(com.topdgame.aquarius.Animation sheet, int frame) {
		Image image = Image.createImage(60, 30);
		// The frame is drawn alone at the origin of a blank 60 by 30 image, and pixel (2, 2) is
		// read back.
		sheet.drawFrame(image.getGraphics(), frame, 0, 0, 0);
		int[] rgb = new int[1];
		image.getRGB(rgb, 0, 1, 2, 2, 1, 1);
		// Dropping the alpha byte lets the value be compared with Phone.pixel() results.
		return rgb[0] & 0xFFFFFF;
	}

	@Test
	public void droppedItemsArePickedUpWhileTheBagHasRoom() throws Exception {
		arena();
		Random random = zeroDice();
		try {
			// On a roll of 0 a zombie leaves a 中级体力药剂 22 px left of where it fell.
			fall(zombie(200));
			assertEquals(1, ReviveScene.droppedItems.size());
			// From x 100, 20 ticks of walking right reach the drop, which lies at 178.
			Phone.hold(Phone.RIGHT, 20);
			assertEquals("中级体力药剂", ((String[]) Fixture.get(ReviveScene.getInstance(), "messageLines"))[1]);
			assertEquals(1, Globals.instance.inventory.getSlot(0).id);
			assertEquals(0, ReviveScene.droppedItems.size());

			Globals.instance.inventory.remove(0, 1);
			// The test takes 12 stacks of item 2 to fill the bag, with the potion already removed
			// from slot 0.
			for (int i = 0; i < 12; i++)
				Globals.instance.inventory.addItem((byte) 2, 0, 0);
			// Put back at 100, since the first pickup walked him right.
			hero.setPosition(100, 480);
			fall(zombie(200));
			Phone.hold(Phone.RIGHT, 20);
			assertEquals("the bag is full: it stays on the floor", 1, ReviveScene.droppedItems.size());
			assertEquals(2, Globals.instance.inventory.getSlot(0).kind);
		} finally {
			Globals.instance.random = random;
		}
	}

	@Test
	public void hurtIsReducedTheHeroBlinksAndLevelsRefillHim() throws Exception {
		arena();
		Random random = zeroDice();
		try {
			// A 220 blow, less 20 % for the skill of bit 8, less 50 % for the armour: 88.
			hero.addFlag(8);
			hero.setDefenseMod(50);
			Walker first = zombie(130);
			Phone.tick();
			// Spawned a tick after the first at the same spot, so its blow lands while the first
			// has just made him invulnerable.
			Walker second = zombie(130);
			struck();
			TileMap map = Globals.instance.levelLoader.map;
			// Sampled 20 px above his position, on his body, and compared with a point 40 px
			// higher; a difference means he is drawn that tick.
			int x = hero.getPosX() + map.getCameraX(), y = hero.getPosY() + map.getCameraY() - 20;
			int shown = 0;
			for (int i = 0; i < 20; i++) {
				Phone.tick();
				shown += Phone.pixel(x, y) == Phone.pixel(x, y - 40) ? 0 : 1;
			}
			// 220 less 20 % is 176, and half of that is 88, taken once only.
			assertEquals("the second blow, a tick later, finds him invulnerable", hero.getMaxHp() - 88, hero.hp);
			assertTrue("he blinks: " + shown, shown > 10 && shown < 20);

			assertEquals(0, hero.getExp());
			// The EXP bar pixel is read before the first kill, so a later change shows that the
			// bar has filled.
			int bar = Phone.pixel(1, 32);
			fall(first);
			assertEquals(70, hero.getExp());
			Phone.tick();
			assertTrue("the EXP bar fills", Phone.pixel(1, 32) != bar);
			// Adds getExpNeeded() less 100 to the 70 already held, so the second kill's 70 must
			// carry him to level 2.
			hero.gainExp(hero.getExpNeeded() - 100);
			assertEquals(1, hero.getLevel());
			fall(second);
			assertEquals(2, hero.getLevel());
			assertEquals(1, hero.getSkillPoints());
			assertEquals("full HP", hero.getMaxHp(), hero.hp);
		} finally {
			Globals.instance.random = random;
		}
	}

	@Test
	public void killsInARowShowTheSlidingComboCounter() throws Exception {
		ReviveScene game = arena();
		// Frame 30 of the digit sheet is the label colour looked for once the counter has slid in.
		int label = colour(Globals.instance.digitSprite, 30);
		Walker[] zombies = { zombie(200), zombie(210), zombie(220) };
		for (int i = 0; i < 3; i++) {
			fall(zombies[i]);
			// Five ticks between kills keep the combo running.
			Phone.ticks(5);
		}
		assertEquals(3, ReviveScene.entities.getComboCount());
		int x = Fixture.getInt(game, "comboX");
		assertTrue("it has slid in to x 110: " + x, x >= 110 && x <= 114);
		assertEquals("the combo label", label, Phone.pixel(x + 5 + 20, 58));
		// Sixty ticks with no kill end the combo.
		Phone.ticks(60);
		assertEquals("it slides out once the combo ends", 0, Fixture.getInt(game, "comboX"));
		assertTrue(Phone.pixel(130, 58) != label);
	}

	@Test
	public void deathSpendsAPotionElseAsksAndGameOverLeadsToTheTitle() throws Exception {
		ReviveScene game = arena();
		// Item 1 with values 8 and 1 is the potion spent on death.
		Globals.instance.inventory.addItem((byte) 1, 8, 1);
		hero.hp = 1;
		zombie(130);
		struck();
		Phone.tick();
		assertEquals("a first-aid potion revives him at 10 %", hero.getMaxHp() / 10, hero.hp);
		assertEquals(null, Globals.instance.inventory.getSlot(0));
		// Mode 0 is play, 2 the revive prompt, 4 the pay page and 8 game over.
		assertEquals(0, Fixture.getInt(game, "mode"));

		Phone.ticks(30);
		hero.hp = 1;
		struck();
		Phone.tick();
		assertEquals("without one: the prompt", 2, Fixture.getInt(game, "mode"));
		Phone.key(Phone.FIRE);
		assertEquals("yes: the pay page", 4, Fixture.getInt(game, "mode"));
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertEquals("unpaid, nothing is sent", 4, Fixture.getInt(game, "mode"));
		assertFalse(Fixture.getBool(game, "revived"));
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(2, Fixture.getInt(game, "mode"));
		// RIGHT moves the prompt's choice to no.
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		Phone.tick();
		assertEquals("no: game over", 8, Fixture.getInt(game, "mode"));
		Phone.tap(120, 160);
		assertEquals(1, Phone.sceneId());
	}

	@Test
	public void aPaidReviveShowsItsSuccessPageThenPlayGoesOnWithFullHp() throws Exception {
		ReviveScene game = arena();
		hero.hp = 1;
		zombie(130);
		struck();
		Phone.tick();
		Phone.key(Phone.FIRE);
		// Set paid only after the prompt's yes, and reset in finally, because the phone's paid
		// flag outlives this test.
		Phone.setPaid(true);
		try {
			Phone.key(Phone.FIRE);
			Phone.key(Phone.FIRE);
			assertTrue(Fixture.getBool(game, "revived"));
			assertEquals("the success page stays up", 4, Fixture.getInt(game, "mode"));
			Phone.key(Phone.FIRE);
			assertEquals("a key goes back to play, sending nothing more", 0, Fixture.getInt(game, "mode"));
		} finally {
			Phone.setPaid(false);
		}
		assertEquals(hero.getMaxHp(), hero.hp);
	}
}
