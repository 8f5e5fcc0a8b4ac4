package unnamed;

/**
 * One upgrade level of a catalogue entry.
 */
final class Slot {
	int damage, ammoLimit, critRate, effect, upgradeCost;

	Slot() {
	}
}
