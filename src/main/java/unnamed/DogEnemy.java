/*
 * Runs a boss enemy as a state machine that update advances once per tick. update first measures
 * the offset to the player and sets facing. A first switch then picks an action for the current
 * state, and a second switch moves on once that action's animation finishes or hits the target.
 * takeDamage lowers hp and queues numbers that paint draws and scrolls upward each frame until
 * they expire. Falling to 15% of maxHp enters the death state, which ends by loading enemies
 * through EntityManager; dropItems grants experience.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The biochemical dog (type 6, BiochemicalDog.pak, biochemicaldog.action): a boss that leaves
 * three dog clones when it dies.
 */
public final class DogEnemy extends CombatSprite
{

    /**
     * Ticks state 0 waits before acting; starts at 0 and is set to waitAfterAttack after each
     * finished attack.
     */
    private int waitLimit;
    private int waitTicks;
    /**
     * Start offset of a new number; paint subtracts 2 per frame, so a number is drawn at 20, 18,
     * ..., 0 (11 frames) and removed when it reaches -2.
     */
    private int damageTextOffset = 20;
    /**
     * Each element is an int[] {damage, current offset}; critTexts uses the same layout.
     */
    private Vector damageTexts = new Vector();
    private Vector critTexts = new Vector();
    private int waitAfterAttack = 14;
    /**
     * The target is in attack range when |dx| <= 60 and |dy| <= 10.
     */
    private int attackRangeX = 60;
    private int attackRangeY = 10;
    /**
     * Keeps one attack animation from dealing damage more than once.
     */
    private boolean hitDone;
    /**
     * True when the dog's x is greater than the player's; not recomputed once dead, so it keeps
     * the last side.
     */
    private boolean targetLeft;
    private boolean targetAbove;
    /**
     * When true, the next state-5 move rolls a new movePattern.
     */
    private boolean chooseMove = true;
    private int movePattern;
    private int dx;
    private int dy;
    private int damageSpread;

    public DogEnemy(Actor player)
    {
        super(player);
        type = 6;
        setActions(Globals.instance.levelLoader.resources[6].data, 0);
        anim = com.topdgame.aquarius.PakLoader.load(null, "BiochemicalDog.pak", true, 1);
        // Starts in state 5, the move/approach state.
        state = 5;
        maxHp = 100000;
        hp = 100000;
        attackDamage = 100;
        stunTicks = 0;
        damageSpread = 50;
        expReward = 9000;
    }

    public final void paint(Graphics g, int x, int y, boolean show)
    {
        super.paint(g, x, y, show);
        paintBlood(g, x, y, show);
        paintAttack(g, x, y, show);
        if (damageTexts.size() != 0)
        {
            // i-- after a removal keeps the loop from skipping the element that shifts into slot
            // i.
            for (int i = 0; i < damageTexts.size(); i++)
            {
                int text[] = (int[])damageTexts.elementAt(i);
                // Numbers sit 20 px above the sprite's top, using halfWidth and height that
                // takeDamage records from the frame current when hit.
                drawNumber(g, text[0], getX() - halfWidth + x, (getY() - height) + y - 20 + text[1], Globals.instance.smallDigits, 11);
                text[1] -= 2;
                if (text[1] < 0)
                {
                    damageTexts.removeElementAt(i);
                    i--;
                }
            }

        }
        if (critTexts.size() != 0)
        {
            for (int i = 0; i < critTexts.size(); i++)
            {
                int text[] = (int[])critTexts.elementAt(i);
                drawNumber(g, text[0], getX() - halfWidth + x, (getY() - height) + y - 20 + text[1], Globals.instance.largeDigits, 16);
                text[1] -= 2;
                if (text[1] < 0)
                {
                    critTexts.removeElementAt(i);
                    i--;
                }
            }

        }
    }

