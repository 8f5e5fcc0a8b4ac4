package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.DataInputStream;

import org.junit.Test;

import com.topdgame.aquarius.Phone;
import com.topdgame.aquarius.Storage;

/** The mall (14) with its SMS pay pages, and the portable shop (16) behind its last entry. */
public class MallTest {

	private static void set(Object o, String name, Object v) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, v);
	}

	/** A fresh game in hub 20 with gold and the given backpack, then the mall on its list. */
	private static PurchaseScreen mall(int gold, int[][] bag) throws Exception {
		Fixture.inArea(20, 12);
		Globals.instance.inventory.reset();
		for (int i = 0; i < bag.length; i++)
			Globals.instance.inventory.addItem((byte) bag[i][0], bag[i][1], bag[i][2]);
		ReviveScene.player.setGold(gold);
		set(PurchaseScreen.getInstance(), "state", Byte.valueOf((byte) 0));
		set(PurchaseScreen.getInstance(), "selected", Integer.valueOf(0));
		Phone.key(Phone.SOFT_LEFT);
		Phone.key(Phone.FIRE);
		assertEquals(14, Phone.sceneId());
		return (PurchaseScreen) Phone.scene();
	}

	private static int state(Object screen) {
		return Fixture.getInt(screen, "state");
	}

	/** The SHOP record as saved: purchase counters 0-6. */
	private static byte[] saved() throws Exception {
		DataInputStream in = Storage.open("zombie").read("SHOP");
		byte[] b = new byte[7];
		in.readFully(b);
		return b;
	}

	@Test
	public void payPagesAnswerUnpaid() throws Exception {
		PurchaseScreen mall = mall(1000, new int[0][]);
		byte[] counters = { Globals.instance.f(), (byte) Fixture.getInt(Globals.instance, "shopSlot1"), Globals.instance.i(),
				(byte) Fixture.getInt(Globals.instance, "shopSlot3"), Globals.instance.getShopSlot4() };
		Phone.key(Phone.DOWN);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.UP);
		// The highlight bar of entry 1 is drawn inside that entry's tap box (y 70-100).
		int[] bar = new int[1];
		Globals.instance.menuCursor.getRGB(bar, 0, 1, 85, 13, 1, 1);
		assertEquals(bar[0] & 0xFFFFFF, Phone.pixel(120, 85));
		Phone.key(Phone.FIRE);
		assertEquals(1, state(mall));
		assertEquals(Globals.instance.recordTable.getAverage(2), Fixture.getInt(mall, "smsCount"));
		assertEquals(Globals.instance.recordTable.getName(2), Fixture.get(mall, "message"));
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertEquals("nothing is sent", 2, Fixture.getInt(mall, "remaining"));
		assertEquals(1, state(mall));
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(0, state(mall));

		// Row taps: entry 3 opens its page; sending by the tap box answers unpaid too.
		Phone.tap(100, 160);
		assertEquals(3, Fixture.getInt(mall, "selected"));
		assertEquals(Globals.instance.recordTable.getName(4), Fixture.get(mall, "message"));
		Phone.tap(10, 310);
		Phone.tap(10, 310);
		assertEquals(2, Fixture.getInt(mall, "remaining"));
		Phone.tap(230, 310);
		assertEquals(0, state(mall));

		// Up to entry 0 by key, then the OK box: the page of entry 0, not of the last one opened.
		for (int i = 0; i < 3; i++)
			Phone.key(Phone.UP);
		Phone.tap(10, 310);
		assertEquals(1, state(mall));
		assertEquals(Globals.instance.recordTable.getName(1), Fixture.get(mall, "message"));
		Phone.tap(230, 310);

		assertEquals(1000, ReviveScene.player.getGold());
		byte[] now = { Globals.instance.f(), (byte) Fixture.getInt(Globals.instance, "shopSlot1"), Globals.instance.i(),
				(byte) Fixture.getInt(Globals.instance, "shopSlot3"), Globals.instance.getShopSlot4() };
		for (int i = 0; i < 5; i++)
			assertEquals("nothing is counted", counters[i], now[i]);
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(6, Phone.sceneId());
	}

	/** The stand-in set to paid, from this test alone: the last message grants and is saved. */
	@Test
	public void lastPaidMessageGrantsAndIsSaved() throws Exception {
		PurchaseScreen mall = mall(1000, new int[0][]);
		Player2 hero = ReviveScene.player;
		int coins = Fixture.getInt(Globals.instance, "shopSlot1");
		int points = Fixture.getInt(Globals.instance, "shopSlot3");
		Phone.setPaid(true);
		try {
			// Coins by keys.
			Phone.key(Phone.FIRE);
			Phone.key(Phone.FIRE);
			assertEquals(1, Fixture.getInt(mall, "remaining"));
			assertEquals(1000, hero.getGold());
			Phone.key(Phone.FIRE);
			assertEquals(3, state(mall));
			assertEquals(61000, hero.getGold());
			assertEquals(coins + 1, saved()[1]);
			Phone.ticks(30);
			assertEquals(0, state(mall));

			// Skill points by taps.
			Phone.tap(100, 120);
			Phone.tap(10, 310);
			Phone.tap(10, 310);
			assertEquals(3, state(mall));
			assertEquals(66000, hero.getGold());
			assertEquals(10, hero.getSkillPoints());
			assertEquals(points + 1, saved()[3]);
		} finally {
			Phone.setPaid(false);
		}
		Phone.ticks(30);
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(6, Phone.sceneId());
	}

	@Test
	public void portableShopBuysSellsAndDiscards() throws Exception {
		mall(20000, new int[][] { { 2, 2, 10 }, { 1, 1, 4 } });
		Globals.instance.inventory.getSlot(0).equipped = 1;
		ShopScreen shop = ShopScreen.getInstance();
		String[] start = { "currentState", "backpackCursor", "backpackRow", "shopCursor", "shopPage" };
		for (int i = 0; i < start.length; i++)
			set(shop, start[i], Integer.valueOf(0));
		Phone.tap(100, 200);
		assertEquals(16, Phone.sceneId());

		// Buy the SMG, then 11 of potion 0 (cell 7).
		Phone.key(Phone.DOWN);
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		assertEquals("购买成功", Fixture.get(shop, "message"));
		assertEquals(1, Globals.instance.inventory.getSlot(2).id);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.UP);
		Phone.key(Phone.FIRE);
		assertEquals(11, Globals.instance.inventory.getSlot(3).count);
		assertEquals(20000 - 8000 - 11 * 200, ReviveScene.player.getGold());
		Phone.key(Phone.FIRE);

		// The equipped pistol is refused; 3 of the 4 potions 1 sell at half price. A held key
		// opens the menu and picks no row.
		Phone.key(Phone.UP);
		Phone.key(Phone.UP);
		Phone.hold(Phone.FIRE, 6);
		assertEquals(2, state2(shop));
		Phone.key(Phone.FIRE);
		assertEquals(6, state2(shop));
		assertEquals("你不能这样处理已装备的物品", Fixture.get(shop, "message"));
		Phone.key(Phone.FIRE);
		Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		Phone.key(Phone.LEFT);
		Phone.key(Phone.FIRE);
		assertEquals(1, Globals.instance.inventory.getSlot(1).count);
		int gold = 9800 + 3 * 500;
		assertEquals(gold, ReviveScene.player.getGold());

		// Discard by taps pays nothing: the SMG, then the potion stack through its quantity.
		Phone.key(Phone.RIGHT);
		Phone.tap(10, 310);
		Phone.tap(120, 78);
		assertNull(Globals.instance.inventory.getSlot(2));
		Phone.key(Phone.RIGHT);
		Phone.tap(10, 310);
		Phone.tap(80, 78);
		assertEquals(4, state2(shop));
		Phone.tap(10, 310);
		assertNull(Globals.instance.inventory.getSlot(3));
		assertEquals(gold, ReviveScene.player.getGold());

		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(14, Phone.sceneId());
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(6, Phone.sceneId());
	}

	private static int state2(ShopScreen shop) {
		return Fixture.getInt(shop, "currentState");
	}
}
