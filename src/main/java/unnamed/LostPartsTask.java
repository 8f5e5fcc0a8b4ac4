package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Collection task. remaining counts down from 10 as boxes are reported, so the task completes once
 * the reported amounts total 10 or more.
 */
public final class LostPartsTask extends Task {

    private static int wrapWidth = 145;
    private int remaining;
    
    private String[] acceptTexts = {"接受任务\"丢失的零件\""};
    private String[] finishTexts = {"完成了任务\"丢失的零件\""};
    

    // 初始化逻辑
    public LostPartsTask() {
        this(4);
    }

    /**
     * The id argument is unused. The task id is always 4.
     */
    private LostPartsTask(int id) {
        super(4);
        title = "丢失的零件";
        description = "在丧尸身上找到同伴需要的东西，并带回去，通常在丧尸警察会带着它。";
        remaining = 10;
    }
    
    public final String[] getTexts(int which) {
        switch (which) {
            case 1: return acceptTexts;
            case 2: return finishTexts;
            default: return null;
        }
    }
    

    public final void accept() {
        TaskPanel.refresh();
        ReviveScene.player.task = Globals.instance.offeredTask;
        // Unlike the kill task, this records the task id as the pending task id. NPCs of type 9
        // then receive the hero's held task id, which this method does not change.
        ReviveScene.player.setPendingTaskId(taskId);
        
        // 更新类型为 9 的 NPC 的任务状态
        int size = EntityManager.npcs.size();
        
        for (int i = 0; i < size; i++) {
            CombatSprite npc = (CombatSprite) EntityManager.npcs.elementAt(i);
            if (npc.type == 9) {
                npc.setTask(-1, ReviveScene.player.getTaskId());
            }
        }    
    }
    

    public final boolean isComplete() {
        return completed;
    }

    /**
     * type is ignored. Every call that leaves remaining at or below zero marks the task complete
     * and shows the hand-in mark again.
     */
    public final void addProgress(int type, int amount) {
        remaining -= amount;
        
        if (remaining > 0) {
            completed = false;
        } else {
            completed = true;
            NpcTutorialScene.showHandInMark();
        }   
    }
    
    public final void reset() {
        
    }

    
    /**
     * No reward here; only the finish text is shown.
     */
    public final void complete() {
        ((ReviveScene) Zombie.screens[6]).showMessage(getTexts(2)); // 显示完成文本
    }

    @Override
    public final int drawDescription(Graphics g, int x, int y, int h) { 
        // 绘制多行描述
        String[] lines = com.topdgame.aquarius.BitmapFont.wrapText(description, wrapWidth, g.getFont().charWidth('阿'), g.getFont().charWidth('2'));

        for(int i = 0; i < lines.length; ++i) {
            g.drawString(lines[i], x, y, Graphics.TOP | Graphics.LEFT);
            y += com.topdgame.aquarius.BaseScene.font.getHeight();
        }

        return y;
    }

    public final int drawDetail(Graphics g, int x, int y, int h) {
        return y; // no-op
    }

    public final int drawTitle(Graphics g, int x, int y) {
        g.drawString(title, x, y, Graphics.TOP | Graphics.HCENTER);
        return y;
    }
}
