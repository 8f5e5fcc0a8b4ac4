package unnamed;

/**
 * The hero, as the enemies and NPCs reach it. Bound with the other hero names in ReviveScene.
 */
final class World {
	static Player2 instance;
}
