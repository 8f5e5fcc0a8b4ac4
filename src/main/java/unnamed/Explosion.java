package unnamed;

/** The red-eye boss (type 5, redeye.pak, redeye.action), fought on area 18 at story step 31. */
public final class Explosion extends Walker {

    public Explosion(Actor target) {
        super(target, 5, "redeye.pak", 5);
        setBoss(150000, 250, 100, 6000);
        attackRangeX = 50;
    }
}
