package unnamed;

/** George, the final boss at the airport (type 8, George.pak, George.action), story step 40. */
public final class FlipBox extends Walker {

    public FlipBox(Actor target) {
        super(target, 8, "George.pak", 9);
        setBoss(200000, 350, 100, 12000);
        attackRangeX = 50;
    }
}
