package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.topdgame.aquarius.Phone;

/** Jobs 6-8: exits and gates, the story's scenes and triggers, the bosses and the ending. */
public class AreaTest {

	private static ReviveScene game;

	private static Player2 hero() {
		return ReviveScene.player;
	}

	private static int area() {
		return game.stage.getNextId();
	}

	private static boolean playing() {
		return Fixture.getBool(game.stage, "cutscenePlaying");
	}

	/** Pages through the running scene, then waits for the area it leads to, if any. */
	private static void confirm() {
		for (int i = 0; i < 30 && playing(); i++)
			Phone.key(Phone.FIRE);
		arrive();
	}

	/** Waits for the wipe and the load of an area change, if one comes. */
	private static void arrive() {
		for (int i = 0; i < 40 && Fixture.getInt(game, "mode") != 5; i++)
			Phone.tick();
		Fixture.loaded();
	}

	/** Lets every enemy on the map fall, the ones they leave behind too. */
	private static void kill() {
		for (int n = 0; n < 300 && !EntityManager.enemies.isEmpty(); n++) {
			for (int i = 0; i < EntityManager.enemies.size(); i++)
				((CombatSprite) EntityManager.enemies.elementAt(i)).hp = 0;
			Phone.tick();
		}
	}

	/** Puts the hero on a tile and lets the game see him there. */
	private static void stand(int tx, int ty) {
		hero().setPosition(tx * 16 + 8, ty * 16 + 8);
		Phone.ticks(3);
	}

	@Test
	public void exitsLeadToTheirArrivalGatesKeepTheHeroAndRegistrationStaysUnpaid() throws Exception {
		game = Fixture.inArea(1, 2);
		EntityManager.clearEnemies();
		hero().setPosition(270, 472);
		Phone.hold(Phone.RIGHT, 8);
		assertEquals("the wipe covers the screen", 0, Phone.pixel(0, 100));
		boolean bar = false;
		for (int i = 0; i < 30 && Fixture.getInt(game, "mode") != 5; i++)
			Phone.tick();
		for (int i = 0; i < 30 && Fixture.getInt(game, "mode") == 5; i++) {
			bar |= Phone.pixel(1, 241) == 0x61E6E2;
			Phone.tick();
		}
		assertTrue("the loading bar", bar);
		assertEquals(2, area());
		assertEquals("at the arrival tile (2, 9)", 32, hero().getPosX());
		assertEquals(144, hero().getPosY());
		assertTrue("with the banner", Fixture.getBool(game, "bannerVisible"));

		// Area 9's exit 3 leads into the sewer, shut until step 18.
		game = Fixture.inArea(9, 6);
		EntityManager.clearEnemies();
		stand(5, 18);
		assertEquals("这个下水道盖是开的，下面好像有些什么", ((String[]) Fixture.get(game, "messageLines"))[1]);
		Phone.ticks(30);
		assertEquals(9, area());

		// Area 0: the registration page, unpaid.
		game = Fixture.newGame();
		confirm();
		hero().setPosition(300, 152);
		Phone.hold(Phone.RIGHT, 8);
		assertTrue(Fixture.getBool(game.stage, "appState"));
		assertEquals("the page hides the game", 0, Phone.pixel(120, 200));
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertTrue("a send that is not paid changes nothing", Fixture.getBool(game.stage, "appState"));
		Phone.key(Phone.SOFT_RIGHT);
		assertFalse(Fixture.getBool(game.stage, "appState"));
		assertEquals(272, hero().getPosX());
		assertEquals(208, hero().getPosY());
		Phone.ticks(40);
		assertEquals(0, area());
	}

	@Test
	public void scenesPlayOnTheirStepsAndTheTriggersFire() throws Exception {
		game = Fixture.inArea(1, 1);
		assertTrue(playing());
		assertTrue(Fixture.getBool(game, "dialogVisible"));
		confirm();
		assertEquals("the scene raises the step", 2, hero().getStoryStep());
		assertEquals(1, area());
		assertFalse(playing());

		// Area 10 at step 16: once it is cleared, the scene, then the security room.
		game = Fixture.inArea(10, 16);
		assertFalse(playing());
		kill();
		Phone.tick();
		assertTrue(playing());
		confirm();
		assertEquals(20, area());
		assertEquals(17, hero().getStoryStep());

		// Step 24: a kill turns up the toolbox, its scene plays and play goes on in the area.
		game = Fixture.inArea(11, 24);
		for (int i = 0; i < 30 && !playing(); i++) {
			EntityManager.spawnEnemy(3, 500, 200, 1, true);
			kill();
			Phone.tick();
		}
		assertTrue(playing());
		confirm();
		assertEquals(25, hero().getStoryStep());
		assertEquals(11, area());
		assertFalse(playing());

		// Hub 20 at step 33: its exit plays the scene and leads to area 11.
		game = Fixture.inArea(20, 33);
		stand(22, 5);
		assertTrue(playing());
		confirm();
		assertEquals(11, area());
		assertEquals(34, hero().getStoryStep());
	}

	@Test
	public void bossesLockTheExitsUntilTheyFallAndTheAirportLeadsToTheEnding() throws Exception {
		int[][] bosses = { { 7, 5, 1, 80, 55 }, { 8, 22, 7, 18, 9 }, { 18, 31, 5, 21, 9 }, { 29, 37, 6, 23, 9 },
				{ 24, 40, 8, 18, 9 } };
		for (int b = 0; b < bosses.length; b++) {
			int[] boss = bosses[b];
			game = Fixture.inArea(boss[0], boss[1]);
			assertEquals(1, EntityManager.enemies.size());
			assertEquals(boss[2], ((CombatSprite) EntityManager.enemies.firstElement()).type);
			if (boss[2] != 1)
				assertEquals("its hp bar", 0x025597, Phone.pixel(13, 294));
			stand(boss[3], boss[4]);
			Phone.ticks(20);
			assertEquals("no exit while it stands", boss[0], area());
			kill();
			Phone.ticks(3);
			switch (boss[0]) {
			case 8:
				assertEquals(23, hero().getStoryStep());
				arrive();
				assertEquals(20, area());
				break;
			case 18:
				assertTrue(playing());
				confirm();
				assertEquals(33, hero().getStoryStep());
				assertEquals(20, area());
				break;
			default:
				assertEquals(boss[1], hero().getStoryStep());
				stand(boss[3], boss[4]);
				Phone.ticks(20);
				if (boss[0] != 24) {
					arrive();
					assertTrue("the exit is open", area() != boss[0]);
				}
			}
		}
		assertEquals("the airport's exit leads to the ending", 17, Phone.sceneId());
		for (int i = 0; i < 10 && Phone.sceneId() == 17; i++)
			Phone.key(Phone.FIRE);
		assertEquals(1, Phone.sceneId());
	}
}
