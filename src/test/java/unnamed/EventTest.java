package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.topdgame.aquarius.Phone;

/** The random side-task events of SceneManager and their offers. */
public class EventTest {

	/** Seeds the game's random numbers so that the next event drawn from the pool is the given one. */
	private static void nextEvent(int event) {
		int[] pool = SceneManager.getInstance().eventPool;
		for (int s = 0; s < 1000; s++)
			if (pool[(new java.util.Random(s).nextInt() >>> 1) % 7] == event) {
				Globals.instance.random.setSeed(s);
				return;
			}
		fail("no seed draws event " + event);
	}

	/** Ticks until an event has started; returns the ticks it took. */
	private static int waitForEvent() {
		int t = 0;
		while (SceneManager.getInstance().currentEvent == -1 && ReviveScene.player.getTaskId() == -1 && t < 400) {
			Phone.tick();
			t++;
		}
		return t;
	}

	private static Object game(String field) {
		return Fixture.get(ReviveScene.getInstance(), field);
	}

	@Test
	public void eventsComeAfterStepElevenAndOfferTheirTask() throws Exception {
		SceneManager.getInstance().reset();
		Fixture.inArea(20, 11);
		Player2 h = ReviveScene.player;
		Phone.ticks(200);
		assertEquals(-1, h.getTaskId());
		// The scene of step 11 turns the events on; one starts on the timer (140 ticks).
		Fixture.skipScene();
		Phone.ticks(40);
		Fixture.loaded();
		nextEvent(7);
		SceneManager.getInstance().timer = 0;
		int t = waitForEvent();
		assertTrue(t > 100 && t < 160);
		assertTrue(SceneManager.getInstance().offerWaiting);
		// The HUD task button opens the offer; OK on 接受 takes the task.
		Phone.tap(220, 285);
		assertEquals("扫清道路", game("dialogTitle"));
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.LEFT);
		Phone.key(Phone.FIRE);
		assertTrue(h.task instanceof SweepRoadTask);
		assertEquals(7, h.getTaskId());
		assertFalse(SceneManager.getInstance().offerWaiting);
		// No event while the task is held.
		Phone.ticks(300);
		assertEquals(-1, SceneManager.getInstance().currentEvent);
		// Free again: an event of 4, 5 or 6 marks Alicia, who offers its task.
		h.cancelTask();
		h.setNpcChapter(-1);
		nextEvent(4);
		waitForEvent();
		assertEquals(4, h.getTaskId());
		assertEquals(1, Fixture.getInt(NpcTutorialScene.class, "mark"));
		Fixture.walkTo(40, 193);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertEquals(15, Phone.sceneId());
		Phone.key(Phone.FIRE);
		assertTrue(h.task instanceof LostPartsTask);
	}

	@Test
	public void anOfferKeepsItsTaskAndGivesWay() throws Exception {
		Player2 h = Fixture.hubAfterScene(18);
		h.setNpcChapter(1);
		SceneManager.getInstance().randomEvents = true;
		nextEvent(12);
		waitForEvent();
		// George's potion talk of chapter 1 does not change the task behind the HUD button.
		Fixture.walkTo(336, 289);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		Phone.tap(220, 310);
		Phone.tap(220, 285);
		assertEquals("丧尸巢穴", game("dialogTitle"));
		// Declined by a tap on 取消: no task, and the events go on.
		Phone.tap(180, 285);
		assertNull(h.task);
		assertEquals(-1, h.getTaskId());
		assertEquals(-1, SceneManager.getInstance().currentEvent);
		// Alicia's errand taken in scene 15 replaces an offer still waiting at the HUD button.
		nextEvent(7);
		waitForEvent();
		Fixture.walkTo(40, 193);
		for (int i = 0; i < 4; i++)
			Phone.key(Phone.FIRE);
		assertTrue(h.task instanceof MerchantScene);
		assertFalse(SceneManager.getInstance().offerWaiting);
		Phone.key(Phone.SOFT_RIGHT);
		assertFalse(Fixture.getBool(ReviveScene.getInstance(), "dialogVisible"));
		assertEquals(1, h.getTaskId());
		// After the tutorial, a tip she is in the middle of gives way to an offer of hers.
		h.cancelTask();
		NpcTutorialScene.startChapter(-1);
		Phone.key(Phone.FIRE);
		assertTrue(Fixture.getBool(ReviveScene.getInstance(), "dialogVisible"));
		SceneManager.getInstance().startEvent(5);
		h.setTaskId(5);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertEquals(15, Phone.sceneId());
		Phone.key(Phone.FIRE);
		assertTrue(h.task instanceof MedicineStorageTask);
	}
}
