package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import org.junit.Test;

import com.topdgame.aquarius.Phone;
import com.topdgame.aquarius.Storage;

/** Side tasks: progress and completion, the task tab, and a held task across a save. */
public class TaskTest {

	private static void keys(int key, int n) {
		for (int i = 0; i < n; i++)
			Phone.key(key);
	}

	/** An event of the HUD button, as the game starts one, taken on with a tap and OK. */
	private static void takeHudTask(int id) {
		SceneManager.getInstance().startEvent(id);
		ReviveScene.player.setTaskId(id);
		Phone.tap(220, 285);
		Phone.key(Phone.FIRE);
	}

	private static String[] toast() {
		return (String[]) Fixture.get(ReviveScene.getInstance(), "messageLines");
	}

	@Test
	public void tasksCountAndFinish() throws Exception {
		Player2 h = Fixture.hub(18);
		// A kill task: each kill counts once, and the last one finishes it with its reward.
		takeHudTask(7);
		Task sweep = h.task;
		assertTrue(sweep instanceof SweepRoadTask);
		Fixture.setInt(sweep, "progress", 58);
		Fixture.walkTo(110, 240);
		Fixture.killOne();
		assertEquals(59, Fixture.getInt(sweep, "progress"));
		assertFalse(sweep.isComplete());
		int gold = h.getGold();
		Fixture.killOne();
		assertNull(h.task);
		assertEquals(-1, h.getTaskId());
		assertEquals(gold + 1000, h.getGold());
		assertEquals("完成了任务\"扫清道路\"", toast()[0]);
		// An item task from Alicia: the boxes bought from George count; she takes them in.
		NpcTutorialScene.startChapter(-1);
		NpcTutorialScene.showOfferMark();
		SceneManager.getInstance().startEvent(4);
		h.setTaskId(4);
		Fixture.walkTo(40, 193);
		keys(Phone.FIRE, 3);
		assertTrue(h.task instanceof LostPartsTask);
		h.setGold(15000);
		Fixture.walkTo(336, 289);
		keys(Phone.FIRE, 3);
		keys(Phone.DOWN, 11);
		keys(Phone.FIRE, 2);
		Phone.key(Phone.UP);
		Phone.key(Phone.LEFT);
		Phone.key(Phone.FIRE);
		Fixture.backToGame();
		Phone.key(Phone.SOFT_RIGHT);
		assertTrue(h.task.isComplete());
		assertEquals(2, Fixture.getInt(NpcTutorialScene.class, "mark"));
		Fixture.walkTo(40, 193);
		keys(Phone.FIRE, 2);
		assertNull(h.task);
		assertEquals("完成了任务\"丢失的零件\"", toast()[0]);
		assertEquals(0, Fixture.getInt(NpcTutorialScene.class, "mark"));
	}

	@Test
	public void taskTabShowsTheTaskAndAbandonsIt() throws Exception {
		Player2 h = Fixture.hub(18);
		takeHudTask(9);
		assertTrue(h.task instanceof InfectorTask);
		// The menu, 人物信息, then the task tab.
		Phone.key(Phone.SOFT_LEFT);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		assertEquals(5, Phone.sceneId());
		Phone.tap(190, 20);
		Phone.ticks(10);
		assertTrue(Fixture.brightIn(17, 75, 200, 110));
		// 放弃任务, then 是: the task is gone, and so it is in the save.
		Phone.tap(20, 310);
		Phone.tap(50, 190);
		Phone.ticks(10);
		assertNull(h.task);
		assertEquals(-1, h.getTaskId());
		assertFalse(Fixture.brightIn(17, 75, 200, 110));
		DataInputStream in = Storage.open("zombie").read("PLAYER");
		in.skipBytes(19);
		assertEquals(-1, in.readByte());
	}

