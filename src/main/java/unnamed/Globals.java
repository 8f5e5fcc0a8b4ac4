package unnamed;

/**
 * Holder of the shared GameState instance.
 */
final class Globals {

    /**
     * Created once when the class loads. Shared state is reached through this field.
     */
    static final GameState instance = new GameState();

    private Globals() { }
}
