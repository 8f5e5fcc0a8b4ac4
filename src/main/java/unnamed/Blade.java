package unnamed;

import com.topdgame.aquarius.PakLoader;

/** David, the weapons dealer - talks, then offers weapon buying and selling, and upgrading */
public final class Blade extends CombatSprite {

    /** The Player2 flag bit of the skill 军火专家 (arms expert), which unlocks upgrading. */
    private static final int ARMS_EXPERT = 23;

    private int dialogStep;

    public Blade(Actor target) {
        super(target);
        anim = PakLoader.load(null, "NPC.pak", true, 1);
        actions = new Trigger[] { new Trigger(this, (byte) 4, (byte) -1, (byte) 0, (byte) 0) };
        type = 10;
        facing = 0;
    }

    public final void update(Actor actor) {
    }

    /**
     * Each call advances one step. Step 0 moves on only when showDialog returns true. Step 1
     * closes the talk and offers the weapon choices, upgrading too for an arms expert.
     */
    public final void talk(int chapter, int task) {
        ReviveScene dlg = (ReviveScene) Zombie.screens[6];
        ReviveScene.player.lock();
        if (dialogStep == 0) {
            if (dlg.showDialog(2, "大卫:", "这年头没把好枪可活不下去.想要什么尽管挑,只要你付得起钱."))
                dialogStep++;
            return;
        }
        dlg.hideDialog();
        ReviveScene.player.unlock();
        dialogStep = 0;
        if (ReviveScene.player.hasFlag(ARMS_EXPERT))
            dlg.showChoices(0, new String[] { "武器购买", "武器出售", "武器升级" });
        else
            dlg.showChoices(0, new String[] { "武器购买", "武器出售" });
    }

    /** David cannot be hurt. */
    public final void takeDamage(int damage) {
    }
}
