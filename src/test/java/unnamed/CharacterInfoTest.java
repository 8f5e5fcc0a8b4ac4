package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.topdgame.aquarius.Phone;

/** Character info (5): the items tab, the skills tab and the tabs, by keys and taps. */
public class CharacterInfoTest {

	/** A fresh game in hub 20 with the backpack holding the given (kind, id, count) slots. */
	private static Player2 hero(int[][] bag) throws Exception {
		Fixture.inArea(20, 12);
		Globals.instance.inventory.reset();
		for (int i = 0; i < bag.length; i++)
			Globals.instance.inventory.addItem((byte) bag[i][0], bag[i][1], bag[i][2]);
		return ReviveScene.player;
	}

	/** From play: the pause menu, then 人物信息 (its second entry) by keys. */
	private static InventoryScreen2 open() {
		Phone.key(Phone.SOFT_LEFT);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		assertEquals(5, Phone.sceneId());
		return (InventoryScreen2) Phone.scene();
	}

	private static void set(Object o, String name, Object v) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, v);
	}

	private static int mode(InventoryScreen2 s) {
		return Fixture.getInt(s, "mode");
	}

	/** The grid cursor on slot i, then OK on the top row of the item menu (use or equip). */
	private static void use(int i) {
		for (int k = 0; k < i; k++)
			Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		for (int k = 0; k < i; k++)
			Phone.key(Phone.LEFT);
	}

	@Test
	public void itemsTabUsesEquipsAndRefusesByKeys() throws Exception {
		Player2 hero = hero(new int[][] { { 1, 0, 2 }, { 2, 1, 0 }, { 2, 6, 0 }, { 1, 10, 1 } });
		hero.hp = 100;
		InventoryScreen2 info = open();
		Phone.key(Phone.FIRE);
		assertEquals(3, mode(info));

		// A held key opens the item menu and uses nothing.
		Phone.hold(Phone.FIRE, 6);
		assertEquals(6, mode(info));
		assertEquals(2, Globals.instance.inventory.getSlot(0).count);
		Phone.key(Phone.SOFT_RIGHT);
		use(0);
		assertEquals("potion 0 heals 200", 300, hero.getHp());
		assertEquals(1, Globals.instance.inventory.getSlot(0).count);

		use(1);
		WeaponData smg = Globals.instance.weaponTable.getWeapon(1);
		assertEquals(1, Globals.instance.inventory.getSlot(1).equipped);
		assertEquals(1, hero.getWeaponSlot());
		assertEquals("the SMG's attack reaches the hero's shots", smg.getDamage(0), Fixture.getInt(hero.attackHandler, "damage"));

		use(2);
		assertEquals("armour 6 reduces damage by 10 %", 10, Fixture.getInt(hero, "defenseMod"));
		assertEquals("a weapon and an armour stay equipped together", 1, Globals.instance.inventory.getSlot(1).equipped);

		use(3);
		assertEquals("the box refills the SMG", smg.getAmmoLimit(0), Globals.instance.inventory.getSlot(1).count);
		assertNull(Globals.instance.inventory.getSlot(3));

		// The equipped SMG: discard (key 2 on the menu) is refused with its message.
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		assertEquals(10, mode(info));
		assertEquals("你不能这样处理已装备的物品", Fixture.get(info, "messageText"));
		assertTrue(Globals.instance.inventory.getSlot(1) != null);
		Phone.key(Phone.FIRE);
		assertEquals(3, mode(info));

		// The potion left: discard takes the whole stack.
		Phone.key(Phone.LEFT);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		assertNull(Globals.instance.inventory.getSlot(0));

		Phone.key(Phone.SOFT_RIGHT);
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(6, Phone.sceneId());
	}

	/** Item 4, Red Bull and XT-07 by taps on the grid arrow and the popup's top row. */
	@Test
	public void itemEffectsByTaps() throws Exception {
		Player2 hero = hero(new int[][] { { 1, 4, 1 }, { 1, 6, 1 }, { 1, 7, 1 } });
		int maxHp = hero.getMaxHp(), x = hero.getPosX(), y = hero.getPosY();
		InventoryScreen2 info = open();
		Phone.tap(120, 100);
		assertEquals(3, mode(info));
		for (int i = 0; i < 3; i++) {
			// OK box, then the popup's top row (use) at the slot's popup position.
			Phone.tap(5, 310);
			assertEquals(6, mode(info));
			Phone.tap(Fixture.getInt(info, "popupX") + 5, Fixture.getInt(info, "popupY") + 5);
			Phone.tap(230, 125);
		}
		assertEquals("item 4 raises max HP by 50, as its text says", maxHp + 50, hero.getMaxHp());
		assertEquals("Red Bull: temporary attack", 48, hero.attackBoostTimer);
		assertEquals("XT-07: the EXP bonus timer", 48, Fixture.getInt(hero, "expBoostTimer"));
		assertEquals("XT-07 does not move the hero", x, hero.getPosX());
		assertEquals(y, hero.getPosY());
		for (int i = 0; i < 3; i++)
			assertNull(Globals.instance.inventory.getSlot(i));
	}

	@Test
	public void tabsAndSkillsByTapsAndKeys() throws Exception {
		Player2 hero = hero(new int[0][]);
		InventoryScreen2 info = open();
		Phone.tap(100, 20);
		assertEquals(1, mode(info));
		Phone.tap(190, 20);
		assertEquals(2, mode(info));
		Phone.key(Phone.RIGHT);
		assertEquals(0, mode(info));
		Phone.key(Phone.RIGHT);
		assertEquals(1, mode(info));

		// Skill 3 (level 2, no prerequisite) at level 2: learned, its point spent.
		set(hero, "level", Byte.valueOf((byte) 2));
		hero.addSkillPoints(10);
		int points = hero.getSkillPoints();
		Phone.key(Phone.FIRE);
		assertEquals(4, mode(info));
		for (int i = 0; i < 3; i++)
			Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		assertEquals(7, mode(info));
		Phone.key(Phone.FIRE);
		assertEquals(8, mode(info));
		Phone.key(Phone.FIRE);
		assertTrue(hero.hasFlag(3));
		assertEquals(points - 1, hero.getSkillPoints());

		// Skill 6 needs skill 3 (learned) and level 4 (the hero is 2): refused.
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertEquals(11, mode(info));
		assertEquals("你还不能学习这项技能", Fixture.get(info, "messageText"));
		assertFalse(hero.hasFlag(6));
		Phone.key(Phone.FIRE);
		assertEquals(4, mode(info));

		// The second page by taps: the right half steps one skill, the marker follows the page.
		for (int i = 0; i < 10; i++)
			Phone.tap(200, 100);
		assertEquals(16, Fixture.getInt(info, "cursor"));
		assertEquals(1, Fixture.getInt(info, "page"));

		// Short of points: the message, then the mall's skill-point pay page.
		hero.spendSkillPoints(hero.getSkillPoints());
		Phone.tap(5, 310);
		Phone.tap(5, 310);
		assertEquals(12, mode(info));
		assertEquals("你的技能点数不够", Fixture.get(info, "messageText"));
		Phone.tap(120, 160);
		assertEquals(14, Phone.sceneId());
		assertEquals(1, Fixture.getInt(Phone.scene(), "state"));
		assertEquals(2, Fixture.getInt(Phone.scene(), "selected"));
		Phone.key(Phone.SOFT_RIGHT);
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(6, Phone.sceneId());
	}
}
