/*
 * A quest that counts progress toward a goal of 30 and shows its start and end lines through the
 * revive scene. accept binds the offered task to the player and shows the start lines. addProgress
 * marks the quest complete once the running total reaches the goal, and complete shows the end
 * lines.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CleanZombieQuest extends Task {

    private static int WRAP_WIDTH = 145;
    private int progress;
    private int minProgress;
    private String[] startText = {"接受任务\"清洁工\"", "请做好准备,祝你好运!"};
    private String[] endText = {"完成了任务\"清洁工\"", "请避开危险区域祝你好运!"};

    public CleanZombieQuest() {
        this(10);
    }
    
    private CleanZombieQuest(int qid) {
        super(qid);
        title = "清洁工";
        description = "无人机发现一些丧尸与丧尸犬影响了救援工作，需要你去清理。它们就在你附近。";
        minProgress = 30;
    }
    
    /**
     * 1 gives the start lines, 2 the end lines, and any other value gives null.
     */
    public String[] getTexts(int which) {
        switch (which) {
            case 1:
                return this.startText;
            case 2:
                return this.endText;
            default:
                return null;
        }
    }

    @Override
    public void accept() {
        NpcTutorialScene.hideMark();
        // The task offered in Globals becomes the player's task before its id is set and the start
        // lines are shown.
        ReviveScene.player.task = Globals.instance.offeredTask;
        ReviveScene.player.setTaskId(taskId);
        ReviveScene.getInstance().showMessage(getTexts(1));
    }

    @Override
    public boolean isComplete() {
        return this.completed;
    }

    @Override
    public void addProgress(int key, int value) {
        // Progress adds up across calls and the key is ignored. For example, values 10, 10 and 10
        // give 30, which meets minProgress and sets completed. A later negative value that drops
        // the total below 30 clears it again.
        this.progress += value;
        if (this.progress < minProgress) {
            completed = false;
            return;
        }
        completed = true;
    }

    @Override
    public void reset() {
        
    }

	@Override
	public void complete() {
		ReviveScene.getInstance().showMessage(getTexts(2));
	}
	
	public int drawDescription(Graphics g, int x, int y, int h) {
        // Wrapping is measured with the width of one wide character and one digit, at WRAP_WIDTH
        // pixels. y moves down one base-scene font height per line, so the returned y lies just
        // below the last line.
        int wordWidth = g.getFont().charWidth('阿');
        int spaceWidth = g.getFont().charWidth('2');
        String[] lines = com.topdgame.aquarius.BitmapFont.wrapText(this.description, WRAP_WIDTH, wordWidth, spaceWidth);
        for (int i = 0; i < lines.length; i ++) {
              g.drawString(lines[i], x, y, Graphics.TOP | Graphics.LEFT);
              y += com.topdgame.aquarius.BaseScene.font.getHeight();
        }
        return y;
    }
	
	@Override
	public int drawDetail(Graphics g, int x, int y, int h) {
        return y;
    }

	@Override
	public int drawTitle(Graphics g, int x, int y) {
		g.drawString(this.title, x, y, Graphics.HCENTER | Graphics.TOP);
		return y;
	}
}
