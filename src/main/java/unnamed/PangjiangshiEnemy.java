package unnamed;

import com.topdgame.aquarius.PakLoader;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/** The fat zombie (type 1, pangjiangshi.pak, pangzombie.action). */
public final class PangjiangshiEnemy extends CombatSprite {

    //==========  State Fields  ==========

    private int idleTimer;
    private int cooldown;
    private int damageTextOffset;

    private Vector damageTexts;
    private Vector critTexts;

    private int cooldownFrames;
    private int rangeX;
    private int rangeY;
    private int attackRangeX;
    private int attackRangeY;

    private boolean hitDone;
    private boolean targetLeft;
    private boolean wasHit;
    private int deltaX;
    private int deltaY;

    /** Default zombie */
    public PangjiangshiEnemy(Actor target) {
        super(target);
        damageTextOffset = 20;
        damageTexts = new Vector();
        critTexts = new Vector();
        cooldownFrames = 5;
        rangeX = 120;
        rangeY = 100;
        attackRangeX = 40;
        attackRangeY = 10;
        type = 1;
        // Its actions are read from pangzombie.action, starting at action 0.
        setActions(Globals.instance.levelLoader.resources[3].data, 0);
        anim = PakLoader.load(null, "/enemy/1/pangjiangshi.pak", true, 1);
        // Starts in chase state 6 rather than idle.
        state = 6;
        maxHp = 2000;
        hp = 2000;
        attackDamage = 300;
        damageSpread = 50;
    }

    /** Zombie scaled by difficulty, the area id / 10; difficulty 99 is the boss variant */
    public PangjiangshiEnemy(Actor target, int difficulty) {
        this(target);
        if(difficulty != 99) {
            // For example, difficulty 4 gives hp and maxHp 3000, a base hit of 460 and expReward
            // 180. expReward is also the experience granted on drop.
            hp = maxHp = 2000 + 250 * difficulty;
            attackDamage = 300 + 40 * difficulty;
            damageSpread = 50;
            expReward = 100 + 20 * difficulty;
        } else {
            // maxHp and attackDamage keep the base values 2000 and 300.
            hp = 5000;
            expReward = 300;
        }
    }

    public final void paint(Graphics g, int x, int y, boolean show) {
        super.paint(g, x, y, show);

        if(state == 3)
            paintBlood(g, x, y, show);
        paintAttack(g, x, y, show);

        // Each label rises 2 pixels per paint. Starting at damageTextOffset 20, it is drawn at
        // offsets 20 down to 0 (11 paints) and removed below 0. The i-- keeps the next element
        // from being skipped after a removal.
        if(damageTexts.size() != 0) {
            for(int i = 0; i < damageTexts.size(); i++) {
                int[] dmg = (int[]) damageTexts.elementAt(i);
                drawNumber(g, dmg[0],
                        getX() - halfWidth + x,
                        getY() - height + y - 20 + dmg[1],
                        Globals.instance.smallDigits, 11);

                dmg[1] -= 2;
                if(dmg[1] < 0) {
                    damageTexts.removeElementAt(i);
                    i--;
                }
            }
        }

        // Same as above for crit entries, using largeDigits digits and spacing 16.
        if(critTexts.size() != 0) {
            for(int i = 0; i < critTexts.size(); i++) {
                int[] st = (int[]) critTexts.elementAt(i);
                drawNumber(g, st[0],
                        getX() - halfWidth + x,
                        getY() - height + y - 20 + st[1],
                        Globals.instance.largeDigits, 16);

                st[1] -= 2;
                if(st[1] < 0) {
                    critTexts.removeElementAt(i);
                    i--;
                }
            }
        }
    }

