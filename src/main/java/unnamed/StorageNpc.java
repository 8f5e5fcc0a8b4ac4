/*
 * A non-combat NPC. Its update and takeDamage do nothing, and talk ignores its arguments and shows
 * a two-option choice list on screens[6] on every call.
 */
package unnamed;

import com.topdgame.aquarius.PakLoader;

import javax.microedition.lcdui.Graphics;

/** Storage NPC - offers save and storage box choices upon interaction */
public final class StorageNpc extends CombatSprite {

    private static int instanceCount = 0;

    public StorageNpc(Actor target) {
        super(target);
        anim = PakLoader.load(null, "NPC.pak", true, 1);
        actions = new Trigger[1];
        // This NPC has a single action record.
        actions[0] = new Trigger(this, (byte) 6, (byte) -1, (byte) 0, (byte) 0);
        facing = 0;
    }

    public final void update(Actor actor) {
    }

    public final void takeDamage(int damage) {
    }

    public final void talk(int chapter, int taskId) {
        ReviveScene dlg = (ReviveScene) Zombie.screens[6];
        // Unlike DoctorNpc, there is no dialog step and no player lock here, so choice group 2 is
        // shown at once.
        dlg.showChoices(2, new String[] { "\u5b58\u6863", "\u50a8\u7269\u7bb1" });
    }

    public final void paint(Graphics g, int ox, int oy, boolean show) {
        super.paint(g, ox, oy, show);
    }
}
