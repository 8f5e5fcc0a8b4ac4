/*
 * A kill-count task. accept makes it the player's current task and shows two lines. addProgress
 * adds each reported count to a running total and marks the task complete once the total reaches
 * 25. complete only shows the finish lines, and the draw methods render the title and wrapped
 * description at a given position and return the y to continue from.
 */
package unnamed;

import com.topdgame.aquarius.BaseScene;
import com.topdgame.aquarius.BitmapFont;
import javax.microedition.lcdui.Graphics;

public final class InfectorTask
extends Task {
    private static int wrapWidth = 145;
    /**
     * Set to 25 by the constructor and compared with killCount on every report.
     */
    private int targetKills;
    /**
     * Starts at 0 and is never cleared, because reset is empty.
     */
    private int killCount;
    private String[] acceptTexts = new String[]{"\u63a5\u53d7\u4efb\u52a1\"\u5371\u9669\u7684\u611f\u67d3\u8005\"", "\u8bf7\u505a\u597d\u51c6\u5907,\u795d\u4f60\u597d\u8fd0!"};
    private String[] finishTexts = new String[]{"\u5b8c\u6210\u4e86\u4efb\u52a1\"\u5371\u9669\u7684\u611f\u67d3\u8005\"", "\u8bf7\u907f\u5f00\u5371\u9669\u533a\u57df\u795d\u4f60\u597d\u8fd0!"};

    public InfectorTask() {
        this(9);
    }

    /**
     * The id argument is ignored, and the task id passed up is always 9.
     */
    private InfectorTask(int id) {
        super(9);
        this.title = "\u5371\u9669\u7684\u611f\u67d3\u8005";
        this.description = "\u6e05\u7406\u65e0\u4eba\u673a\u53d1\u73b0\u7684\u4e27\u5c38\uff0c\u5b83\u4eec\u603b\u5171\u670925\u53ea\u3002\u6839\u636eGPS\u7684\u62a5\u544a\u5b83\u4eec\u5728\u5c31\u5728\u4f60\u9644\u8fd1\u3002";
        this.targetKills = 25;
    }

    /**
     * Type 1 gives the accept lines and type 2 the finish lines; any other value gives null. The
     * field arrays themselves are returned.
     */
    public final String[] getTexts(int textType) {
        switch (textType) {
            case 1: return this.acceptTexts;
            case 2: return this.finishTexts;
            default: return null;
        }
    }

    /**
     * The player's task is taken from Globals.instance.offeredTask rather than from this object.
     * The id is set next, and then the accept message is shown.
     */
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
     * Every report adds count whatever its eventType, for example 10+10+5 reaches 25. completed is
     * recomputed each call, so a negative count can clear it again.
     */
    public final void addProgress(int eventType, int count) {
        this.killCount += count;
        if (this.killCount >= this.targetKills) {
            this.completed = true;
            return;
        }
        this.completed = false;
    }

    public final void reset() {
    }

    public final void complete() {
        ((ReviveScene) Zombie.screens[6]).showMessage(this.getTexts(2));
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

    /**
     * Draws nothing and returns y unchanged.
     */
    public final int drawDetail(Graphics graphics, int x, int y, int areaHeight) {
        return y;
    }

    /**
     * Anchor 17 centres the title horizontally on x with its top at y. The returned y is not
     * advanced past the title.
     */
    public final int drawTitle(Graphics graphics, int x, int y) {
        graphics.drawString(this.title, x, y, 17);
        return y;
    }
}
