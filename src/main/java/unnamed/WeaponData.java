package unnamed;

import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Graphics;

/**
 * A weapon or armour of the catalogue, parsed from arms.bin.
 * Contains 6 stat slots, one per upgrade level: damage, ammo limit, crit rate, hit effect and
 * upgrade cost.
 */
public final class WeaponData extends Sprite {

    //==========  Fields  ==========

    /** 1 or 2 a hand weapon, 3 armour. */
    byte kind;
    /** Own index in the catalogue, set by PakFile. */
    byte id;
    short iconId, shopIconId;
    String name;
    private int price;
    private Slot[] levels = new Slot[6];

    //==========  Constructor  ==========

    public WeaponData(byte[] data, int offset) {
        // The header is five bytes: icon frame, shop icon frame, signed kind, price in thousands,
        // and one skipped byte. Stat bytes are read unsigned (0..255).
        iconId = (short)(data[offset++] & 0xFF);
        shopIconId = (short)(data[offset++] & 0xFF);
        kind = data[offset++];
        // The value is stored in units of 1000, so a byte of 3 gives 3000.
        price = (data[offset++] & 0xFF) * 1000;
        offset++;

        // Six records of five unsigned bytes each (30 bytes) follow the header.
        for(int i = 0; i < 6; i++) {
            levels[i] = new Slot();
            levels[i].damage = data[offset++] & 0xFF;
            levels[i].ammoLimit = data[offset++] & 0xFF;
            levels[i].critRate = data[offset++] & 0xFF;
            levels[i].effect = data[offset++] & 0xFF;
            levels[i].upgradeCost = data[offset++] & 0xFF;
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

    public final int getDamage(int level) {
        // Level 0 is the base and other levels add ten per unit. For example, base 5 with level
        // value 3 gives 500 + 30 = 530.
        if(level == 0) return levels[0].damage * 100;
        return levels[0].damage * 100 + levels[level].damage * 10;
    }

    public final int getAmmoLimit(int level) {
        return levels[level].ammoLimit;
    }

    public final int getCritRate(int level) {
        return levels[level].critRate;
    }

    public final int getUpgradeCost(int level) {
        return levels[level].upgradeCost * 100;
    }

    /** The buying price, or 80% of it (the selling price) when {@code buy} is false. */
    final int getPrice(boolean buy) {
        if(buy) return price;
        return price * 80 / 100;
    }

    /** The hit effect of a level. */
    public final int getEffect(int level) {
        return levels[level].effect;
    }

    public final void paint(Graphics g, int screenX, int mapOffsetX, boolean reverse) { }
}
