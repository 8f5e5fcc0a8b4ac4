package unnamed;

import java.util.Vector;

import com.topdgame.aquarius.PakLoader;

/**
 * Keeps the level's sprite and effect lists and counts how many sprites have acted recently. The
 * lists are static and outlive the instance; release() empties them.
 */
public final class EntityManager {
	
	private static EntityManager instance = null;
	
	public static Vector sprites = new Vector();
	public static Vector effects = new Vector(3);
	
	/**
	 * How many active sprites were counted
	 */
	private int spawnCount;
	
    /**
     * How long since a last "spawned" sprite.
     */
	private int timer;
	
	/**
     * Timer value after which the count is reset
	 */
	private int timeLimit;
	
    /**
     * Whether the timer is running
	 */
	private boolean dirty;
	
	public static EntityManager getInstance() {
		if (instance == null) {
			instance = new EntityManager();
		}
		return instance;
	}
	
	/**
	 * Does nothing when no instance exists. Empties both lists, which also takes their sprites off
	 * the map.
	 */
	public static void release() {
		if (instance == null )
			return;
		clearSprites();
		clearEffects();
		ReviveScene.clearImage();

		instance = null;
	}

	private EntityManager() {
		// A count survives until 43 updates pass with no sprite acting: timer climbs 1..43, and
		// only a value above 42 resets it.
		timeLimit = 42;
	}

	public static boolean prepare(final Actor gameState) {

		return true;
	}
	
	/**
	 * Each row is {type, x, y, flag}. Only type 0 makes a Sign, mirrored when flag is non-zero;
	 * other types are skipped. The type is cut to a byte.
	 */
	public static boolean loadSprites(short[][] sprite) {
		final TileMap map = Globals.instance.levelLoader.map;
		final int spriteCount = sprite.length;
		
		for (int i = 0; i < spriteCount; i++) {
			
			byte aType = (byte) sprite[i][0];
			short anX = sprite[i][1];
			short anY = sprite[i][2];
			int rand = sprite[i][3];
	
			switch (aType) {
			case 0:
				Sign sign = new Sign(ReviveScene.player);
				sign.setPosition(anX, anY);
				sign.mirrored = (rand == 0 ? false : true);
				map.addSprite(sign);
				sprites.addElement(sign);
				break;
			default:
			}
		}

		return true;
	}

	/**
	 * Spawns one sprite
	 * 
	 * @param type Enemy index
	 * @param x
	 * @param y
	 * @param rand Variant passed to the sprite
	 * @param immediately Unused
	 * @return always true
	 */
	public static boolean spawnSprite(int type, int x, int y, int rand, boolean immediately) {

		final TileMap map = Globals.instance.levelLoader.map;
		
		// Each new sprite goes onto the map and into sprites, so update() drives it. An unknown
		// type adds nothing but still returns true.
		switch (type) {

		case 0:
			Box box = new Box(ReviveScene.player, rand);
			box.moveTo(x, y);
			map.addSprite(box);
			sprites.addElement(box);
			break;
			
		case 1:
			PangjiangshiEnemy monsterA = new PangjiangshiEnemy(ReviveScene.player, rand);
			monsterA.setPosition(x, y);
			map.addSprite(monsterA);
			sprites.addElement(monsterA);
			break;
			
		case 2:
			Brute monsterB = new Brute(ReviveScene.player, rand);
			monsterB.moveTo(x, y);
			map.addSprite(monsterB);
			sprites.addElement(monsterB);
			break;
			
		case 3:
			Crawler monsterC = new Crawler(ReviveScene.player, rand);
			monsterC.moveTo(x, y);
			map.addSprite(monsterC);
			sprites.addElement(monsterC);
			break;
				
		case 4:
			Dog dog = new Dog(ReviveScene.player, rand);
			dog.setPosition(x, y);
			map.addSprite(dog);
			sprites.addElement(dog);
			break;
			
		case 5:
			Explosion explo = new Explosion(ReviveScene.player);
			explo.setPosition(x, y);
			map.addSprite(explo);
			sprites.addElement(explo);
			break;
			
		case 6:
			DogEnemy e = new DogEnemy(ReviveScene.player);
			e.setPosition(x, y);
			map.addSprite(e);
			sprites.addElement(e);			
			break;
			
		case 7:
			Sign bullet = new Sign(ReviveScene.player);
			bullet.setPosition(x, y);
			bullet.mirrored = true;
			map.addSprite(bullet);
			sprites.addElement(bullet);
			break;
			
		case 8:
			FlipBox flipBox = new FlipBox(ReviveScene.player);
			flipBox.setPosition(x, y);
			map.addSprite(flipBox);
			sprites.addElement(flipBox);			
			break;

		default:
		}
		return true;
	}

	/**
	 * Effects go into effects, which update() never walks; they leave only through clearEffects().
	 */
	public static boolean spawnEffect(int index, int x, int y) {
		final TileMap map = Globals.instance.levelLoader.map;
		
		switch (index) {
		case 0:
			NpcTutorialScene guide = new NpcTutorialScene(ReviveScene.player);
			guide.moveTo(x, y);
			map.addSprite(guide);
			effects.addElement(guide);
			break;
		case 1:
			Blade blade = new Blade(ReviveScene.player);
			blade.moveTo(x, y);
			map.addSprite(blade);
			effects.addElement(blade);
			break;
		case 2:
			DoctorNpc santa = new DoctorNpc(ReviveScene.player);
			santa.moveTo(x, y);
			map.addSprite(santa);
			effects.addElement(santa);
			
			break;
		case 3:
			StorageNpc holly = new StorageNpc(ReviveScene.player);
			holly.moveTo(x, y);
			map.addSprite(holly);
			effects.addElement(holly);
			
			break;

		default:
		}
		return true;
	}