    /** Main AI logic */
    public final void update(Actor target) {
        // Death overrides any state. Clearing alive makes takeDamage stop applying damage.
        if(hp <= 0) {
            state = 4;
            alive = false;
        }

        // deltaX and deltaY are refreshed only while alive. Otherwise the last values are
        // reused.
        if(alive) {
            idleTimer++;

            deltaX = getX() - target.getX();
            deltaY = getY() - target.getY();

            // A positive deltaX means the zombie is right of the target, so it faces left. Even
            // action ids are the left-facing variant and odd ids the right-facing one.
            if(deltaX > 0)
                targetLeft = true;
            else
                targetLeft = false;
        }

        if(targetLeft)
            facing = 0;
        else
            facing = 1;

        // ---- State transitions ----
        switch(state) {
        default:
            break;

        case 0: // Idle - decide what to do
            // Decides only after more than cooldown alive frames. It strikes within 40x10,
            // chases within 60x50 (half of rangeX and rangeY), and otherwise stays. The state
            // changes only when setAction accepts the action.
            if(idleTimer > cooldown) {
                if(Math.abs(deltaX) <= attackRangeX && Math.abs(deltaY) <= attackRangeY) {
                    if(targetLeft) {
                        if(setAction(6))
                            state = 2;
                    } else if(setAction(7)) {
                        state = 2;
                    }
                } else if(Math.abs(deltaX) <= rangeX / 2 && Math.abs(deltaY) <= rangeY / 2) {
                    if(targetLeft) {
                        if(setAction(4))
                            state = 6;
                    } else if(setAction(5)) {
                        state = 6;
                    }
                }
            } else if(targetLeft) {
                setAction(0);
            } else {
                setAction(1);
            }
            break;

        case 6: // Chasing target
            // The zombie lines up vertically first, then closes horizontally, then strikes.
            if(Math.abs(deltaY) > attackRangeY) {
                if(deltaY > 0) {
                    if(targetLeft)
                        setAction(16);
                    else
                        setAction(17);
                } else if(targetLeft) {
                    setAction(2);
                } else {
                    setAction(3);
                }
            } else if(Math.abs(deltaX) > attackRangeX) {
                if(targetLeft)
                    setAction(4);
                else
                    setAction(5);
            } else if(targetLeft) {
                if(setAction(6))
                    state = 2;
            } else if(setAction(7)) {
                state = 2;
            }
            break;

        case 2: // Attacking
            // The empty branch keeps the attack going while in range. Otherwise it falls back to
            // chasing.
            if(Math.abs(deltaX) <= attackRangeX && Math.abs(deltaY) <= attackRangeY) {
                // Stay and strike
            } else if(targetLeft) {
                if(setAction(4))
                    state = 6;
            } else if(setAction(5)) {
                state = 6;
            }
            break;

        case 3: // Being hit
            if(targetLeft)
                setAction(8);
            else
                setAction(9);
            break;

        case 4: // Dying
            if(wasHit && critHit) {
                if(targetLeft)
                    setAction(10);
                else
                    setAction(11);
            } else if(targetLeft) {
                setAction(14);
            } else {
                setAction(15);
            }
            break;
        }

        // ---- Per-frame behavior ----
        switch(state) {
        default:
            break;

        case 0: // Idle
            break;

        case 2: // Attacking - hits the target once when the frames overlap
            // The attack ends when its animation finishes. Then cooldownFrames (5) delays the next
            // decision.
            if(anim.isFinished(actions[actionIndex].animId)) {
                state = 0;
                hitDone = false;
                cooldown = cooldownFrames;
                idleTimer = 0;
            } else if(!hitDone && Math.abs(deltaY) <= attackRangeY &&
                      anim.collides(actions[actionIndex].animId,
                              getX(), getY(),
                              target.anim, target.getAnimationId(),
                              target.getX(), target.getY())) {
                // Damage is attackDamage plus a value in [0, damageSpread), e.g. 300..349 at
                // base. The >>> 1 keeps the modulo operand non-negative.
                target.takeDamage(attackDamage + (Globals.instance.random.nextInt() >>> 1) % damageSpread);
                // At most one hit lands per swing.
                hitDone = true;
            }
            break;

        case 3: // Hit animation complete
            if(anim.isFinished(actions[actionIndex].animId)) {
                state = 0;
                // After a hit there is no cooldown, so the next alive update may act
                // immediately.
                cooldown = 0;
                idleTimer = 0;
            }
            break;

        case 6: // Chasing target
            break;

        case 4: // Dying
            if(anim.isFinished(actions[actionIndex].animId)) {
                hasDied = true;
                setAction(12);
            }
            break;
        }
    }

