package unnamed;

/**
 * The shared GameState under the names some classes use.
 */
final class Game {
	static final GameState assets = Globals.instance, instance = Globals.instance;
}
