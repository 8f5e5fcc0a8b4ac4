package unnamed;

/**
 * An action record under the name the NPCs and shops use, with the item-task feed under the
 * names the screens call.
 */
final class Stats extends Trigger {

	Stats(Actor actor, byte x, byte y, byte tier, byte trigger) {
		super(actor, x, y, tier, trigger);
	}

	static boolean change(int itemId, int delta) {
		return reportItem(itemId, delta);
	}

	static boolean adjust(int itemId, int delta) {
		return reportItem(itemId, delta);
	}

	static boolean recordPurchase(int itemId, int delta) {
		return reportItem(itemId, delta);
	}
}
