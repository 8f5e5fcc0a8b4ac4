package unnamed;

/**
 * Something that animates a CombatSprite, told apart by its id.
 */
interface Animator {
	int getId();
}
