package unnamed;

/**
 * One slot of an Inventory: a stack of items (kind 1) or one weapon or armour (kind 2).
 */
final class InventorySlot {
	/** 1 an item stack, 2 a weapon or armour. */
	final byte kind;
	/** The ItemTable index of an item, or the catalogue index of a weapon. */
	final int id;
	/** Stack size, or a weapon's loaded rounds; 255 stands for unlimited. */
	int count;
	/** Upgrade level, 0 to 5. */
	byte level;
	/** 1 while equipped. */
	byte equipped;

	InventorySlot(byte kind, int id, int count, byte level) {
		this.kind = kind;
		this.id = id;
		this.count = count;
		this.level = level;
	}
}
