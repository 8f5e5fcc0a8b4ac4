package unnamed;

/**
 * Keeps the HUD's equipped weapon in step with the backpack, e.g. after an upgrade.
 */
final class Hud {

	private Hud() {
	}

	/** Pushes the equipped weapon's stats again, as after an upgrade. */
	static void refresh() {
		if (ReviveScene.player.getWeaponSlot() >= 0)
			InventoryScreen2.equipSlot(ReviveScene.player.getWeaponSlot());
	}

	/** The HUD reads the gold from the hero on every paint, so nothing is kept here. */
	static void setMoney(int gold) {
	}
}
