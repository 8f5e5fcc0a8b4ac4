package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Delivery task with three separate counters. All three must reach their goals (10, 5 and 5) at
 * the same time.
 */
public final class MedicineStorageTask extends Task {

    private static int wrapWidth = 145;
	
	// 进度阈值
	private int basicPotionGoal; // 10
	private int mediumPotionGoal; // 5
	private int boxGoal; // 5
	
	// 当前进度
	private int basicPotions;
	private int mediumPotions;
	private int boxes;
    

	private String[] acceptTexts = {"接受任务\"药物储备\"", ""};
    private String[] finishTexts = {"完成了任务\"药物储备\"", ""};
    

	// 初始化逻辑
	public MedicineStorageTask() {
		this(5);
	}

	/**
	 * The id argument is unused. The task id is always 5.
	 */
	private MedicineStorageTask(int id) {
		super(5);
		title = "药物储备";
		description = "给艾丽西亚10瓶初级体力药剂，5瓶中级体力药剂和5个道具箱。";
		basicPotionGoal = 10;
		mediumPotionGoal = 5;
		boxGoal = 5;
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
        // Same hand-off as the other collection task: this task id becomes the pending task id,
        // and type-9 NPCs get the hero's held task id.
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
	
	public final void addProgress(int itemId, int amount) {
		// Item 0 counts toward basicPotions, 1 toward mediumPotions and 13 toward boxes. Any other
		// item is ignored but still re-checks completion.
		switch (itemId) {
			case 0: basicPotions += amount; break; 
			case 1: mediumPotions += amount; break;
			case 13: boxes += amount; break;
			default: break;
		}
		// Recomputed on every call, so a negative amount can undo completion. The hand-in mark is
		// shown on each call while all goals are met.
		if (basicPotions >= basicPotionGoal && mediumPotions >= mediumPotionGoal && boxes >= boxGoal) {
			completed = true;
			NpcTutorialScene.showHandInMark();
		} else {
			completed = false;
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
	

	public final int drawDescription(Graphics g, int x, int y, int h) {
		String[] lines = com.topdgame.aquarius.BitmapFont.wrapText(description, wrapWidth, g.getFont().charWidth('阿'), g.getFont().charWidth('2'));
        
        for (int i = 0; i < lines.length; i++) {
            // Each line's top-left corner sits at x, y.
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
