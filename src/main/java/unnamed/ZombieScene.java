package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Task 6, offered by Alicia: zombie dogs have the survivors pinned down. The game reports the
 * type of each kill; only the dogs (type 4) count. While the task is held the world map stays
 * locked; Alicia unlocks it when the task is handed in.
 */
public final class ZombieScene extends Task {

    private int goal;
    private int dogs;

    private String[] acceptTexts = {"接受任务\"丧尸犬的威胁\"", "请做好准备,祝你好运!"};
    private String[] finishTexts = {"完成了任务\"丧尸犬的威胁\"", "获得奖励1200金币"};

    public ZombieScene() {
        this(6);
    }

    /**
     * The id argument is unused. The task id is always 6.
     */
    private ZombieScene(int id) {
        super(6);
        title = "丧尸犬的威胁";
        description = "附近出现了成群的丧尸犬,把大家困在了这里.消灭12只丧尸犬,然后回去告诉艾丽西亚.";
        goal = 12;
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
     * Takes the task and locks the world map: nobody leaves while the dogs are about.
     */
    public final void accept() {
        TaskPanel.refresh();
        ReviveScene.player.target = Globals.instance.nextScene;
        ReviveScene.player.setNextSlot(taskId);
        Globals.instance.paused = true;
        GameState.refresh();

        ReviveScene.getInstance().showLines(getTexts(1));
    }

    // 完成任务, 奖励1200金币
    public final void complete() {
        ReviveScene.player.addGold(1200);
        ReviveScene.getInstance().showLines(getTexts(2));
    }

    public final boolean isComplete() {
        return completed;
    }

    /**
     * Counts the kills of type 4, the zombie dog. Alicia's mark shows once enough are down.
     */
    public final void addProgress(int type, int amount) {
        if (type != 4) {
            return;
        }
        dogs += amount;
        if (dogs >= goal) {
            completed = true;
            TaskPanel.showCompleted();
        } else {
            completed = false;
        }
    }

    public final void reset() {
        dogs = 0;
        completed = false;
    }

    /**
     * The dogs killed so far, below the description.
     */
    public final int measureWrapped(Graphics g, int x, int y, int h) {
        g.drawString(new StringBuffer("已消灭:").append(Math.min(dogs, goal)).append("/").append(goal).toString(), x, y, Graphics.TOP | Graphics.LEFT);
        return y + com.topdgame.aquarius.BaseScene.font.getHeight();
    }
}
