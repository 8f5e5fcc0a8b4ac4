package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;

/**
 * A weapon or armour of the catalogue, parsed from arms.bin.
 * Contains 6 stat slots, one per upgrade level, with damage/defense/speed stats.
 */
public final class WeaponData extends Sprite {

    //==========  Fields  ==========

    /** 1 or 2 a hand weapon, 3 armour. */
    byte kind;
    /** Own index in the catalogue, set by PakFile. */
    byte id;
    short iconId, shopIconId;
    String name;
    private int maxHp;
    private Slot[] slots = new Slot[6];

    //==========  Constructor  ==========

    public WeaponData(byte[] data, int offset) {
        // The header is five bytes: width, height, signed level, HP in thousands, and one skipped
        // byte. Stat bytes are read unsigned (0..255).
        iconId = (short)(data[offset++] & 0xFF);
        shopIconId = (short)(data[offset++] & 0xFF);
        kind = data[offset++];
        // The value is stored in units of 1000, so a byte of 3 gives 3000.
        maxHp = (data[offset++] & 0xFF) * 1000;
        offset++;

        // Six records of five unsigned bytes each (30 bytes) follow the header.
        for(int i = 0; i < 6; i++) {
            slots[i] = new Slot(this);
            slots[i].damage = data[offset++] & 0xFF;
            slots[i].hitRate = data[offset++] & 0xFF;
            slots[i].defense = data[offset++] & 0xFF;
            slots[i].expReward = data[offset++] & 0xFF;
            slots[i].speed = data[offset++] & 0xFF;
        }

        // Two length-prefixed strings follow; only the first is kept
        try {
            offset++;
            name = new String(data, offset, data[offset - 1] - 1, "UTF-8");
            // Skips the first string's declared length plus the next length byte, so offset - 1
            // again indexes a length byte.
            offset += 1 + data[offset - 1];
            new String(data, offset, data[offset - 1] - 1, "UTF-8");
        } catch(UnsupportedEncodingException e) {}
    }

    //==========  Getters  ==========

    public final int getDamage(int slot) {
        // Slot 0 is the base and other slots add ten per unit. For example, base 5 with slot value
        // 3 gives 500 + 30 = 530.
        if(slot == 0) return slots[0].damage * 100;
        return slots[0].damage * 100 + slots[slot].damage * 10;
    }

    public final int getHitRate(int slot) {
        return slots[slot].hitRate;
    }

    public final int getDefense(int slot) {
        return slots[slot].defense;
    }

    public final int getSpeed(int slot) {
        return slots[slot].speed * 100;
    }

    /** Return max HP, or 80% of it when {@code full} is false */
    final int getHpLimit(boolean full) {
        if(full) return maxHp;
        return maxHp * 80 / 100;
    }

    /** The hit effect of a level. */
    public final int getEffect(int slot) {
        return slots[slot].expReward;
    }

    public final void paint(Graphics g, int screenX, int mapOffsetX, boolean reverse) { }
}
