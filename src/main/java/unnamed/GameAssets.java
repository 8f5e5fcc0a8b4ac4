package unnamed;

/**
 * The shared GameState under the name the shops use.
 */
final class GameAssets {
	static final GameState instance = Globals.instance;
}
