/*
 * Kill-count task: amounts reported through addProgress add up toward a goal of 60, and the task
 * is marked complete once the total reaches it. complete pays 1000 gold and shows the finish text.
 * accept sets the hero's held task id directly instead of a pending id. The draw methods return
 * the y where further text can continue.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SweepRoadTask extends Task {

    private static int wrapWidth = 145;
    private int threshold;
    /**
     * Starts at 0 and is never lowered by reset, so reports keep adding up for the life of the
     * object.
     */
    private int progress;
    
    // 任务接受和完成时的对话文本
    private String[] acceptTexts = {"接受任务\"扫清道路\"", "请做好准备,祝你好运!"};
    private String[] finishTexts = {"完成了任务\"扫清道路\"", "请避开危险区域祝你好运!"};

    public SweepRoadTask() {
        this(7);
    }

    private SweepRoadTask(int id) {
        super(7);
        title = "扫清道路";
        
        description = "消灭掉60只丧尸。当数量达到后，任务会自动完成。";
        
        threshold = 60;
    }
    
    // 1: 接受任务时的文本, 2: 完成任务时的文本
    public final String[] getTexts(int which) {
        switch (which) {
            case 1: return acceptTexts;
            case 2: return finishTexts;
            default: return null;
        }
    }
    
    // 接受任务
    public final void accept() {
        TaskPanel.refresh();
        ReviveScene.player.task = Globals.instance.offeredTask;
        // Records this task id as the hero's held task id before the accept text is shown.
        ReviveScene.player.setTaskId(taskId);
        
        ((ReviveScene) Zombie.screens[6]).showMessage(getTexts(1));
    }
    
    // 完成任务, 奖励1000金币
    public final void complete() {
        // Pays without checking completed, and addGold only refuses a negative total, so the 1000
        // gold is added on every call.
        ReviveScene scene = (ReviveScene) Zombie.screens[6];
        ReviveScene.player.addGold(1000);
        scene.showMessage(getTexts(2)); // 显示完成文本
    }   

    @Override
    public final boolean isComplete() {
        return completed;
    }
    
    public final void addProgress(int type, int amount) {
        progress += amount;
        
        // Recomputed on each call with type ignored. For example, 59 followed by 2 gives 61 and
        // completes the task, and a later report of -5 would give 56 and clear the completed flag.
        if (progress >= threshold) {
            completed = true;
        } else {
            completed = false;
        }   
    }
    
    public final void reset() {
    }

    @Override
    public final int drawDescription(Graphics g, int x, int y, int h) {
        // Wraps to 145 pixels, using the widths of a CJK glyph and of a digit. Each line moves y
        // down by the font height.
        String[] lines = com.topdgame.aquarius.BitmapFont.wrapText(description, wrapWidth, g.getFont().charWidth('阿'), g.getFont().charWidth('2'));

        for(int i = 0; i < lines.length; ++i) {
            g.drawString(lines[i], x, y, Graphics.TOP | Graphics.LEFT);
            y += com.topdgame.aquarius.BaseScene.font.getHeight();
        }

        return y;
    }

    public final int drawDetail(Graphics g, int x, int y, int h) {
        return y;
    }

    public final int drawTitle(Graphics g, int x, int y) {
        // The title is centred on x. Returns y unchanged.
        g.drawString(title, x, y, Graphics.TOP | Graphics.HCENTER);
        return y;
    }
}
