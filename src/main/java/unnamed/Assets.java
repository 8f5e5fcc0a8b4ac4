package unnamed;

/**
 * The shared GameState under the name the character screen uses.
 */
final class Assets {
	static final GameState assets = Globals.instance;
}
