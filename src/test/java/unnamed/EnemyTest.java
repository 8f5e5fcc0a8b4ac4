package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.topdgame.aquarius.Phone;

/** Job 3: the spawn tiles of an area, and every enemy kind from its walk to its death. */
public class EnemyTest {

	private static String types() {
		String s = "";
		for (int i = 0; i < EntityManager.enemies.size(); i++)
			s += ((CombatSprite) EntityManager.enemies.elementAt(i)).type;
		return s;
	}

	@Test
	public void areasSpawnTheirTypesAndEachKindWalksFightsDiesAndGivesExp() throws Exception {
		ReviveScene game = Fixture.inArea(21, 20);
		// Area 21 lists the fat zombie and the dog, at difficulty 21 / 10 = 2.
		assertEquals(3, EntityManager.enemies.size());
		for (int i = 0; i < 3; i++) {
			CombatSprite e = (CombatSprite) EntityManager.enemies.elementAt(i);
			assertTrue(types(), e.type == 1 || e.type == 4);
			assertEquals(e.type == 1 ? 2500 : 1300, e.maxHp);
		}
		// Area 9's row is {2, -1, 0}: the type after the -1 comes too.
		String seen = "";
		for (int i = 0; i < 10 && seen.indexOf('0') < 0; i++) {
			game.loadArea(9);
			Fixture.loaded();
			assertEquals(3, EntityManager.enemies.size());
			seen += types();
		}
		assertTrue(seen, seen.matches("[02]+") && seen.indexOf('0') >= 0);

		game.loadArea(1);
		Fixture.loaded();
		Player2 hero = ReviveScene.player;
		for (int type = 0; type <= 8; type++) {
			EntityManager.clearEnemies();
			hero.setPosition(100, 480);
			hero.resetHp();
			Phone.ticks(20);
			EntityManager.spawnEnemy(type, 200, 440, 0, true);
			CombatSprite e = (CombatSprite) EntityManager.enemies.firstElement();
			// The biochemical dog wanders, and can take a while.
			for (int i = 0; i < 800 && hero.hp == hero.getMaxHp(); i++)
				Phone.tick();
			assertTrue(type + " walks up to the hero", e.getX() < 180 && e.getY() > 450);
			assertTrue(type + " strikes him", hero.hp < hero.getMaxHp());
			// Bosses are let down to a few blows; the biochemical dog falls at 15 % of its hp.
			int hp = e.hp = type == 6 ? 15300 : 600;
			int exp = hero.getExp() + 100000 * hero.getLevel();
			boolean split = false;
			for (int i = 0; i < 300 && EntityManager.enemies.size() > 0; i++) {
				hero.resetHp();
				Phone.hold(Phone.FIRE, 4);
				for (int k = 0; k < EntityManager.enemies.size(); k++) {
					CombatSprite clone = (CombatSprite) EntityManager.enemies.elementAt(k);
					if (clone != e && clone.hp > 600) {
						assertEquals("the biochemical dog leaves three clones", "777", types());
						assertTrue("6 gives EXP", hero.getExp() + 100000 * hero.getLevel() > exp);
						split = true;
						clone.hp = 600;
					}
				}
			}
			assertTrue(type + " is hurt, dies and is removed", e.hp < hp && e.hasDied && EntityManager.enemies.isEmpty());
			if (type == 1)
				assertEquals("the fat zombie bleeds on the side it faces, left", 0, ((byte[]) Fixture.get(e, "bloodFrameIds"))[0]);
			assertTrue(type + " gives EXP", hero.getExp() + 100000 * hero.getLevel() > exp);
			assertEquals(type == 6, split);
		}
	}
}
