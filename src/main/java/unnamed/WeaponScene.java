package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Task 1 of Alicia's second chapter: kill the zombies wandering near the stairs. The game
 * reports each kill of a task-1 holder as key 1. Taking it also brings the pistol David sends
 * along, with its ammunition box.
 */
public final class WeaponScene extends Task {

    private int goal;
    private int kills;

    private String[] acceptTexts = {"接受任务\"楼梯口的丧尸\"", "请做好准备,祝你好运!"};
    private String[] finishTexts = {"完成了任务\"楼梯口的丧尸\"", "获得奖励500金币"};

    public WeaponScene() {
        this(1);
    }

    /**
     * The id argument is unused. The task id is always 1.
     */
    private WeaponScene(int id) {
        super(1);
        title = "楼梯口的丧尸";
        description = "消灭在楼梯附近游荡的10只丧尸,然后回去告诉艾丽西亚.";
        goal = 10;
    }

    // 1: 接受任务时的文本, 2: 完成任务时的文本
    public final String[] getTexts(int state) {
        switch (state) {
            case 1: return acceptTexts;
            case 2: return finishTexts;
            default: return null;
        }
    }

    /**
     * Takes the task. The weapons Alicia passes on from David go into the bag: the pistol (weapon
     * 2) loaded, and its ammunition box (item 9), which is never used up.
     */
    public final void accept() {
        TaskPanel.refresh();
        ReviveScene.player.target = Globals.instance.nextScene;
        ReviveScene.player.setNextSlot(taskId);
        Globals.instance.inventory.addItem((byte) 2, 2, Globals.instance.weaponTable.getWeapon(2).getAmmoLimit(0));
        Globals.instance.inventory.addItem((byte) 1, 9, 1);

        ReviveScene.getInstance().showLines(getTexts(1));
    }

    // 完成任务, 奖励500金币
    public final void complete() {
        ReviveScene.player.addGold(500);
        ReviveScene.getInstance().showLines(getTexts(2));
    }

    public final boolean isComplete() {
        return completed;
    }

    /**
     * Counts key 1, a kill; the item reports of task 1 (key 0) are ignored. Alicia's mark shows
     * once enough are down.
     */
    public final void addProgress(int key, int amount) {
        if (key != 1) {
            return;
        }
        kills += amount;
        if (kills >= goal) {
            completed = true;
            TaskPanel.showCompleted();
        } else {
            completed = false;
        }
    }

    /**
     * Alicia calls this once she has finished explaining, so only the kills after it count.
     */
    public final void reset() {
        kills = 0;
        completed = false;
    }

    /**
     * The kills so far, below the description.
     */
    public final int measureWrapped(Graphics g, int x, int y, int h) {
        g.drawString(new StringBuffer("已消灭:").append(Math.min(kills, goal)).append("/").append(goal).toString(), x, y, Graphics.TOP | Graphics.LEFT);
        return y + com.topdgame.aquarius.BaseScene.font.getHeight();
    }
}
