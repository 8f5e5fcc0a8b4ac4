/*
 * A one-step task. accept makes it the player's current task and shows two lines. Any addProgress
 * call marks it complete and shows the hand-in marker, and complete pays the reward and shows the
 * finish lines. Drawing writes the title and the wrapped description and returns the y to continue
 * from.
 */
package unnamed;

import com.topdgame.aquarius.BaseScene;
import com.topdgame.aquarius.BitmapFont;
import javax.microedition.lcdui.Graphics;

/**
 * Mission 8. The first progress report completes it, and finishing grants 1000.
 */
public final class RescueTask
extends Task {
    private static int wrapWidth = 145;
    private String[] acceptTexts = new String[]{"\u63a5\u53d7\u4efb\u52a1\"\u706b\u7ebf\u6551\u63f4\"", "\u8bf7\u505a\u597d\u51c6\u5907,\u795d\u4f60\u597d\u8fd0!"};
    private String[] finishTexts = new String[]{"\u5b8c\u6210\u4e86\u4efb\u52a1\"\u706b\u7ebf\u6551\u63f4\"", "\u8bf7\u907f\u5f00\u5371\u9669\u533a\u57df\u795d\u4f60\u597d\u8fd0!"};

    public RescueTask() {
        this(8);
    }

    /**
     * The id argument is ignored, and 8 is always passed up.
     */
    private RescueTask(int id) {
        super(8);
        this.title = "\u706b\u7ebf\u6551\u63f4";
        this.description = "\u627e\u5230\u5e78\u5b58\u8005,\u5e76\u5c06\u4ed6\u4eec\u5b8c\u6574\u7684\u5e26\u5230\u6700\u8fd1\u7684\u5b89\u5168\u533a\u57df.";
    }

    /**
     * Type 1 returns the accept lines, type 2 the finish lines and anything else null. The field
     * arrays are returned directly.
     */
    public final String[] getTexts(int textType) {
        switch (textType) {
            case 1: return this.acceptTexts;
            case 2: return this.finishTexts;
            default: return null;
        }
    }

    public final void accept() {
        NpcTutorialScene.hideMark();
        ReviveScene.player.task = Globals.instance.offeredTask;
        ReviveScene.player.setTaskId(this.taskId);
        ((ReviveScene) Zombie.screens[6]).showMessage(this.getTexts(1));
    }

    public final boolean isComplete() {
        return this.completed;
    }

    /**
     * eventType and count are ignored, so the first report after acceptance completes the task.
     */
    public final void addProgress(int eventType, int count) {
        this.completed = true;
        // Runs on every report, so each later report shows the hand-in marker again while
        // completed stays true.
        NpcTutorialScene.showHandInMark();
    }

    /**
     * Empty, so completed is not cleared here.
     */
    public final void reset() {
    }

    public final void complete() {
        // The gold is added before the finish message is shown.
        ReviveScene revive = (ReviveScene)Zombie.screens[6];
        ReviveScene.player.addGold(1000);
        revive.showMessage(this.getTexts(2));
    }

    public final int drawDescription(Graphics graphics, int x, int y, int areaHeight) {
        // Wraps at 145 pixels using two sample character widths from the current font, but line
        // spacing uses BaseScene.font. Both agree only when that font is set.
        String[] lines = BitmapFont.wrapText(this.description, wrapWidth, graphics.getFont().charWidth('\u963f'), graphics.getFont().charWidth('2'));
        int i = 0;
        while (i < lines.length) {
            graphics.drawString(lines[i], x, y, 20);
            y += BaseScene.font.getHeight();
            ++i;
        }
        return y;
    }

    public final int drawDetail(Graphics graphics, int x, int y, int areaHeight) {
        return y;
    }

    /**
     * Anchor 17 centres the title on x with its top at y, and y comes back unchanged.
     */
    public final int drawTitle(Graphics graphics, int x, int y) {
        graphics.drawString(this.title, x, y, 17);
        return y;
    }
}