    /** Apply damage, show hit number */
    public final void takeDamage(int damage) {
        // Damage is ignored unless alive. critHit is cleared in every case.
        if(alive) {
            state = 3;
            addHitEffects();
            wasHit = true;
            hp -= damage;

            int[] entry = new int[] { damage, damageTextOffset };
            // critHit selects which label list, and so which digit set, shows the number.
            if(critHit)
                critTexts.addElement(entry);
            else
                damageTexts.addElement(entry);

            // The frame size is cached so the labels in paint are placed above this frame.
            halfWidth = anim.getFrameWidth(actions[actionIndex].animId) / 2;
            height = anim.getFrameHeight(actions[actionIndex].animId);
        }
        critHit = false;
    }

    /** Draw a multi-digit number digit by digit, starting at the given position */
    private static void drawNumber(Graphics g, int number, int x, int y, byte[] digitFrames, int spacing) {
        // Counts decimal digits. Zero or negative numbers give a count of 0 and draw nothing.
        int digitCount = 0;
        for(int n = number; n > 0; n /= 10)
            digitCount++;

        int drawX = x;
        int remaining = number;

        while(digitCount > 0) {
            // place is 10^(digitCount-1), so 347 draws 3, then 4, then 7.
            int place = 1;
            for(int i = 1; i < digitCount; i++)
                place *= 10;

            int digit = remaining / place;
            Globals.instance.digitSprite.drawFrame(g, digitFrames[digit], drawX, y, 0);
            remaining -= place * digit;
            digitCount--;
            drawX += spacing;
        }
    }

    /** Random item drop: roll below 2, 3, 5 or in [6, 9) picks the item kind */
    public final void dropItems() {
        // Uniform 0..99: 0-1 gives kind 1 (2%), 2 gives kind 9 (1%), 3-4 gives kind 10 (2%), and
        // 6-8 gives kind 5 (3%). Rolls of 5 and 9 or more drop no item.
        int roll = (Globals.instance.random.nextInt() >>> 1) % 100;

        if(roll < 2) {
            // The third argument is 1 or 2.
            AnimatedSprite item = new AnimatedSprite((byte) 1, 1, 1 + (Globals.instance.random.nextInt() >>> 1) % 2);
            item.setPosition(getX() - 22, getY());
            Globals.instance.levelLoader.map.addSprite(item);
            ReviveScene.droppedItems.addElement(item);
        } else if(roll < 3) {
            int effect = (Globals.instance.random.nextInt() >>> 1) % 1;
            AnimatedSprite item = new AnimatedSprite((byte) 1, 9, 1 + effect);
            item.setPosition(getX() - 22, getY());
            Globals.instance.levelLoader.map.addSprite(item);
            ReviveScene.droppedItems.addElement(item);
        } else if(roll < 5) {
            // The third argument ranges from 10 to 24.
            AnimatedSprite item = new AnimatedSprite((byte) 1, 10, 10 + (Globals.instance.random.nextInt() >>> 1) % 15);
            item.setPosition(getX() - 22, getY());
            Globals.instance.levelLoader.map.addSprite(item);
            ReviveScene.droppedItems.addElement(item);
        } else if(roll >= 6 && roll < 9) {
            AnimatedSprite item = new AnimatedSprite((byte) 1, 5, 1);
            item.setPosition(getX() - 22, getY());
            Globals.instance.levelLoader.map.addSprite(item);
            ReviveScene.droppedItems.addElement(item);
        }

        // 5% chance to drop money
        int goldDrop = (Globals.instance.random.nextInt() >>> 1) % 100;
        if(goldDrop < 5) {
            // The amount ranges from 10 to 89.
            ReviveScene.player.addGold(10 + (Globals.instance.random.nextInt() >>> 1) % 80);
        }

        ReviveScene.player.gainExp(expReward);
        super.dropItems();
    }
}
