package unnamed;

import com.topdgame.aquarius.PakLoader;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * An enemy that walks up to the hero and strikes it, the state machine of the fat zombie shared
 * by the zombies and the bosses. Actions (even = facing left): 0/1 idle, 2/3 walk down, 4/5 walk,
 * 6/7 attack, 8/9 hurt; walk up, death, special death and dead follow the fat zombie layout
 * unless a subclass changes them. The walks move the enemy as its .pak says. States: 0 rests and
 * decides, 6 chases, 2 strikes, 3 is hurt, 4 dies.
 */
public abstract class Walker extends CombatSprite {

    /** Actions that differ between the fat zombie and the biochemical dog layouts; -1 is none. */
    int upAction = 16, deathAction = 14, critDeathAction = 10, deadAction = 12;
    /** Strikes within this reach; after resting, takes up the chase again within the sight. */
    int attackRangeX = 40, attackRangeY = 10;
    int sightX = 60, sightY = 50;
    /** Ticks of rest after a strike. */
    int rest = 5;
    /** A boss drops no items and is not staggered while it strikes, nor twice between strikes. */
    boolean boss;

    private int idleTimer;
    private int cooldown;
    private int dx, dy;
    private boolean hitDone;
    private boolean staggered;
    private int dyingAction = -1;

    private Vector damageTexts = new Vector();
    private Vector critTexts = new Vector();

    /** Loads the art, takes action table resources[table] and starts the chase. */
    Walker(Actor target, int type, String pak, int table) {
        super(target);
        this.type = type;
        anim = PakLoader.load(null, pak, true, 1);
        setActions(Globals.instance.levelLoader.resources[table].data, 0);
        state = 6;
    }

    /**
     * The zombie stats of a difficulty: each level adds 250 hp, 40 damage and 20 EXP. Level 99,
     * the boss variant, has 2.5 times the hp and 3 times the EXP at the base damage.
     */
    final void setLevel(int level, int baseHp, int baseDamage, int baseExp) {
        if (level == 99) {
            hp = maxHp = baseHp * 5 / 2;
            attackDamage = baseDamage;
            expReward = baseExp * 3;
        } else {
            hp = maxHp = baseHp + 250 * level;
            attackDamage = baseDamage + 40 * level;
            expReward = baseExp + 20 * level;
        }
        damageSpread = 50;
    }

    /** Fixed boss stats; a boss always comes after the hero and rests longer between strikes. */
    final void setBoss(int bossHp, int damage, int spread, int exp) {
        hp = maxHp = bossHp;
        attackDamage = damage;
        damageSpread = spread;
        expReward = exp;
        boss = true;
        sightX = sightY = 1000;
        rest = 14;
    }

    /**
     * Keeps action a when it is already the current one, finished or not, and otherwise tries to
     * start it. Returns whether a is now current.
     */
    final boolean hold(int a) {
        if (actionIndex != a)
            setAction(a);
        return actionIndex == a;
    }

    public void update(Actor actor) {
        if (hasDied)
            return;
        if (hp <= 0) {
            state = 4;
            alive = false;
        }
        // The facing follows the hero while alive: to its right means facing left.
        if (alive) {
            idleTimer++;
            dx = getX() - actor.getX();
            dy = getY() - actor.getY();
            facingLeft = dx > 0;
        }
        int side = facingLeft ? 0 : 1;
        facing = side;

        switch (state) {
        default:
            break;

        case 0: // Resting, then deciding
            if (idleTimer > cooldown && inReach()) {
                strike(side);
            } else if (idleTimer > cooldown && Math.abs(dx) <= sightX && Math.abs(dy) <= sightY) {
                state = 6;
                chase(side);
            } else {
                hold(side);
            }
            break;

        case 6: // Chasing
            if (inReach())
                strike(side);
            else
                chase(side);
            break;

        case 2: // Striking: one hit at most, landed when the hit boxes meet
            if (anim.isFinished(getAnimationId())) {
                state = 0;
                cooldown = rest;
                idleTimer = 0;
                staggered = false;
            } else if (!hitDone && Math.abs(dy) <= attackRangeY
                    && anim.collides(getAnimationId(), getX(), getY(), actor.anim, actor.getAnimationId(), actor.getX(), actor.getY())) {
                actor.takeDamage(attackDamage + (Globals.instance.random.nextInt() >>> 1) % damageSpread);
                hitDone = true;
            }
            break;

        case 3: // Hurt; acts again at once when it ends
            if (hold(8 + side) && anim.isFinished(getAnimationId())) {
                state = 0;
                cooldown = 0;
                idleTimer = 0;
            }
            break;

        case 4: // Dying: the special death after a crit, chosen once
            if (dyingAction < 0)
                dyingAction = (critHit && critDeathAction >= 0 ? critDeathAction : deathAction) + side;
            if (hold(dyingAction) && anim.isFinished(getAnimationId())) {
                hasDied = true;
                if (deadAction >= 0)
                    setAction(deadAction);
            }
            break;
        }
    }

