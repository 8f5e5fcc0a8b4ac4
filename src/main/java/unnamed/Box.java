package unnamed;

/** The police zombie (type 0, jingcha.pak, police.action): the sturdiest of the street zombies. */
public final class Box extends Walker {

    /** difficulty is the area id / 10, or 99 for the boss variant. */
    public Box(Actor target, int difficulty) {
        super(target, 0, "jingcha.pak", 1);
        setLevel(difficulty, 1800, 280, 90);
    }
}
