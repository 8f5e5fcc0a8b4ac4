package unnamed;

/**
 * One upgrade level of a catalogue entry.
 */
final class Slot {
	int damage, hitRate, defense, expReward, speed;

	Slot(WeaponData owner) {
	}
}
