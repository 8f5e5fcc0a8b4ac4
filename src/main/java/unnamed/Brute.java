package unnamed;

/** The thin zombie (type 2, shoujiangshi.pak, manzombie.action): frailer, but quick on its feet. */
public final class Brute extends Walker {

    /** difficulty is the area id / 10, or 99 for the boss variant. */
    public Brute(Actor target, int difficulty) {
        super(target, 2, "shoujiangshi.pak", 2);
        setLevel(difficulty, 1500, 250, 80);
    }
}