	/** Saves at the storage keeper, goes back to the title through the menu, and continues. */
	private static void saveAndContinue() {
		Fixture.walkTo(30, 300);
		Phone.key(Phone.FIRE);
		Phone.tap(100, 105);
		Phone.key(Phone.SOFT_LEFT);
		keys(Phone.DOWN, 4);
		Phone.key(Phone.FIRE);
		assertEquals(1, Phone.sceneId());
		// What a restart of the phone forgets.
		ReviveScene.player.cancelTask();
		SceneManager.getInstance().reset();
		keys(Phone.FIRE, 2);
		Fixture.loaded();
	}

	@Test
	public void heldTaskComesBackOnContinue() throws Exception {
		Player2 h = Fixture.hub(18);
		takeHudTask(9);
		saveAndContinue();
		assertTrue(h.task instanceof InfectorTask);
		assertEquals(9, h.getTaskId());
		assertTrue(SceneManager.getInstance().randomEvents);
		// A new game from the title holds no task.
		Fixture.newGame();
		assertNull(h.task);
		assertEquals(-1, h.getTaskId());
	}

	@Test
	public void aliciasErrandsResumeAfterContinue() throws Exception {
		Player2 h = Fixture.hub(18);
		NpcTutorialScene.startChapter(1);
		Fixture.walkTo(40, 193);
		keys(Phone.FIRE, 4);
		Fixture.walkTo(336, 289);
		keys(Phone.FIRE, 5);
		Phone.key(Phone.UP);
		Phone.key(Phone.LEFT);
		Phone.key(Phone.FIRE);
		Fixture.backToGame();
		Phone.key(Phone.SOFT_RIGHT);
		// The potions bought count again from the bag, and she takes them without paying again.
		saveAndContinue();
		assertTrue(h.task instanceof MerchantScene);
		assertTrue(h.task.isComplete());
		int gold = h.getGold();
		Fixture.walkTo(40, 193);
		keys(Phone.FIRE, 2);
		assertEquals(2, h.getNpcChapter());
		assertEquals(gold, h.getGold());
		// Chapter 2's errand comes back as the stair zombies, and she asks after it.
		keys(Phone.FIRE, 6);
		saveAndContinue();
		assertTrue(h.task instanceof WeaponScene);
		Fixture.walkTo(40, 193);
		Phone.key(Phone.FIRE);
		assertEquals(7, NpcTutorialScene.getStep());
		assertEquals(1, countWeapons(2));
	}

	private static int countWeapons(int id) {
		int n = 0;
		for (int i = 0; i < 12; i++) {
			InventorySlot s = Globals.instance.inventory.getSlot(i);
			if (s != null && s.kind == 2 && s.id == id)
				n++;
		}
		return n;
	}

	@Test
	public void pickedUpBoxesCountAndANewGameStartsWithoutEvents() throws Exception {
		SceneManager.getInstance().reset();
		Fixture.inArea(20, 18);
		Player2 h = ReviveScene.player;
		NpcTutorialScene.startChapter(-1);
		SceneManager.getInstance().startEvent(4);
		h.setTaskId(4);
		for (int i = 0; i < 100 && Math.abs(h.getPosY() - 193) >= 8; i++) Phone.hold(Phone.DOWN, 5);
		for (int i = 0; i < 3; i++) Phone.key(Phone.FIRE);
		assertTrue(h.task instanceof LostPartsTask);
		// A box dropped as a zombie drops it, picked up by the hero.
		AnimatedSprite box = new AnimatedSprite((byte) 1, 13, 1);
		box.setPosition(h.getX(), h.getY());
		Globals.instance.levelLoader.map.addSprite(box);
		ReviveScene.droppedItems.addElement(box);
		Phone.ticks(3);
		assertEquals(9, Fixture.getInt(h.task, "remaining"));
		// Events on, then back to the title and a new game: none before step 11.
		SceneManager.getInstance().randomEvents = true;
		h.cancelTask();
		Fixture.newGame();
		assertFalse(SceneManager.getInstance().randomEvents);
		Phone.ticks(200);
		assertEquals(-1, ReviveScene.player.getTaskId());
	}
}
