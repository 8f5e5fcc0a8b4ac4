package unnamed;

/** The woman zombie (type 3, rvjiagnshi.pak, womenzombie.action): the weakest of the zombies. */
public final class Crawler extends Walker {

    /** difficulty is the area id / 10, or 99 for the boss variant. */
    public Crawler(Actor target, int difficulty) {
        super(target, 3, "rvjiagnshi.pak", 4);
        setLevel(difficulty, 1200, 220, 70);
    }
}
