/*
 * Checks the game data the other tests rely on: the weapon records, the item price table, the maps
 * of areas 0 to 35 with their exits and resources, and the sprite packs. Fixture.boot starts the
 * MIDlet only once, so every test here reads from the same running game.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.topdgame.aquarius.PakLoader;

/**
 * The data the jobs rest on: the weapon catalogue, item prices and every area with its exits.
 */
public class DataTest {

	@Test
	public void weaponCatalogueParsesItsRecords() throws Exception {
		Fixture.boot();
		PakFile arms = Globals.instance.weaponTable;
		// There must be at least 7 records, and each record's id must equal its position.
		assertTrue(arms.getCount() >= 7);
		for (int i = 0; i < arms.getCount(); i++) {
			WeaponData w = arms.getWeapon(i);
			assertEquals(i, w.id);
			assertTrue(w.name, w.name.length() > 0);
			assertTrue(w.kind >= 1 && w.kind <= 3);
			// The sell price must be 80% of the buy price under integer division; for example, a
			// buy price of 1000 gives 800.
			assertEquals("sold at 80%", w.getPrice(true) * 8 / 10, w.getPrice(false));
			int base = w.getDamage(0);
			assertEquals(0, base % 100);
			assertTrue("a level adds to the base", w.getDamage(1) >= base);
			// Only the first five records are required to have an upgrade cost at level 1.
			if (i < 5)
				assertTrue("an upgrade costs", w.getUpgradeCost(1) > 0);
		}
		assertEquals("the katana is a hand weapon", 1, arms.getWeapon(0).kind);
		assertEquals("armour comes last", 3, arms.getWeapon(arms.getCount() - 1).kind);
	}

	@Test
	public void itemsSellAtHalfPrice() {
		ItemTable t = new ItemTable();
		// Item 0 costs 200 to buy and sells for half of that. Item 9 has no price.
		assertEquals(200, t.priceOf(0, true));
		assertEquals(100, t.priceOf(0, false));
		assertEquals(12750, t.priceOf(8, false));
		assertEquals(0, t.priceOf(9, true));
	}

	@Test
	public void everyAreaLoadsWithValidExits() throws Exception {
		Fixture.boot();
		LevelLoader loader = new LevelLoader();
		for (int area = 0; area < 36; area++) {
			loader.loadLevel(area);
			TileMap map = loader.map;
			assertNotNull("area " + area, map);
			// A map must be at least 240 px wide, measured as frames times tile width.
			assertTrue(map.getFrameWidth() * map.tileWidth >= 240);
			for (int e = 0; e < 3; e++) {
				int target = map.getAttributeA(e);
				// An exit whose three attributes are all zero is treated as unused.
				if (map.getAttributeB(e) == 0 && map.getAttributeC(e) == 0 && target == 0)
					continue;
				// A target must be an area index below 36 or the value 100.
				assertTrue("area " + area + " exit " + e + " -> " + target, target < 36 || target == 100);
			}
		}
		assertEquals(10, loader.resources.length);
		// Each of the 10 resource blobs must split evenly into 4-byte records.
		for (int i = 0; i < 10; i++)
			assertEquals("4-byte records", 0, loader.resources[i].data.length % 4);
	}

	@Test
	public void everySpritePackLoads() throws Exception {
		Fixture.boot();
		String[] paks = { "attack.pak", "xue.pak", "/enemy/1/dog.pak", "BiochemicalDog.pak", "/enemy/1/pangjiangshi.pak",
				"jingcha.pak", "shoujiangshi.pak", "rvjiagnshi.pak", "redeye.pak", "Dogfengsheng.pak", "George.pak",
				"/main_player/1/renwu.pak", "die.pak", "shengji.pak", "NPC.pak", "/176/Arms.pak", "/ui.pak", "/popup.pak",
				"/digits.pak", "/hud.pak", "/items.pak" };
		// Paths load both with and without a leading slash.
		for (int i = 0; i < paks.length; i++)
			assertTrue(paks[i], PakLoader.load(paks[i]));
	}
}
