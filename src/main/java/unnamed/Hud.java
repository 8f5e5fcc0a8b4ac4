package unnamed;

/**
 * The weapon and item side of the HUD, kept by the character screen.
 */
final class Hud {

	private Hud() {
	}

	static InventoryScreen2 getInstance() {
		return InventoryScreen2.getInstance();
	}

	/** Equips the weapon of a backpack slot. */
	static void selectSlot(int slot) {
		InventoryScreen2.equipSlot(slot);
	}

	/** Pushes the equipped weapon's stats again, as after an upgrade. */
	static void refresh() {
		if (ReviveScene.gameState.getSlot() >= 0)
			InventoryScreen2.equipSlot(ReviveScene.gameState.getSlot());
	}

	/** The HUD reads the gold from the hero on every paint, so nothing is kept here. */
	static void setMoney(int gold) {
	}
}