	/**
	 * Spawns the fixed effects of a level
	 * @param gameState
	 * @return always true
	 */
	public static boolean initLevel(Actor gameState) {
		
		// Fixed spots: guide (37,208), blade (167,208), santa (336,289).
		final TileMap map = Globals.instance.levelLoader.map;
		final NpcTutorialScene guide = new NpcTutorialScene(gameState);
		guide.moveTo(37, 208);
		map.addSprite(guide);
		effects.addElement(guide);
		final Blade blade = new Blade(gameState);
		blade.moveTo(167, 208);
		map.addSprite(blade);
		effects.addElement(blade);
		final DoctorNpc santa = new DoctorNpc(gameState);
		santa.moveTo(336, 289);
		map.addSprite(santa);
		effects.addElement(santa);
		
		return true;
	}
	
	/**
     * Updates every sprite and removes the finished ones.
	 */
	public void update() {
		CombatSprite aSprite;

		// The timer runs only after a kill or resetCombo().
		if (dirty)
			timer++;
		
		if (timer > timeLimit) {
			timer = 0;
			spawnCount = 0;
			dirty = false;
		}
		
		final TileMap map = Globals.instance.levelLoader.map;
		
		// The size is read on every pass because dead sprites are removed inside the loop.
		for (int i = 0; i < sprites.size(); i++) {
			aSprite = (CombatSprite)(sprites.elementAt(i));

			// Collision runs for every sprite, paused or hidden ones too.
			map.constrainSprite(aSprite, true, (byte)0x80);
						
			if (!aSprite.paused && !aSprite.hidden) {
				aSprite.act();
				
				int recordSpriteType = aSprite.type;
								
				// Report a killed sprite's type to the current target
				if (ReviveScene.player.target != null && aSprite.hasDied) {
					// For tasks 7 and 9-12 a finished target is closed: counter -1, Alicia's mark
					// hidden, target cleared, so later sprites in this pass skip this block.
					// Task 6 reports but never finishes the target.
					switch (ReviveScene.player.target.taskId) {
					case 1:
						ReviveScene.player.target.addProgress(1, 1);
						break;
					case 6:
						ReviveScene.player.target.addProgress(recordSpriteType, 1);
						break;
					case 7:
						ReviveScene.player.target.addProgress(recordSpriteType, 1);
	
						if (ReviveScene.player.target.isComplete()) {
							ReviveScene.player.target.complete();
							ReviveScene.player.changeCounter(-1);
							NpcTutorialScene.hideMark();
							ReviveScene.player.target = null;
						}
						break;
					case 9:
						ReviveScene.player.target.addProgress(recordSpriteType, 1);
	
						if (ReviveScene.player.target.isComplete()) {
							ReviveScene.player.target.complete();
							ReviveScene.player.changeCounter(-1);
							NpcTutorialScene.hideMark();
							ReviveScene.player.target = null;
						}
						break;
					case 10:
						ReviveScene.player.target.addProgress(recordSpriteType, 1);
	
						if (ReviveScene.player.target.isComplete()) {
							ReviveScene.player.target.complete();
							ReviveScene.player.changeCounter(-1);
							NpcTutorialScene.hideMark();
							ReviveScene.player.target = null;
						}
						break;							
					case 11:
						ReviveScene.player.target.addProgress(recordSpriteType, 1);
	
						if (ReviveScene.player.target.isComplete()) {
							ReviveScene.player.target.complete();
							ReviveScene.player.changeCounter(-1);
							NpcTutorialScene.hideMark();
							ReviveScene.player.target = null;
						}
		
						break;						
					case 12:
						ReviveScene.player.target.addProgress(recordSpriteType, 1);
	
						if (ReviveScene.player.target.isComplete()) {
							ReviveScene.player.target.complete();
							ReviveScene.player.changeCounter(-1);
							NpcTutorialScene.hideMark();
							ReviveScene.player.target = null;
						}
						break;
					default:
					}
					
				}
				
				// Each kill restarts the timer. At timer == 42 the kill is neither counted nor
				// resets it.
				if (timer < timeLimit && aSprite.hasDied) {
					spawnCount++;
					timer = 0;
					dirty = true;
				}
			}
			
			// Standart deregister from list procedure
			if (aSprite.hasDied) {
				map.removeSprite(aSprite);
				sprites.removeElementAt(i);
				// Steps back so the sprite that moved into slot i is not skipped.
				i--;
			} else {
				aSprite.animate();
			}

		}
	}
	
	/**
	 * Removes all sprites.
	 */
	public static void clearSprites() {
		while (!sprites.isEmpty()) {
			final TileMap map = Globals.instance.levelLoader.map;
			// With no map, stops early and leaves the remaining sprites in the list.
			if (map == null)
				return;
				
			CombatSprite aSprite = (CombatSprite)(sprites.elementAt(0));		
			map.removeSprite(aSprite);
			sprites.removeElementAt(0);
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
	
	public static void clearEffects() {
		while (!effects.isEmpty()) {
			final TileMap map = Globals.instance.levelLoader.map;
			if (map == null)
				return;

			CombatSprite guide = (CombatSprite)(effects.elementAt(0));
			map.removeSprite(guide);
			effects.removeElementAt(0);
		}
	}
	
	/** The kills of the running combo. */
	public final int getComboCount() {
		return spawnCount;
	}

	/**
	 * The combo banner has settled: starts the timer without counting a kill, so the combo runs
	 * out after the time limit.
	 */
	public final void resetCombo() {
		dirty = true;
	}
}
