package unnamed;

import com.topdgame.aquarius.BaseScene;
import com.topdgame.aquarius.BitmapFont;
import javax.microedition.lcdui.Graphics;

/**
 * Mission 12, from the random event of the same id: clear out a zombie nest found nearby.
 * Every kill counts whatever its type; the game finishes it by itself at 40 and it pays 800.
 */
public final class NestTask
extends Task {
    private static int wrapWidth = 145;
    private int targetKills;
    private int killCount;
    private String[] acceptTexts = new String[]{"接受任务\"丧尸巢穴\"", "请做好准备,祝你好运!"};
    private String[] finishTexts = new String[]{"完成了任务\"丧尸巢穴\"", "获得奖励800金币"};

    public NestTask() {
        this(12);
    }

    /**
     * The id argument is not used; super always receives 12.
     */
    private NestTask(int id) {
        super(12);
        this.title = "丧尸巢穴";
        this.description = "无人机在附近发现了一处丧尸聚集的巢穴,消灭其中40只,别让它们继续扩散.";
        // Must match the total stated in the mission text.
        this.targetKills = 40;
    }

    public final String[] getTexts(int textType) {
        switch (textType) {
            case 1: return this.acceptTexts;
            case 2: return this.finishTexts;
            default: return null;
        }
    }

    public final void accept() {
        TaskPanel.refresh();
        ReviveScene.player.task = Globals.instance.offeredTask;
        ReviveScene.player.setTaskId(this.taskId);
        ReviveScene.getInstance().showMessage(this.getTexts(1));
    }

    public final boolean isComplete() {
        return this.completed;
    }

    /**
     * Every kill adds count whatever its type.
     */
    public final void addProgress(int eventType, int count) {
        this.killCount += count;
        this.completed = this.killCount >= this.targetKills;
    }

    public final void reset() {
        this.killCount = 0;
        this.completed = false;
    }

    public final void complete() {
        ReviveScene.player.addGold(800);
        ReviveScene.getInstance().showMessage(this.getTexts(2));
    }

    public final int drawDescription(Graphics graphics, int x, int y, int areaHeight) {
        String[] lines = BitmapFont.wrapText(this.description, wrapWidth, graphics.getFont().charWidth('阿'), graphics.getFont().charWidth('2'));
        for (int i = 0; i < lines.length; ++i) {
            graphics.drawString(lines[i], x, y, 20);
            y += BaseScene.font.getHeight();
        }
        return y;
    }

    /**
     * The kills so far, below the text.
     */
    public final int drawDetail(Graphics graphics, int x, int y, int areaHeight) {
        graphics.drawString(new StringBuffer("已消灭:").append(Math.min(this.killCount, this.targetKills)).append("/").append(this.targetKills).toString(), x, y, 20);
        return y + BaseScene.font.getHeight();
    }

    public final int drawTitle(Graphics graphics, int x, int y) {
        graphics.drawString(this.title, x, y, 17);
        return y;
    }
}
