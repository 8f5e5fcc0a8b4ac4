package unnamed;

import javax.microedition.lcdui.Graphics;

import com.topdgame.aquarius.BaseScene;

/**
 * One of Alicia's errands that counts one kind of report up to a goal: a bought item of one id,
 * or a kill of one kind. Her mark shows once the goal is reached, and she takes it back for its
 * reward.
 */
abstract class CountTask extends Task {

	final int goal, key, reward;
	int count;
	private final String label;
	private final String[] acceptTexts, finishTexts;

	CountTask(int id, String title, String description, int key, int goal, int reward, String label,
			String acceptLine, String finishLine) {
		super(id);
		this.title = title;
		this.description = description;
		this.key = key;
		this.goal = goal;
		this.reward = reward;
		this.label = label;
		acceptTexts = new String[] { "\u63a5\u53d7\u4efb\u52a1\"" + title + "\"", acceptLine };
		finishTexts = new String[] { "\u5b8c\u6210\u4e86\u4efb\u52a1\"" + title + "\"", finishLine };
	}

	// 1: 接受任务时的文本, 2: 完成任务时的文本
	public final String[] getTexts(int which) {
		switch (which) {
		case 1:
			return acceptTexts;
		case 2:
			return finishTexts;
		default:
			return null;
		}
	}

	/** Takes the task on, with what comes along with it. */
	public final void accept() {
		TaskPanel.refresh();
		ReviveScene.player.task = Globals.instance.offeredTask;
		ReviveScene.player.setTaskId(taskId);
		handOver();
		ReviveScene.getInstance().showMessage(getTexts(1));
	}

	/** What Alicia gives along with the task. */
	abstract void handOver();

	public final void complete() {
		ReviveScene.player.addGold(reward);
		ReviveScene.getInstance().showMessage(getTexts(2));
	}

	public final boolean isComplete() {
		return completed;
	}

	/** Counts the reports of its own key; items given away or used count down again. */
	public final void addProgress(int key, int amount) {
		if (key != this.key)
			return;
		count += amount;
		completed = count >= goal;
		if (completed)
			NpcTutorialScene.showHandInMark();
	}

	/** Alicia calls this once she has explained the task, so only what follows counts. */
	public final void reset() {
		count = 0;
		completed = false;
	}

	/** The count so far, below the description. */
	public final int drawDetail(Graphics g, int x, int y, int h) {
		g.drawString(new StringBuffer(label).append(Math.max(0, Math.min(count, goal))).append("/").append(goal).toString(),
				x, y, Graphics.TOP | Graphics.LEFT);
		return y + BaseScene.font.getHeight();
	}
}
