package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.topdgame.aquarius.Phone;

/** Job 1: the hero walks by keys and by touch drags; walls stop him; the camera leads. */
public class MoveTest {

	@Test
	public void keysAndDragsMoveTheHeroWallsStopHimAndTheCameraLeads() throws Exception {
		Fixture.inArea(1, 2);
		EntityManager.clearEnemies();
		Player2 hero = ReviveScene.player;
		TileMap map = Globals.instance.levelLoader.map;
		hero.setPosition(100, 480);

		Phone.hold('6', 12);
		int x = hero.getPosX();
		assertTrue("6 walks right", x > 130);
		assertTrue("the camera follows him and leads to the right", x + map.getCameraX() < 100);
		Phone.hold(Phone.LEFT, 5);
		Phone.ticks(20);
		assertTrue("the left arrow walks left", hero.getPosX() < x);
		assertTrue("the camera leads to the left", hero.getPosX() + map.getCameraX() > 120);
		int y = hero.getPosY();
		Phone.hold('2', 12);
		assertTrue("2 walks up", hero.getPosY() < y - 8);
		y = hero.getPosY();
		Phone.hold(Phone.DOWN, 12);
		assertTrue("the down arrow walks down", hero.getPosY() > y + 8);

		Phone.hold('4', 60);
		x = hero.getPosX();
		Phone.hold('4', 10);
		assertEquals("the wall of tile column 0 stops him", x, hero.getPosX());
		assertTrue(x >= 16 && x < 24);

		// Drags: beside the hero within his band, or far above him; the finger stays put.
		int sx = hero.getPosX() + map.getCameraX(), sy = hero.getPosY() + map.getCameraY();
		Phone.drag(sx + 60, sy - 20, sx + 60, sy - 20, 12);
		assertTrue("a drag right of him walks right", hero.getPosX() > x + 10);
		y = hero.getPosY();
		sx = hero.getPosX() + map.getCameraX();
		sy = y + map.getCameraY();
		Phone.drag(sx, sy - 100, sx, sy - 100, 40);
		// He walks up until the finger is on his body (60 px tall), where a drag attacks.
		int below = hero.getPosY() + map.getCameraY() - (sy - 100);
		assertTrue("a held drag above him walks up until he reaches it: " + below, below > 55 && below <= 60);
		y = hero.getPosY();
		Phone.drag(sx, sy + 40, sx, sy + 40, 12);
		assertTrue("a drag below him walks down", hero.getPosY() > y + 8);

		hero.setPosition(100, -40);
		Phone.tick();
		assertTrue("two tiles above the map he is put back inside it", hero.getPosY() >= map.getBoundTop());
	}

	@Test
	public void everyAreaFitsTheHeightTheCameraShows() throws Exception {
		// The camera follows sideways only, over a 320 px high view.
		Fixture.boot();
		for (int area = 0; area <= 35; area++) {
			Globals.instance.levelLoader.loadLevel(area);
			TileMap map = Globals.instance.levelLoader.map;
			assertTrue("area " + area, map.getFrameHeight() * map.tileHeight <= 320);
		}
	}
}
