package unnamed;

/**
 * The dog clone (type 7, Dogfengsheng.pak, dogfengsheng.action): the boss of area 8 at story
 * step 22, and the three clones the biochemical dog leaves. It plays the biochemical dog layout:
 * 0/1 idle, 2/3 up, 4/5 walk, 6/7 attack, 8/9 staggered, 10/11 down, 12/13 dying.
 */
public final class Sign extends Walker {

    /** Set by whoever places it: it starts facing left, toward where the hero was, not right. */
    boolean mirrored;

    /** Ticks it stands in its starting facing before it turns on the hero. */
    private int entrance = 10;

    public Sign(Actor target) {
        super(target, 7, "Dogfengsheng.pak", 7);
        upAction = 10;
        deathAction = 12;
        critDeathAction = -1;
        deadAction = -1;
        setBoss(40000, 150, 50, 3000);
        attackRangeX = 60;
        state = 5;
    }

    /** State 5 is the entrance; a hit ends it early. */
    public final void update(Actor actor) {
        if (state == 5 && entrance-- > 0) {
            facingLeft = mirrored;
            facing = mirrored ? 0 : 1;
            hold(facing);
            return;
        }
        if (state == 5)
            state = 6;
        super.update(actor);
    }
}
