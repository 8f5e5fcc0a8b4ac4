/*
 * Drives the game through the emulated phone to check that a save at the storage keeper survives a
 * restart, and that loading a short or missing record leaves its fields alone. The first test
 * builds up a hero and saves in hub 20, which writes every record in RECORDS to the "zombie"
 * store. It then clears what is in memory, reloads OPTIONS and continues from the title so that
 * each value is restored from the store. The second test writes truncated records, or deletes one,
 * and checks what each loader keeps.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.topdgame.aquarius.Phone;
import com.topdgame.aquarius.Storage;

/**
 * Saving at the storage keeper and continuing after a restart.
 */
public class SaveTest {

	/**
	 * The records a save at the keeper must write; each one is checked for non-null after the
	 * save.
	 */
	private static final String[] RECORDS = { "SAVE", "OPTIONS", "packet", "baggage", "STAGE", "SHOP", "PLAYER",
			"ISHOWTOPLAY" };

	@Test
	public void saveAtTheKeeperThenContinue() throws Exception {
		ReviveScene game = Fixture.inArea(20, 12);
		Player2 hero = ReviveScene.player;
		hero.gainExp(1000);
		hero.addGold(4321);
		hero.addFlag(9);
		hero.setTaskId(7);
		Globals.instance.inventory.addItem((byte) 1, 3, 2);
		Globals.instance.storageBox.addItem((byte) 2, 1, 30);
		int armour = Globals.instance.weaponTable.getCount() - 1;
		Globals.instance.inventory.addItem((byte) 2, 3, 8);
		Globals.instance.inventory.addItem((byte) 2, armour, 0);
		// Slot 1 holds the kind-2 id-3 stack and slot 2 the armour, so after continuing the hero
		// should have weaponIndex 3 and weapon slot 1.
		Globals.instance.inventory.getSlot(1).equipped = 1;
		Globals.instance.inventory.getSlot(2).equipped = 1;
		int level = hero.getLevel(), exp = hero.getExp();
		// The keeper sits here. The test expects Y to come back as 298, not 300, while X stays 40.
		hero.setPosition(40, 300);
		Phone.tick();
		Phone.key(Phone.FIRE);
		Phone.key(Phone.FIRE);
		assertEquals("\u5b58\u6863\u6210\u529f", ((String[]) Fixture.get(game, "messageLines"))[1]);
		for (int i = 0; i < RECORDS.length; i++)
			assertNotNull(RECORDS[i], Storage.open("zombie").read(RECORDS[i]));

		// A restart: everything in memory goes, the store stays.
		ReviveScene.reset();
		// The reset empties the backpack, box and hero. Setting saveExists to false means only the
		// OPTIONS load on the next line can make the title offer Continue.
		Globals.instance.inventory.reset();
		Globals.instance.storageBox.reset();
		Player2.getInstance().reset();
		Globals.instance.options.saveExists = false;
		Globals.instance.options.load(Storage.open("zombie"), "OPTIONS");
		TitleScreen t = Fixture.title();
		Phone.key(Phone.FIRE);
		assertEquals("Continue is offered", 0, Fixture.getInt(t, "selectedItem"));
		Phone.key(Phone.FIRE);
		// Continuing leaves scene 1 once loading ends. The 200-tick bound stops the loop if it
		// never does.
		for (int i = 0; i < 200 && Phone.sceneId() == 1; i++)
			Phone.tick();
		Fixture.loaded();
		hero = ReviveScene.player;
		assertEquals(20, ReviveScene.getInstance().stage.getNextId());
		assertEquals(40, hero.getPosX());
		assertEquals(298, hero.getPosY());
		assertEquals(level, hero.getLevel());
		assertEquals(exp, hero.getExp());
		assertEquals(4321, hero.getGold());
		assertEquals(12, hero.getStoryStep());
		assertEquals(7, hero.getTaskId());
		assertEquals(true, hero.hasFlag(9));
		assertEquals(3, Globals.instance.inventory.getSlot(0).id);
		assertEquals(2, Globals.instance.inventory.getSlot(0).count);
		assertEquals(30, Globals.instance.storageBox.getSlot(0).count);
		assertEquals("the equipped shotgun is in hand", 3, hero.weaponIndex);
		assertEquals(1, hero.getWeaponSlot());
		assertEquals(Globals.instance.weaponTable.getWeapon(armour).getDamage(0) / 100, Fixture.getInt(hero, "defenseMod"));
	}

	@Test
	public void aMissingOrShortRecordLeavesItsFields() throws Exception {
		Fixture.boot();
		GameState s = Globals.instance;
		s.inventory.reset();
		s.inventory.addItem((byte) 1, 5, 4);
		// A three-byte packet record is too short for the loader, and the baggage store is deleted
		// (its absence is ignored), so both collections should keep the slots added here.
		Storage.open("zombie").write("packet", new byte[] { 12, 1, 6 });
		try {
			RecordStore.deleteRecordStore("zombie.baggage");
		} catch (Exception e) {
		}
		s.storageBox.reset();
		s.storageBox.addItem((byte) 1, 7, 1);
		s.inventory.load(Storage.open("zombie"), "packet");
		s.storageBox.load(Storage.open("zombie"), "baggage");
		assertEquals(5, s.inventory.getSlot(0).id);
		assertEquals(7, s.storageBox.getSlot(0).id);

		// A two-byte SHOP record, against seven infinite-ammo purchases made beforehand: the
		// loaded value 3 is expected for the SMS count, while the game mode stays at 7 because the
		// record has no byte for it.
		Storage.open("zombie").write("SHOP", new byte[] { 3, 1 });
		for (int i = 0; i < 7; i++)
			s.onInfiniteAmmoBought();
		s.loadRecords();
		assertEquals(3, s.getSentSmsCount());
		assertEquals("short of slot 2: it stays", 7, s.getGameMode());
		assertNull(Storage.open("zombie").read("nothing"));
	}
}
