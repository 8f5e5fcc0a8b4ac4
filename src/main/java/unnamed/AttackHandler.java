package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The hero's weapon: the katana (weapon 0) swings at what stands in front of the hero, the guns
 * (1-5) fire shots that fly until they hit an enemy or a wall. Every hit goes to the enemy's
 * takeHit with the damage, and a crit doubles it.
 */
final class AttackHandler {

	/** Ticks between attacks, by weapon: katana, SMG, pistol, shotgun, Gatling, weapon 5. */
	private static final int[] RELOAD = { 6, 3, 6, 10, 2, 8 };
	private static final int SHOT_SPEED = 16, SWING_TICKS = 4, REACH = 50;

	/** Muzzle flashes of the last shots: x, y, ticks left. */
	private static final Vector flashes = new Vector();

	private int weapon;
	private int damage = 300;
	private int crit = 5;
	private int level;
	private int cooldown;
	/** The running swing: x, y, facing left, ticks left; null when none. */
	private int[] swing;
	private final Vector swingHits = new Vector();
	/** Shots in flight: x, y, dx. */
	private final Vector shots = new Vector();

	/** Takes on the stats of the weapon just equipped. */
	void equip(int weaponId, int attack, int effectId, int level, int unused, int crit) {
		this.weapon = weaponId;
		this.damage = attack;
		this.level = level;
		this.crit = crit;
		Player2.getInstance().weaponIndex = weaponId;
	}

	/** Starts an attack from the hero at (x, y); refused while the last one is still running. */
	boolean fire(int x, int y, boolean facingLeft, Player2 owner) {
		if (cooldown > 0)
			return false;
		cooldown = RELOAD[weapon < RELOAD.length ? weapon : 0];
		owner.setAction(32 + (facingLeft ? 0 : 8) + weapon);
		int dx = facingLeft ? -SHOT_SPEED : SHOT_SPEED;
		if (weapon == 0) {
			swing = new int[] { x, y, facingLeft ? 1 : 0, SWING_TICKS };
			swingHits.removeAllElements();
		} else {
			int pellets = weapon == 3 ? 3 : 1;
			for (int i = 0; i < pellets; i++)
				shots.addElement(new int[] { x + dx, y - 24 + (i - pellets / 2) * 8, dx });
			flashes.addElement(new int[] { x + dx, y - 24, 2 });
		}
		return true;
	}

	private int strike(CombatSprite enemy, int mode, int y) {
		int hit = damage;
		if (Player2.getInstance().attackBoostTimer > 0)
			hit += hit >> 1;
		boolean critical = (Globals.instance.random.nextInt() >>> 1) % 100 < crit;
		if (critical)
			hit <<= 1;
		// takeHit marks a crit (critHit) only after takeDamage has queued the hit's number, for
		// the death that follows; marked first as well, the crit's own number is the large one.
		enemy.critHit = critical;
		enemy.takeHit(hit, critical, mode, y);
		return hit;
	}

	private static boolean touches(CombatSprite e, int x, int y, int w, int h) {
		if (e.anim != null && e.actions != null)
			return e.anim.intersects(e.getAnimationId(), e.getX(), e.getY(), x, y, w, h);
		return e.getX() >= x && e.getX() < x + w && e.getY() >= y && e.getY() < y + h;
	}

	/** One tick: the swing lands on what it reaches, the shots fly on. */
	void update(TileMap map) {
		if (cooldown > 0)
			cooldown--;
		Vector enemies = EntityManager.enemies;
		if (swing != null) {
			int left = swing[2] == 1 ? swing[0] - REACH : swing[0];
			for (int i = 0; i < enemies.size(); i++) {
				CombatSprite e = (CombatSprite) enemies.elementAt(i);
				if (e.hp > 0 && !swingHits.contains(e) && touches(e, left, swing[1] - 48, REACH, 52)) {
					swingHits.addElement(e);
					strike(e, 0, swing[1]);
				}
			}
			if (--swing[3] <= 0)
				swing = null;
		}
		for (int s = 0; s < shots.size(); s++) {
			int[] shot = (int[]) shots.elementAt(s);
			shot[0] += shot[2];
			boolean spent = map == null || (map.getTileFlag(shot[0] / map.tileWidth, (shot[1] + 24) / map.tileHeight) & 0x80) == 0;
			for (int i = 0; !spent && i < enemies.size(); i++) {
				CombatSprite e = (CombatSprite) enemies.elementAt(i);
				if (e.hp > 0 && touches(e, Math.min(shot[0], shot[0] - shot[2]), shot[1] - 4, SHOT_SPEED, 8)) {
					strike(e, 1, shot[1]);
					spent = true;
				}
			}
			if (spent)
				shots.removeElementAt(s--);
		}
		for (int f = 0; f < flashes.size(); f++)
			if (--((int[]) flashes.elementAt(f))[2] < 0)
				flashes.removeElementAt(f--);
	}

	/** Draws the shots in flight and the arc of a running swing. */
	void draw(Graphics g, int ox, int oy) {
		g.setColor(0xFFE060);
		for (int s = 0; s < shots.size(); s++) {
			int[] shot = (int[]) shots.elementAt(s);
			g.fillRect(shot[0] + ox - 3, shot[1] + oy - 1, 6, 2);
		}
		if (swing != null) {
			g.setColor(0xFFFFFF);
			g.drawArc(swing[0] + ox - REACH, swing[1] + oy - 48, REACH * 2, 48, swing[2] == 1 ? 90 : -90, 180);
		}
	}

	/** Draws the muzzle flashes of the latest shots. */
	static void drawEffects(Graphics g, int ox, int oy) {
		g.setColor(0xFF8000);
		for (int f = 0; f < flashes.size(); f++) {
			int[] flash = (int[]) flashes.elementAt(f);
			g.fillArc(flash[0] + ox - 4, flash[1] + oy - 4, 8, 8, 0, 360);
		}
	}
}