    private boolean inReach() {
        return Math.abs(dx) <= attackRangeX && Math.abs(dy) <= attackRangeY;
    }

    private void strike(int side) {
        if (setAction(6 + side)) {
            state = 2;
            hitDone = false;
        }
    }

    /** Lines up with the hero vertically first, then closes in. */
    private void chase(int side) {
        if (Math.abs(dy) > attackRangeY)
            // dy > 0: the hero is higher up the screen.
            hold((dy > 0 ? upAction : 2) + side);
        else
            hold(4 + side);
    }

    /** Takes the hit, shows its number (large after a crit) and is hurt, unless a boss holds. */
    public final void takeDamage(int damage) {
        if (alive) {
            hp -= damage;
            addHitEffects();
            if (!boss || (state != 2 && !staggered)) {
                state = 3;
                staggered = boss;
            }
            int[] entry = new int[] { damage, 20 };
            if (critHit)
                critTexts.addElement(entry);
            else
                damageTexts.addElement(entry);
            // The frame size places the numbers and enables the blood and sparks.
            halfWidth = anim.getFrameWidth(getAnimationId()) / 2;
            height = anim.getFrameHeight(getAnimationId());
        }
        critHit = false;
    }

    public final void paint(Graphics g, int x, int y, boolean show) {
        super.paint(g, x, y, show);
        paintBlood(g, x, y, show);
        paintAttack(g, x, y, show);
        paintNumbers(g, damageTexts, Globals.instance.smallDigits, 11, x, y);
        paintNumbers(g, critTexts, Globals.instance.largeDigits, 16, x, y);
    }

    /** Each number rises 2 px per paint from 20 px and goes once below 0. */
    private void paintNumbers(Graphics g, Vector texts, byte[] digits, int spacing, int x, int y) {
        for (int i = 0; i < texts.size(); i++) {
            int[] text = (int[]) texts.elementAt(i);
            drawNumber(g, text[0], getX() - halfWidth + x, getY() - height + y - 20 + text[1], digits, spacing);
            text[1] -= 2;
            if (text[1] < 0)
                texts.removeElementAt(i--);
        }
    }

    /** Draws a positive number digit by digit, most significant first. */
    private static void drawNumber(Graphics g, int number, int x, int y, byte[] digits, int spacing) {
        int count = 0;
        for (int n = number; n > 0; n /= 10)
            count++;
        for (; count > 0; count--) {
            int place = 1;
            for (int i = 1; i < count; i++)
                place *= 10;
            int digit = number / place;
            Globals.instance.digitSprite.drawFrame(g, digits[digit], x, y, 0);
            number -= place * digit;
            x += spacing;
        }
    }

    /**
     * Gives the EXP (expReward). A zombie also rolls 0..99 for an item (0-1 item 1, 2 item 9,
     * 3-4 item 10, 6-8 item 5), 5 in 100 for 10-89 gold, and the task drops.
     */
    public final void dropItems() {
        if (boss) {
            hasDropped = true;
        } else {
            int roll = roll(100);
            if (roll < 2)
                drop(1, 1 + roll(2));
            else if (roll < 3)
                drop(9, 1);
            else if (roll < 5)
                drop(10, 10 + roll(15));
            else if (roll >= 6 && roll < 9)
                drop(5, 1);
            if (roll(100) < 5)
                ReviveScene.player.addGold(10 + roll(80));
            super.dropItems();
        }
        ReviveScene.player.gainExp(expReward);
    }

    private static int roll(int n) {
        return (Globals.instance.random.nextInt() >>> 1) % n;
    }

    private void drop(int id, int count) {
        AnimatedSprite item = new AnimatedSprite((byte) 1, id, count);
        item.setPosition(getX() - 22, getY());
        Globals.instance.levelLoader.map.addSprite(item);
        ReviveScene.droppedItems.addElement(item);
    }
}
