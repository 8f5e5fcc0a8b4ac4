package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Task 1, Alicia's potion errand: buy 10 bottles of the first potion (item 0) from Professor
 * George. Only item 0 is counted, as bought, used or thrown away. Alicia hands over the money
 * with the task, and the hero keeps whatever is left once it is handed in.
 */
public final class MerchantScene extends Task {

    private int goal;
    private int bottles;

    private String[] acceptTexts = {"接受任务\"采购药剂\"", "乔治教授就在角落里,别买错了哦!"};
    private String[] finishTexts = {"完成了任务\"采购药剂\"", ""};

    public MerchantScene() {
        this(1);
    }

    /**
     * The id argument is unused. The task id is always 1.
     */
    private MerchantScene(int id) {
        super(1);
        title = "采购药剂";
        description = "去乔治教授那里买10瓶初级体力药剂,交给艾丽西亚.";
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
     * Takes the task and Alicia's money: the price of the 10 bottles.
     */
    public final void accept() {
        TaskPanel.refresh();
        ReviveScene.player.target = Globals.instance.nextScene;
        ReviveScene.player.setNextSlot(taskId);
        ReviveScene.player.addGold(goal * Globals.instance.itemTable.priceOf(0, true));

        ReviveScene.getInstance().showLines(getTexts(1));
    }

    /**
     * The bottles are in hand; Alicia lets the hero keep the rest of her money.
     */
    public final void complete() {
        ReviveScene.getInstance().showLines(getTexts(2));
    }

    public final boolean isComplete() {
        return completed;
    }

    /**
     * Counts item 0 only; the kill reports of task 1 (key 1) are not bottles. The count follows
     * the bag, so a bottle used or thrown away is taken off again, and Alicia's mark shows while
     * enough are held.
     */
    public final void addProgress(int key, int amount) {
        if (key != 0) {
            return;
        }
        bottles += amount;
        if (bottles >= goal) {
            completed = true;
            TaskPanel.showCompleted();
        } else {
            completed = false;
        }
    }

    public final void reset() {
        bottles = 0;
        completed = false;
    }

    /**
     * The bottles held so far, below the description.
     */
    public final int measureWrapped(Graphics g, int x, int y, int h) {
        g.drawString(new StringBuffer("已购买:").append(Math.max(bottles, 0)).append("/").append(goal).toString(), x, y, Graphics.TOP | Graphics.LEFT);
        return y + com.topdgame.aquarius.BaseScene.font.getHeight();
    }
}
