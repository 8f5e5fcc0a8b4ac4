/*
 * Runs one fight in area 1 and checks damage, weapon switching and ammo through the real input
 * path. Type 3 zombies are spawned around the hero. Equip gives his attack handler its stats
 * directly, and the bag supplies the weapons and rounds used by the star key, the weapon box tap
 * and reload. Each assertion reads hp, bag counts or private fields only after enough ticks have
 * passed for the action to land.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

import com.topdgame.aquarius.Phone;

/** Job 2: the katana and the guns hurt what they reach; rounds, reload, weapon switch. */
public class FightTest {

	private static Walker zombie(int x, int y) {
		// spawnEnemy appends the new enemy, so it is the last element of the list.
		EntityManager.spawnEnemy(3, x, y, 0, true);
		return (Walker) EntityManager.enemies.lastElement();
	}

	@Test
	public void swingsAndShotsHurtWhatTheyReachAndGunsSpendAndReload() throws Exception {
		Fixture.inArea(1, 2);
		EntityManager.clearEnemies();
		Player2 hero = ReviveScene.player;
		Inventory bag = Globals.instance.inventory;
		hero.setPosition(100, 480);
		// One zombie is placed 35 px to the right of the hero and the other 60 px to his left.
		Walker front = zombie(135, 480), behind = zombie(40, 480);

		// Weapon stats as equipping pushes them: the katana's 300, first never, then always a crit.
		hero.attackHandler.equip(0, 300, 0, 0, 0, 0);
		Phone.key(Phone.FIRE);
		Phone.tick();
		assertEquals("the swing hurts the zombie in front", front.maxHp - 300, front.hp);
		assertEquals("and shows its number", 300, ((int[]) ((Vector) Fixture.get(front, "damageTexts")).firstElement())[0]);
		assertEquals("it does not reach behind him", behind.maxHp, behind.hp);
		hero.attackHandler.equip(0, 300, 0, 0, 0, 100);
		Phone.ticks(8);
		Phone.key(Phone.FIRE);
		Phone.tick();
		// Two swings have landed by now: 300, then a crit of 600, for 900 in total.
		assertEquals(front.maxHp - 900, front.hp);
		assertEquals("the number of the crit itself is the large one", 600,
				((int[]) ((Vector) Fixture.get(front, "critTexts")).firstElement())[0]);
		EntityManager.clearEnemies();
		for (int i = 0; i < 20 && !hero.alive; i++)
			Phone.tick();
		front = zombie(135, 480);
		TileMap map = Globals.instance.levelLoader.map;
		// A tap is given in screen coordinates, so the hero's map position is offset by the camera
		// and the tap lands 30 px above him.
		Phone.tap(hero.getPosX() + map.getCameraX(), hero.getPosY() + map.getCameraY() - 30);
		Phone.tick();
		// The crit setting of 100 is still in force, so this swing takes 600.
		assertEquals("a tap on the hero swings too", front.maxHp - 600, front.hp);

		// The katana and the SMG in the bag: * and the weapon box take turns between them.
		bag.addItem((byte) 2, 0, 0);
		bag.addItem((byte) 2, 1, 2);
		Phone.key(Phone.STAR);
		assertEquals(0, hero.weaponIndex);
		Phone.key(Phone.STAR);
		assertEquals(1, hero.weaponIndex);
		Phone.tap(200, 20);
		assertEquals(0, hero.weaponIndex);
		Phone.tap(200, 20);
		assertEquals(1, hero.weaponIndex);

		EntityManager.clearEnemies();
		Phone.ticks(10);
		Walker far = zombie(220, 480);
		// Holding fire for 12 ticks fires both rounds in the SMG slot, and each round takes at
		// least 200.
		Phone.hold(Phone.FIRE, 12);
		Phone.ticks(10);
		assertEquals("each shot spends a round (no infinite ammo unpaid)", 0, bag.getSlot(1).count);
		assertTrue("the shots reach the zombie", far.hp <= far.maxHp - 2 * 200);
		Phone.key(Phone.FIRE);
		assertEquals("没子弹了", ((String[]) Fixture.get(ReviveScene.getInstance(), "messageLines"))[1]);
		bag.addItem((byte) 1, 10, 1);
		Phone.key(Phone.FIRE);
		Phone.ticks(30);
		// The reload fills the magazine to 30, drawing on the ammo box that was just added.
		assertEquals("a reload fills the magazine", 30, bag.getSlot(1).count);
		assertNull("from the ammo box, which is used up", bag.getSlot(2));
		assertEquals("infinite ammo stays locked", 0, Globals.instance.getGameMode());
	}
}
