package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.topdgame.aquarius.Phone;

/** Talking to the NPCs of the hub (area 20) and the task offer of scene 15. */
public class NpcTest {

	private static Object game(String field) {
		return Fixture.get(ReviveScene.getInstance(), field);
	}

	@Test
	public void hubNpcsTalkAndOpenTheirScenes() throws Exception {
		Player2 h = Fixture.hubAfterScene(18);
		h.setNpcChapter(-1);
		// David: the icon over the hero, his line, then weapon buy/sell by keys; Back closes.
		Fixture.walkTo(85, 193);
		assertTrue(Fixture.getBool(ReviveScene.getInstance().stage, "nearNpc"));
		Phone.key(Phone.FIRE);
		assertEquals("大卫:", game("dialogTitle"));
		Phone.key(Phone.FIRE);
		assertEquals(2, ((String[]) game("choiceItems")).length);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		assertEquals(10, Phone.sceneId());
		Fixture.backToGame();
		assertFalse("the list closed with the choice", Fixture.getBool(ReviveScene.getInstance(), "choiceVisible"));
		// The arms expert also gets the upgrade, by a tap on the third row.
		h.addFlag(23);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		Phone.tap(100, 150);
		assertEquals(11, Phone.sceneId());
		Fixture.backToGame();
		// George, by taps: on the hero, anywhere while he talks, then item buy.
		Fixture.walkTo(336, 289);
		TileMap map = Globals.instance.levelLoader.map;
		Phone.tap(map.getCameraX() + h.getX(), map.getCameraY() + h.getY() - 35);
		assertEquals("乔治教授:", game("dialogTitle"));
		Phone.tap(120, 160);
		Phone.tap(100, 105);
		assertEquals(7, Phone.sceneId());
		Fixture.backToGame();
		Phone.key(Phone.SOFT_RIGHT);
		// The storage keeper: save, then the storage box.
		Fixture.walkTo(30, 300);
		Phone.key(Phone.FIRE);
		Phone.tap(100, 105);
		assertEquals("存档成功", ((String[]) game("messageLines"))[1]);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		assertEquals(12, Phone.sceneId());
		Fixture.backToGame();
		Phone.key(Phone.SOFT_RIGHT);
		// Alicia, her tutorial over and no task about: a tip, closed by OK.
		Fixture.walkTo(40, 193);
		Phone.key(Phone.FIRE);
		assertEquals("艾丽西亚:", game("dialogTitle"));
		assertTrue(Fixture.getBool(ReviveScene.getInstance(), "dialogVisible"));
		Phone.key(Phone.FIRE);
		assertFalse(Fixture.getBool(ReviveScene.getInstance(), "dialogVisible"));
		assertFalse(h.isLocked());
	}

	@Test
	public void offerIsAnsweredInSceneFifteen() throws Exception {
		Player2 h = Fixture.hubAfterScene(17);
		assertEquals(1, h.getNpcChapter());
		Fixture.walkTo(40, 193);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertEquals(15, Phone.sceneId());
		// The title and the description are written in white in the box.
		assertTrue(Fixture.brightIn(60, 48, 180, 62));
		assertTrue(Fixture.brightIn(30, 70, 210, 100));
		// Cancel by a tap: no task, and her next talk starts the errand again.
		Phone.tap(200, 295);
		assertEquals(6, Phone.sceneId());
		assertNull(h.task);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertEquals(1, NpcTutorialScene.getStep());
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertEquals(15, Phone.sceneId());
		// Accept by OK: the errand is held with her money, and she asks after it.
		Phone.key(Phone.FIRE);
		assertTrue(h.task instanceof MerchantScene);
		assertEquals(1, h.getTaskId());
		assertEquals(2000, h.getGold());
		Phone.key(Phone.FIRE);
		assertEquals(5, NpcTutorialScene.getStep());
	}

	@Test
	public void aliciaTeachesChapterByChapter() throws Exception {
		Player2 h = Fixture.hubAfterScene(16);
		// Chapter 0 repeats its movement hint.
		Fixture.walkTo(40, 193);
		for (int i = 0; i < 5; i++)
			Phone.key(Phone.FIRE);
		assertEquals(0, h.getNpcChapter());
		// The scene of step 17 moves her to chapter 1, which starts from its first line.
		h.setStoryStep(17);
		ReviveScene.getInstance().loadArea(20);
		Fixture.loaded();
		Fixture.skipScene();
		Phone.ticks(40);
		Fixture.loaded();
		assertEquals(1, h.getNpcChapter());
		Fixture.walkTo(40, 193);
		Phone.key(Phone.FIRE);
		assertEquals(1, NpcTutorialScene.getStep());
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		// The potions, bought from George with her money.
		Fixture.walkTo(336, 289);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.UP);
		Phone.key(Phone.LEFT);
		Phone.key(Phone.FIRE);
		Fixture.backToGame();
		Phone.key(Phone.SOFT_RIGHT);
		assertTrue(h.task.isComplete());
		assertEquals(2, Fixture.getInt(NpcTutorialScene.class, "mark"));
		// Handed in: chapter 2, the stair zombies, with David's pistol and its ammunition.
		Fixture.walkTo(40, 193);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertNull(h.task);
		assertEquals(2, h.getNpcChapter());
		for (int i = 0; i < 6; i++)
			Phone.key(Phone.FIRE);
		assertTrue(h.task instanceof WeaponScene);
		assertEquals(2, Globals.instance.inventory.getSlot(1).id);
		Fixture.setInt(h.task, "count", 9);
		Fixture.walkTo(110, 240);
		Fixture.killOne();
		assertTrue(h.task.isComplete());
		// Handed in: 500 gold, chapter 3, whose tip ends the tutorial.
		Fixture.walkTo(40, 193);
		int gold = h.getGold();
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertEquals(gold + 500, h.getGold());
		assertEquals(3, h.getNpcChapter());
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertEquals(-1, h.getNpcChapter());
	}
}
