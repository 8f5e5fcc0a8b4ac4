package unnamed;

import java.util.Vector;

import com.topdgame.aquarius.PakLoader;

/**
 * Keeps the level's enemy and NPC lists and counts the kills of the running combo. The lists are
 * static and outlive the instance; release() empties them.
 */
public final class EntityManager {
	
	private static EntityManager instance = null;
	
	public static Vector enemies = new Vector();
	public static Vector npcs = new Vector(3);
	
	/**
	 * Kills of the running combo.
	 */
	private int comboCount;
	
    /**
     * Ticks since the last kill; runs only while timerRunning.
     */
	private int timer;
	
	/**
     * Timer value after which the count is reset
	 */
	private int timeLimit;
	
    /**
     * Whether the timer is running
	 */
	private boolean timerRunning;
	
	public static EntityManager getInstance() {
		if (instance == null) {
			instance = new EntityManager();
		}
		return instance;
	}
	
	/**
	 * Does nothing when no instance exists. Empties both lists, which also takes their enemies and
	 * NPCs off the map.
	 */
	public static void release() {
		if (instance == null )
			return;
		clearEnemies();
		clearNpcs();
		ReviveScene.clearDrops();

		instance = null;
	}

	private EntityManager() {
		// A count survives until 43 updates pass with no kill: timer climbs 1..43, and
		// only a value above 42 resets it.
		timeLimit = 42;
	}

	public static boolean prepare(final Actor hero) {

		return true;
	}
	
	/**
	 * Each row is {type, x, y, flag}. Only type 0 makes a dog clone, mirrored when flag is non-zero;
	 * other types are skipped. The type is cut to a byte.
	 */
	public static boolean loadEnemies(short[][] rows) {
		final TileMap map = Globals.instance.levelLoader.map;
		
		for (int i = 0; i < rows.length; i++) {
			
			byte type = (byte) rows[i][0];
			short x = rows[i][1];
			short y = rows[i][2];
			int flag = rows[i][3];
	
			switch (type) {
			case 0:
				Sign dogClone = new Sign(ReviveScene.player);
				dogClone.setPosition(x, y);
				dogClone.mirrored = flag != 0;
				map.addSprite(dogClone);
				enemies.addElement(dogClone);
				break;
			default:
			}
		}

		return true;
	}

	/**
	 * Spawns one enemy
	 * 
	 * @param type Enemy type 0-8
	 * @param x
	 * @param y
	 * @param difficulty Area id / 10, or 99 for the boss variant
	 * @param immediately Unused
	 * @return always true
	 */
	public static boolean spawnEnemy(int type, int x, int y, int difficulty, boolean immediately) {

		final TileMap map = Globals.instance.levelLoader.map;
		
		// Each new enemy goes onto the map and into enemies, so update() drives it. An unknown
		// type adds nothing but still returns true.
		switch (type) {

		case 0:
			Box police = new Box(ReviveScene.player, difficulty);
			police.setPosition(x, y);
			map.addSprite(police);
			enemies.addElement(police);
			break;
			
		case 1:
			PangjiangshiEnemy fatZombie = new PangjiangshiEnemy(ReviveScene.player, difficulty);
			fatZombie.setPosition(x, y);
			map.addSprite(fatZombie);
			enemies.addElement(fatZombie);
			break;
			
		case 2:
			Brute thinZombie = new Brute(ReviveScene.player, difficulty);
			thinZombie.setPosition(x, y);
			map.addSprite(thinZombie);
			enemies.addElement(thinZombie);
			break;
			
		case 3:
			Crawler womanZombie = new Crawler(ReviveScene.player, difficulty);
			womanZombie.setPosition(x, y);
			map.addSprite(womanZombie);
			enemies.addElement(womanZombie);
			break;
				
		case 4:
			Dog dog = new Dog(ReviveScene.player, difficulty);
			dog.setPosition(x, y);
			map.addSprite(dog);
			enemies.addElement(dog);
			break;
			
		case 5:
			Explosion redEye = new Explosion(ReviveScene.player);
			redEye.setPosition(x, y);
			map.addSprite(redEye);
			enemies.addElement(redEye);
			break;
			
		case 6:
			DogEnemy biochemicalDog = new DogEnemy(ReviveScene.player);
			biochemicalDog.setPosition(x, y);
			map.addSprite(biochemicalDog);
			enemies.addElement(biochemicalDog);			
			break;
			
		case 7:
			Sign dogClone = new Sign(ReviveScene.player);
			dogClone.setPosition(x, y);
			dogClone.mirrored = true;
			map.addSprite(dogClone);
			enemies.addElement(dogClone);
			break;
			
		case 8:
			FlipBox george = new FlipBox(ReviveScene.player);
			george.setPosition(x, y);
			map.addSprite(george);
			enemies.addElement(george);			
			break;

		default:
		}
		return true;
	}

