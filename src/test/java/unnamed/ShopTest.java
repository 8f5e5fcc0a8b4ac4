package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.topdgame.aquarius.Phone;

/** The NPC shops (7-11): George's item buy and sell, David's weapon buy, sell and upgrade. */
public class ShopTest {

	/** A fresh game in hub 20 with gold, George beside David, and the given backpack. */
	private static Player2 hero(int gold, int[][] bag) throws Exception {
		Fixture.inArea(20, 12);
		EntityManager.spawnNpc(2, 200, 250);
		Globals.instance.inventory.reset();
		for (int i = 0; i < bag.length; i++)
			Globals.instance.inventory.addItem((byte) bag[i][0], bag[i][1], bag[i][2]);
		ReviveScene.player.setGold(gold);
		return ReviveScene.player;
	}

	/** A choice list picked by keys stays open in play; its Back box closes it. */
	private static void closeChoices() {
		if (Fixture.getBool(ReviveScene.getInstance(), "choiceVisible"))
			Phone.tap(230, 310);
	}

	/** Walks up to the NPC, talks with OK until its choices show, and picks choice n by keys. */
	private static ShopScreen2 choose(Class npc, int n) {
		for (int i = 0; i < EntityManager.npcs.size(); i++) {
			CombatSprite s = (CombatSprite) EntityManager.npcs.elementAt(i);
			if (npc.isInstance(s))
				ReviveScene.player.setPosition(s.getX() + 10, s.getY());
		}
		closeChoices();
		Phone.tick();
		for (int i = 0; i < 5 && !Fixture.getBool(ReviveScene.getInstance(), "choiceVisible"); i++)
			Phone.key(Phone.FIRE);
		for (int i = 0; i < n; i++)
			Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		return (ShopScreen2) Phone.scene();
	}

	private static Object message(ShopScreen2 shop) {
		return Fixture.get(shop, "message");
	}

	@Test
	public void itemShopBuysWithQuantityAndSellsAtHalf() throws Exception {
		Player2 hero = hero(10000, new int[][] { { 2, 2, 10 } });
		MedicineStorageTask task = new MedicineStorageTask();
		hero.task = task;

		ShopScreen2 shop = choose(DoctorNpc.class, 0);
		assertEquals(7, Phone.sceneId());
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.UP);
		Phone.key(Phone.RIGHT);
		assertEquals(12, Fixture.getInt(shop, "quantity"));
		Phone.key(Phone.FIRE);
		assertEquals("购买成功", message(shop));
		assertEquals(10000 - 12 * 200, hero.getGold());
		assertEquals(12, Globals.instance.inventory.getSlot(1).count);

		// 200 at most, 1 at least; short of gold nothing is taken.
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		for (int i = 0; i < 21; i++)
			Phone.key(Phone.UP);
		assertEquals(200, Fixture.getInt(shop, "quantity"));
		for (int i = 0; i < 21; i++)
			Phone.key(Phone.DOWN);
		assertEquals(1, Fixture.getInt(shop, "quantity"));
		hero.setGold(100);
		Phone.key(Phone.FIRE);
		assertEquals("你没那么多钱", message(shop));
		assertEquals(100, hero.getGold());
		Phone.key(Phone.FIRE);
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(6, Phone.sceneId());

