package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.topdgame.aquarius.Phone;

/** The storage box (12): stacks and weapons between the backpack and the box. */
public class StorageTest {

	/** A fresh game in hub 20 with the given backpack and an empty box. */
	private static void setUp(int[][] bag) throws Exception {
		Fixture.inArea(20, 12);
		Globals.instance.inventory.reset();
		Globals.instance.storageBox.reset();
		for (int i = 0; i < bag.length; i++)
			Globals.instance.inventory.addItem((byte) bag[i][0], bag[i][1], bag[i][2]);
	}

	/** A choice list picked by keys stays open in play; its Back box closes it. */
	private static void closeChoices() {
		if (Fixture.getBool(ReviveScene.getInstance(), "choiceVisible"))
			Phone.tap(230, 310);
	}

	/** The storage keeper's 储物箱, by keys; the screen starts on the first backpack slot. */
	private static InventoryScreen open() throws Exception {
		for (int i = 0; i < EntityManager.npcs.size(); i++) {
			CombatSprite s = (CombatSprite) EntityManager.npcs.elementAt(i);
			if (s instanceof StorageNpc)
				ReviveScene.player.setPosition(s.getX() + 10, s.getY());
		}
		closeChoices();
		Phone.tick();
		Phone.key(Phone.FIRE);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		assertEquals(12, Phone.sceneId());
		InventoryScreen box = (InventoryScreen) Phone.scene();
		String[] start = { "state", "bagIndex", "barPage", "boxIndex", "gridPage" };
		for (int i = 0; i < start.length; i++) {
			java.lang.reflect.Field f = InventoryScreen.class.getDeclaredField(start[i]);
			f.setAccessible(true);
			f.setInt(box, 0);
		}
		return box;
	}

	private static InventorySlot bag(int i) {
		return Globals.instance.inventory.getSlot(i);
	}

	private static InventorySlot box(int i) {
		return Globals.instance.storageBox.getSlot(i);
	}

	@Test
	public void storesExtractsAndDiscards() throws Exception {
		setUp(new int[][] { { 1, 0, 5 }, { 2, 1, 30 }, { 2, 2, 10 } });
		bag(1).level = 2;
		bag(2).equipped = 1;
		InventoryScreen screen = open();

		// 3 of the 5 potions into the box.
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.LEFT);
		Phone.key(Phone.LEFT);
		Phone.key(Phone.FIRE);
		assertEquals(2, bag(0).count);
		assertEquals(3, box(0).count);

		// The SMG, with its level; a held key opens the menu and picks no row.
		Phone.key(Phone.RIGHT);
		Phone.hold(Phone.FIRE, 6);
		assertEquals(2, Fixture.getInt(screen, "state"));
		Phone.key(Phone.FIRE);
		assertNull(bag(1));
		assertEquals(1, box(1).id);
		assertEquals(2, box(1).level);

		// The equipped pistol is refused.
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertEquals(6, Fixture.getInt(screen, "state"));
		assertEquals("你不能这样处理已装备的物品", Fixture.get(screen, "message"));
		assertEquals(2, bag(2).id);
		Phone.key(Phone.FIRE);

		// Back out of the box: the 3 potions join the stack, the SMG keeps its level.
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertEquals(5, bag(0).count);
		assertNull(box(0));
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertNull(box(1));
		assertEquals(2, bag(1).level);

		// Discard: key 2 in the menu, then the whole stack.
		Phone.key(Phone.UP);
		Phone.key(Phone.LEFT);
		Phone.key(Phone.LEFT);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertNull(bag(0));
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(6, Phone.sceneId());
		closeChoices();
	}

	@Test
	public void nothingIsLostWhenFullAndLaterPagesWork() throws Exception {
		setUp(new int[][] { { 1, 0, 5 }, { 2, 1, 30 } });
		for (int i = 0; i < 64; i++)
			Globals.instance.storageBox.addItem((byte) 2, 2, 10);
		InventoryScreen screen = open();

		// The box is full: neither the stack nor the weapon leaves the backpack.
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertEquals(4, Fixture.getInt(screen, "state"));
		Phone.tap(230, 310);
		assertEquals("the picker's cancel box", 2, Fixture.getInt(screen, "state"));
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertEquals(5, bag(0).count);
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertEquals(1, bag(1).id);

		// Box slot 25, on page 2: its menu opens by key where a tap on 丢弃 reaches it.
		Phone.key(Phone.DOWN);
		for (int i = 0; i < 9; i++)
			Phone.key(Phone.RIGHT);
		assertEquals(25, Fixture.getInt(screen, "boxIndex"));
		Phone.key(Phone.FIRE);
		Phone.tap(80, 138);
		assertNull(box(25));

		// The backpack is full: what is extracted stays in the box.
		for (int i = 2; i < 12; i++)
			Globals.instance.inventory.addItem((byte) 2, 3, 8);
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertEquals(2, box(26).id);
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(6, Phone.sceneId());
		closeChoices();
	}
}