	/**
	 * NPCs go into npcs, which update() never walks; they leave only through clearNpcs().
	 */
	public static boolean spawnNpc(int index, int x, int y) {
		final TileMap map = Globals.instance.levelLoader.map;
		
		switch (index) {
		case 0:
			NpcTutorialScene alicia = new NpcTutorialScene(ReviveScene.player);
			alicia.setPosition(x, y);
			map.addSprite(alicia);
			npcs.addElement(alicia);
			break;
		case 1:
			Blade david = new Blade(ReviveScene.player);
			david.setPosition(x, y);
			map.addSprite(david);
			npcs.addElement(david);
			break;
		case 2:
			DoctorNpc doctor = new DoctorNpc(ReviveScene.player);
			doctor.setPosition(x, y);
			map.addSprite(doctor);
			npcs.addElement(doctor);
			
			break;
		case 3:
			StorageNpc keeper = new StorageNpc(ReviveScene.player);
			keeper.setPosition(x, y);
			map.addSprite(keeper);
			npcs.addElement(keeper);
			
			break;

		default:
		}
		return true;
	}

	/**
	 * Spawns the fixed NPCs of a level
	 * @param hero
	 * @return always true
	 */
	public static boolean initLevel(Actor hero) {
		
		// Fixed spots: Alicia (37,208), David (167,208), the doctor (336,289).
		final TileMap map = Globals.instance.levelLoader.map;
		final NpcTutorialScene alicia = new NpcTutorialScene(hero);
		alicia.setPosition(37, 208);
		map.addSprite(alicia);
		npcs.addElement(alicia);
		final Blade david = new Blade(hero);
		david.setPosition(167, 208);
		map.addSprite(david);
		npcs.addElement(david);
		final DoctorNpc doctor = new DoctorNpc(hero);
		doctor.setPosition(336, 289);
		map.addSprite(doctor);
		npcs.addElement(doctor);
		
		return true;
	}
	
