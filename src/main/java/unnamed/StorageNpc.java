package unnamed;

import com.topdgame.aquarius.PakLoader;

import javax.microedition.lcdui.Graphics;

/** Storage NPC - offers save and storage box choices upon interaction */
public final class StorageNpc extends CombatSprite {

    private static int instanceCount = 0;

    public StorageNpc(Actor m_owner) {
        super(m_owner);
        anim = PakLoader.load(null, "NPC.pak", true, 1);
        frames = new Trigger[1];
        // This NPC has a single stats entry.
        frames[0] = new Trigger(this, (byte) 6, (byte) -1, (byte) 0, (byte) 0);
        facing = 0;
    }

    public final void update(Actor m_owner) {
    }

    /**
     * Only repositions the NPC, which has no attack behaviour.
     */
    public final void attack(int cellX, int frameColumn) {
        setPosition(cellX, frameColumn);
    }

    public final void takeDamage(int m_owner) {
    }

    /**
     * Interaction opens two choices on the screen 6 dialog. Both arguments are ignored.
     */
    public final void onDamage(int m_owner, int colorMode) {
        ReviveScene dlg = (ReviveScene) Zombie.screens[6];
        dlg.setChoices(2, new String[] { "\u5b58\u6863", "\u50a8\u7269\u7bb1" });
    }

    public final void paint(Graphics currentColor, int currentSpeed, int maxObstacles, boolean flag) {
        super.paint(currentColor, currentSpeed, maxObstacles, flag);
    }
}