		// Item sell: the stack in slot 1, 11 of its 12 at half price, confirmed by the OK boxes.
		shop = choose(DoctorNpc.class, 1);
		assertEquals(8, Phone.sceneId());
		Phone.key(Phone.RIGHT);
		Phone.tap(10, 310);
		Phone.tap(10, 310);
		Phone.key(Phone.LEFT);
		Phone.tap(10, 310);
		assertEquals(100 + 11 * 100, hero.getGold());
		assertEquals(1, Globals.instance.inventory.getSlot(1).count);
		assertEquals("the task counts the potions bought less those sold", 1, Fixture.getInt(task, "basicPotions"));
		assertEquals(0, Fixture.getInt(task, "mediumPotions"));
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(6, Phone.sceneId());
		closeChoices();
	}

	@Test
	public void weaponShopBuysUpgradesAndSells() throws Exception {
		Player2 hero = hero(20000, new int[][] { { 2, 2, 10 } });
		hero.addFlag(23);
		Phone.key(Phone.STAR);
		assertEquals(0, hero.getWeaponSlot());

		ShopScreen2 shop = choose(Blade.class, 0);
		assertEquals(9, Phone.sceneId());
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertEquals("购买成功", message(shop));
		assertEquals(20000 - 8000, hero.getGold());
		InventorySlot smg = Globals.instance.inventory.getSlot(1);
		assertEquals(1, smg.id);
		assertEquals(30, smg.count);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.SOFT_RIGHT);

		// Upgrade: the pistol (level 0 → 1 for 1000), by keys; its new attack reaches the hero.
		shop = choose(Blade.class, 2);
		assertEquals(11, Phone.sceneId());
		assertEquals(2, Fixture.getInt(shop, "itemCount"));
		Phone.key(Phone.FIRE);
		assertEquals(1, Fixture.getInt(shop, "step"));
		Phone.key(Phone.FIRE);
		WeaponData pistol = Globals.instance.weaponTable.getWeapon(2);
		assertEquals(1, Globals.instance.inventory.getSlot(0).level);
		assertEquals(12000 - 1000, hero.getGold());
		assertEquals(pistol.getDamage(1), Fixture.getInt(hero.attackHandler, "damage"));
		Phone.key(Phone.SOFT_RIGHT);

		// Weapon sell: the equipped pistol is refused, the SMG pays 80 %.
		shop = choose(Blade.class, 1);
		assertEquals(10, Phone.sceneId());
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertEquals("你不能这样处理已装备的物品", message(shop));
		Phone.key(Phone.FIRE);
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertEquals(11000 + 8000 * 80 / 100, hero.getGold());
		assertNull(Globals.instance.inventory.getSlot(1));
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(6, Phone.sceneId());
		closeChoices();
	}

	@Test
	public void weaponShopRefusesAndCaps() throws Exception {
		// A full bag: "包裹已满", and no gold is taken.
		int[][] full = new int[12][];
		for (int i = 0; i < 12; i++)
			full[i] = new int[] { 2, 0, 0 };
		Player2 hero = hero(20000, full);
		hero.addFlag(23);
		ShopScreen2 shop = choose(Blade.class, 0);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertEquals("包裹已满", message(shop));
		assertEquals(20000, hero.getGold());
		Phone.key(Phone.FIRE);
		Phone.key(Phone.SOFT_RIGHT);

		// Upgrade by taps: exactly the cost pays; at the katana's cap (3) the dialog no longer opens.
		Globals.instance.inventory.reset();
		Globals.instance.inventory.addItem((byte) 2, 0, 0);
		WeaponData katana = Globals.instance.weaponTable.getWeapon(0);
		shop = choose(Blade.class, 2);
		for (int level = 0; level < 3; level++) {
			hero.setGold(katana.getUpgradeCost(level));
			Phone.tap(10, 310);
			assertEquals(1, Fixture.getInt(shop, "step"));
			Phone.tap(10, 310);
			assertEquals(level + 1, Globals.instance.inventory.getSlot(0).level);
			assertEquals(0, hero.getGold());
		}
		Phone.tap(10, 310);
		assertEquals(0, Fixture.getInt(shop, "step"));
		Phone.tap(230, 310);

		// No weapon to upgrade: OK opens nothing.
		Globals.instance.inventory.reset();
		shop = choose(Blade.class, 2);
		Phone.key(Phone.FIRE);
		Phone.tap(10, 310);
		assertEquals(0, Fixture.getInt(shop, "step"));
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(6, Phone.sceneId());
		closeChoices();
	}
}
