package unnamed;

import com.topdgame.aquarius.PakLoader;

import javax.microedition.lcdui.Graphics;

/** Doctor NPC - talks and offers item buying and selling */
public final class DoctorNpc extends CombatSprite {

    private int dialogStep;

    public DoctorNpc(Actor target) {
        super(target);
        anim = PakLoader.load(null, "NPC.pak", true, 1);
        actions = new Trigger[1];
        actions[0] = new Trigger(this, (byte) 0, (byte) -1, (byte) 0, (byte) 0);
        type = 11;
        facing = 0;
    }

    public final void update(Actor actor) {
    }

    /**
     * chapter picks the script: 1 is the after-recovery talk, anything else the default. Each call
     * advances one step. Step 0 moves on only when showDialog returns true. Step 1 closes the
     * talk and offers the two item choices.
     */
    public final void talk(int chapter, int taskId) {
        ReviveScene dlg = (ReviveScene) Zombie.screens[6];
        // lock runs on every call, but unlock runs only at step 1.
        ReviveScene.player.lock();

        switch(chapter) {
        default: // Talk
            if(dialogStep == 0) {
                if(dlg.showDialog(2, "\u4e54\u6cbb\u6559\u6388:",
                        "\u82dc\u84ff,\u94f6\u53f6\u8349,\u6c34,\u8fd8\u9700\u8981\u4ec0\u4e48\u5462..."))
                    dialogStep++;
                break;
            }
            if(dialogStep != 1)
                break;
            dlg.hideDialog();
            ReviveScene.player.unlock();
            // Resetting the step lets the next interaction start from the message again.
            dialogStep = 0;
            dlg.showChoices(1, new String[] { "\u9053\u5177\u8d2d\u4e70", "\u9053\u5177\u5356\u51fa" });
            break;

        case 1: // After recovery - offers potions
            if(dialogStep == 0) {
                if(dlg.showDialog(2, "\u4e54\u6cbb\u6559\u6388:",
                        "\u770b\u6765\u6211\u7684\u836f\u6548\u679c\u975e\u5e38\u597d,\u4f60\u5df2\u7ecf\u6062\u590d\u7684\u5dee\u4e0d\u591a\u4e86.\u60f3\u8981\u70b9\u4f53\u529b\u836f\u6c34?\u521a\u597d\u8fd8\u5269\u4e0b\u4e00\u4e9b,\u4fbf\u5b9c\u5356\u7ed9\u4f60\u5427!")) {
                    // Only this script installs a MerchantScene before the choices appear.
                    Globals.instance.offeredTask = new MerchantScene();
                    dialogStep++;
                }
                break;
            }
            if(dialogStep != 1)
                break;

            dlg.hideDialog();
            ReviveScene.player.unlock();
            dlg.showChoices(1, new String[] { "\u9053\u5177\u8d2d\u4e70", "\u9053\u5177\u5356\u51fa" });
            dialogStep = 0;
            break;
        }
    }

    public final void takeDamage(int damage) {
    }

    public final void paint(Graphics g, int ox, int oy, boolean show) {
        super.paint(g, ox, oy, show);
    }
}