    public final void update(Actor player)
    {
        // With maxHp 100000, hp <= 15000 gives state 4 and kills the dog; hp 15001..20000 forces
        // state 3 on every tick while it stays in that band.
        if (hp <= maxHp * 15 / 100)
        {
            state = 4;
            alive = false;
        } else
        if (hp <= maxHp * 20 / 100)
            state = 3;
        // dx and dy are only refreshed while alive; after death they keep their last values.
        if (alive)
        {
            waitTicks++;
            dx = getX() - player.getX();
            dy = getY() - player.getY();
            if (dx > 0)
                targetLeft = true;
            else
                targetLeft = false;
            if (dy > 0)
                targetAbove = true;
            else
                targetAbove = false;
        }
        if (targetLeft)
            facing = 0;
        else
            facing = 1;
        switch (state)
        {
        case 1:
        default:
            break;

        // State 5 attacks when in range, but only switches to state 2 if setAction accepts the
        // attack action.
        case 5:
            if (Math.abs(dx) <= attackRangeX && Math.abs(dy) <= attackRangeY)
            {
                if (targetLeft)
                {
                    if (setAction(6))
                        state = 2;
                } else
                if (setAction(7))
                    state = 2;
            } else
            if ((Globals.instance.random.nextInt() >>> 1) % 100 <= 5)
            {
                if (targetLeft)
                {
                    if (setAction(6))
                        state = 2;
                } else
                if (setAction(7))
                    state = 2;
            } else
            {
                if (chooseMove)
                {
                    // 0 moves horizontally (actions 4/5); 1 uses actions 10/11 when dy > 0, else
                    // 2/3.
                    movePattern = (Globals.instance.random.nextInt() >>> 1) % 2;
                    chooseMove = false;
                }
                int action = 0;
                switch (movePattern)
                {
                case 0:
                    if (targetLeft)
                        action = 4;
                    else
                        action = 5;
                    break;

                case 1:
                    if (targetAbove)
                        if (targetLeft)
                            action = 10;
                        else
                            action = 11;
                    else
                    if (targetLeft)
                        action = 2;
                    else
                        action = 3;
                    break;
                }
                setAction(action);
            }
            break;

        case 0:
            // waitTicks is incremented before this test, so with waitLimit 14 the 15th tick after
            // an attack acts.
            if (waitTicks > waitLimit)
            {
                if (Math.abs(dx) <= attackRangeX && Math.abs(dy) <= attackRangeY)
                {
                    if (targetLeft)
                    {
                        if (setAction(6))
                            state = 2;
                    } else
                    if (setAction(7))
                        state = 2;
                } else
                if (targetLeft)
                {
                    if (setAction(4))
                        state = 5;
                } else
                if (setAction(5))
                    state = 5;
            } else
            if (targetLeft)
                setAction(0);
            else
                setAction(1);
            break;

        case 2:
            // Values 0..20 (21 in 100) re-issue the attack action and, if accepted, return to
            // state 5 with a fresh move roll.
            if ((Globals.instance.random.nextInt() >>> 1) % 100 <= 20)
                if (targetLeft)
                {
                    if (setAction(6))
                    {
                        state = 5;
                        chooseMove = true;
                    }
                } else
                if (setAction(7))
                {
                    state = 5;
                    chooseMove = true;
                }
            break;

        case 3:
            if (targetLeft)
                setAction(8);
            else
                setAction(9);
            break;

        case 4:
            if (targetLeft)
                setAction(12);
            else
                setAction(13);
            break;
        }
        // Reacts to the animation chosen above: finishing it or touching the target drives the
        // next state.
        switch (state)
        {
        default:
            break;

        case 0:
            break;

        case 5:
            // A finished move animation lets the next tick pick a new pattern.
            if (anim.isFinished(actions[actionIndex].animId))
                chooseMove = true;
            break;

        case 2:
            if (anim.isFinished(actions[actionIndex].animId))
            {
                state = 0;
                hitDone = false;
                waitLimit = waitAfterAttack;
                waitTicks = 0;
                chooseMove = true;
            } else
            if (!hitDone && Math.abs(dy) <= attackRangeY && anim.collides(actions[actionIndex].animId, getX(), getY(), target.anim, target.getAnimationId(), target.getX(), target.getY()))
            {
                // Damage is attackDamage plus 0 to damageSpread minus 1, here 100 to 149.
                target.takeDamage(attackDamage + (Globals.instance.random.nextInt() >>> 1) % damageSpread);
                hitDone = true;
            }
            break;

        case 3:
            // The hurt animation returns the dog to moving once it ends.
            if (anim.isFinished(actions[actionIndex].animId))
            {
                state = 5;
                chooseMove = true;
            }
            break;

        case 4:
            if (anim.isFinished(actions[actionIndex].animId))
            {
                // Three dog clones (row type 0) are spawned, one in place and two 17 px toward the
                // target's last side and 28 px above and below. The last field is 1 when the target
                // was on the left, else 0.
                hasDied = true;
                if (targetLeft)
                    EntityManager.loadEnemies(new short[][] {
                        new short[] {
                            0, (short)getX(), (short)getY(), 1
                        }, new short[] {
                            0, (short)(getX() - 17), (short)(getY() - 28), 1
                        }, new short[] {
                            0, (short)(getX() - 17), (short)(getY() + 28), 1
                        }
                    });
                else
                    EntityManager.loadEnemies(new short[][] {
                        new short[] {
                            0, (short)getX(), (short)getY(), 0
                        }, new short[] {
                            0, (short)(getX() + 17), (short)(getY() - 28), 0
                        }, new short[] {
                            0, (short)(getX() + 17), (short)(getY() + 28), 0
                        }
                    });
            }
            break;
        }
    }

    /**
     * Only a living dog loses hp and shows a number. critHit picks the large digits and is cleared
     * on every call, alive or not.
     */
    public final void takeDamage(int damage)
    {
        if (alive)
        {
            hp -= damage;
            // The frame size is read after the hit so paint can place the number over the frame
            // shown at that moment.
            addHitEffects();
            int text[] = {
                damage, damageTextOffset
            };
            if (critHit)
                critTexts.addElement(text);
            else
                damageTexts.addElement(text);
            halfWidth = anim.getFrameWidth(actions[actionIndex].animId) / 2;
            height = anim.getFrameHeight(actions[actionIndex].animId);
        }
        critHit = false;
    }

    /** A boss: the kill gives its EXP (expReward) and no items. */
    public final void dropItems()
    {
        // Marks the drop as handled.
        hasDropped = true;
        ReviveScene.player.gainExp(expReward);
    }

    // Draws the decimal digits of value from left to right using digit frames.
    private static void drawNumber(Graphics g, int value, int x, int y, byte digits[], int spacing)
    {
        int digitCount;
        int rest = value;
        // Counts decimal digits; value 0 or a negative value gives 0 digits, so nothing is drawn.
        for (digitCount = 0; rest > 0; digitCount++)
            rest /= 10;

        int digit;
        for (; digitCount > 0; digitCount--)
        {
            int divisor = 1;
            // divisor is 10^(digitCount-1); for 347 it is 100, digit 3, value becomes 47, then
            // divisor 10, digit 4, and so on.
            for (int n = 1; n < digitCount; n++)
                divisor *= 10;

            digit = value / divisor;
            // digits[] maps a digit 0..9 to a frame of digitSprite.
            Globals.instance.digitSprite.drawFrame(g, digits[digit], x, y, 0);
            value -= digit * divisor;
            x += spacing;
        }

    }
}