	/**
     * Updates every enemy and removes the dead ones.
	 */
	public void update() {
		CombatSprite enemy;

		// The timer runs only after a kill or resetCombo().
		if (timerRunning)
			timer++;
		
		if (timer > timeLimit) {
			timer = 0;
			comboCount = 0;
			timerRunning = false;
		}
		
		final TileMap map = Globals.instance.levelLoader.map;
		
		// The size is read on every pass because dead enemies are removed inside the loop.
		for (int i = 0; i < enemies.size(); i++) {
			enemy = (CombatSprite)(enemies.elementAt(i));

			// Collision runs for every enemy, paused or hidden ones too.
			map.constrainSprite(enemy, true, (byte)0x80);
						
			if (!enemy.paused && !enemy.hidden) {
				enemy.act();
				
				int enemyType = enemy.type;
								
				// Report a killed enemy's type to the current target
				if (ReviveScene.player.task != null && enemy.hasDied) {
					// For tasks 7 and 9-12 a finished target is closed: counter -1, Alicia's mark
					// hidden, target cleared, so later enemies in this pass skip this block.
					// Task 6 reports but never finishes the target.
					switch (ReviveScene.player.task.taskId) {
					case 1:
						ReviveScene.player.task.addProgress(1, 1);
						break;
					case 6:
						ReviveScene.player.task.addProgress(enemyType, 1);
						break;
					case 7:
						ReviveScene.player.task.addProgress(enemyType, 1);
	
						if (ReviveScene.player.task.isComplete()) {
							ReviveScene.player.task.complete();
							ReviveScene.player.setTaskId(-1);
							NpcTutorialScene.hideMark();
							ReviveScene.player.task = null;
						}
						break;
					case 9:
						ReviveScene.player.task.addProgress(enemyType, 1);
	
						if (ReviveScene.player.task.isComplete()) {
							ReviveScene.player.task.complete();
							ReviveScene.player.setTaskId(-1);
							NpcTutorialScene.hideMark();
							ReviveScene.player.task = null;
						}
						break;
					case 10:
						ReviveScene.player.task.addProgress(enemyType, 1);
	
						if (ReviveScene.player.task.isComplete()) {
							ReviveScene.player.task.complete();
							ReviveScene.player.setTaskId(-1);
							NpcTutorialScene.hideMark();
							ReviveScene.player.task = null;
						}
						break;							
					case 11:
						ReviveScene.player.task.addProgress(enemyType, 1);
	
						if (ReviveScene.player.task.isComplete()) {
							ReviveScene.player.task.complete();
							ReviveScene.player.setTaskId(-1);
							NpcTutorialScene.hideMark();
							ReviveScene.player.task = null;
						}
		
						break;						
					case 12:
						ReviveScene.player.task.addProgress(enemyType, 1);
	
						if (ReviveScene.player.task.isComplete()) {
							ReviveScene.player.task.complete();
							ReviveScene.player.setTaskId(-1);
							NpcTutorialScene.hideMark();
							ReviveScene.player.task = null;
						}
						break;
					default:
					}
					
				}
				
				// Each kill restarts the timer. At timer == 42 the kill is neither counted nor
				// resets it.
				if (timer < timeLimit && enemy.hasDied) {
					comboCount++;
					timer = 0;
					timerRunning = true;
				}
			}
			
			// A dead enemy leaves the map and the list.
			if (enemy.hasDied) {
				map.removeSprite(enemy);
				enemies.removeElementAt(i);
				// Steps back so the enemy that moved into slot i is not skipped.
				i--;
			} else {
				enemy.animate();
			}

		}
	}
	
	/**
	 * Removes all enemies.
	 */
	public static void clearEnemies() {
		while (!enemies.isEmpty()) {
			final TileMap map = Globals.instance.levelLoader.map;
			// With no map, stops early and leaves the remaining enemies in the list.
			if (map == null)
				return;
				
			CombatSprite enemy = (CombatSprite)(enemies.elementAt(0));		
			map.removeSprite(enemy);
			enemies.removeElementAt(0);
		}

		PakLoader.load("George.pak");
		PakLoader.load("Dogfengsheng.pak");
		PakLoader.load("redeye.pak");
		PakLoader.load("BiochemicalDog.pak");

	}
	
	public static void preloadPaks ()
	{
		PakLoader.load("dog.pak");
		PakLoader.load("pangjiangshi.pak");
		PakLoader.load("jingcha.pak");
		PakLoader.load("Dogfengsheng.pak");
		PakLoader.load("redeye.pak");
		PakLoader.load("shoujiangshi.pak");
		PakLoader.load("BiochemicalDog.pak");
		PakLoader.load("rvjiagnshi.pak");
	}
	
	public static void clearNpcs() {
		while (!npcs.isEmpty()) {
			final TileMap map = Globals.instance.levelLoader.map;
			if (map == null)
				return;

			CombatSprite npc = (CombatSprite)(npcs.elementAt(0));
			map.removeSprite(npc);
			npcs.removeElementAt(0);
		}
	}
	
	/** The kills of the running combo. */
	public final int getComboCount() {
		return comboCount;
	}

	/**
	 * The combo banner has settled: starts the timer without counting a kill, so the combo runs
	 * out after the time limit.
	 */
	public final void resetCombo() {
		timerRunning = true;
	}
}
