package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import com.topdgame.aquarius.Storage;

/**
 * A fixed number of slots: the 12-slot backpack or the 64-slot storage box.
 */
final class Inventory {

	private final InventorySlot[] slots;

	Inventory(int capacity) {
		slots = new InventorySlot[capacity];
	}

	/** The slot at i, or null when it is empty or past the capacity. */
	InventorySlot getSlot(int i) {
		return i >= 0 && i < slots.length ? slots[i] : null;
	}

	byte getSlotCount() {
		return (byte) slots.length;
	}

	/**
	 * Items join a stack of the same id, else the first free slot; a weapon or armour always takes
	 * a slot of its own, with count its rounds. False when no slot is free.
	 */
	boolean addItem(byte kind, int id, int count) {
		return store(kind, id, count, (byte) 0);
	}

	/** As addItem, with the level a new slot gets. */
	private boolean store(byte kind, int id, int count, byte level) {
		int free = -1;
		for (int i = slots.length - 1; i >= 0; i--) {
			if (slots[i] == null)
				free = i;
			else if (kind == 1 && slots[i].kind == 1 && slots[i].id == id) {
				slots[i].count += count;
				return true;
			}
		}
		if (free < 0)
			return false;
		slots[free] = new InventorySlot(kind, id, count, level);
		return true;
	}

	/**
	 * Takes n items of slot i, or the whole slot for a weapon, freeing the slot when nothing is
	 * left. Returns what was taken, or null from an empty slot.
	 */
	InventorySlot remove(int i, int n) {
		InventorySlot s = getSlot(i);
		if (s == null)
			return null;
		if (s.kind != 1 || n >= s.count) {
			slots[i] = null;
			n = s.kind != 1 ? s.count : n;
		} else
			s.count -= n;
		return new InventorySlot(s.kind, s.id, n, s.level);
	}

	/**
	 * Moves n items of slot i, or the whole weapon with its level, into another store. Nothing
	 * moves when the other store has no room; false then.
	 */
	boolean moveTo(int i, int n, Inventory to) {
		InventorySlot s = getSlot(i);
		if (s == null || !to.store(s.kind, s.id, s.kind == 1 && n < s.count ? n : s.count, s.level))
			return false;
		remove(i, n);
		return true;
	}

	void reset() {
		for (int i = 0; i < slots.length; i++)
			slots[i] = null;
	}

	/** Per slot: kind (0 empty), id, count as 16 bits, level, equipped. */
	void save(Storage store, String key) {
		byte[] data = new byte[1 + slots.length * 6];
		data[0] = (byte) slots.length;
		for (int i = 0; i < slots.length; i++) {
			InventorySlot s = slots[i];
			if (s != null) {
				int o = 1 + i * 6;
				data[o] = s.kind;
				data[o + 1] = (byte) s.id;
				data[o + 2] = (byte) (s.count >> 8);
				data[o + 3] = (byte) s.count;
				data[o + 4] = s.level;
				data[o + 5] = s.equipped;
			}
		}
		try {
			store.write(key, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Reads what save wrote; a missing record leaves the slots as they are. */
	void load(Storage store, String key) {
		DataInputStream in = store.read(key);
		if (in == null)
			return;
		try {
			int n = Math.min(in.readUnsignedByte(), slots.length);
			InventorySlot[] read = new InventorySlot[slots.length];
			for (int i = 0; i < n; i++) {
				byte kind = in.readByte();
				int id = in.readUnsignedByte();
				int count = in.readUnsignedShort();
				byte level = in.readByte();
				byte equipped = in.readByte();
				if (kind != 0) {
					read[i] = new InventorySlot(kind, id, count, level);
					read[i].equipped = equipped;
				}
			}
			System.arraycopy(read, 0, slots, 0, slots.length);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}
}
