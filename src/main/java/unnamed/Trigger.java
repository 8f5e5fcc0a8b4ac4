package unnamed;

public class Trigger {
	byte animId;
	byte nextAction;
	byte tier;
	boolean hasMotion;
	boolean hasOffset;
	public Trigger() {}
	
	/**
	 * Reports a change of delta in the count of item itemId to the held task, for the tasks that
	 * count items: task 1 counts item 0, task 4 item 13 and task 5 items 0, 1 and 13. Does nothing
	 * without a task and always returns true.
	 */
	public static boolean reportItem(int itemId, int delta) {
		if (ReviveScene.player.task != null)
		switch (ReviveScene.player.task.taskId) {
		case 1:
			if (itemId == 0) ReviveScene.player.task.addProgress(itemId, delta);
			break;
		case 4:
			if (itemId == 13) ReviveScene.player.task.addProgress(itemId, delta);
			break;
		case 5:
			if (itemId == 0 || itemId == 1 || itemId == 13) ReviveScene.player.task.addProgress(itemId, delta);
			break;
			default:
		}
		return true;
	}
	/**
	 * Flags 1 and 3 set hasMotion; 2 and 3 set hasOffset; any other value sets neither.
	 */
	public Trigger(Actor actor, byte anim, byte next, byte tier, byte flags) {
		this.animId = anim;
		this.nextAction = next;
		this.tier = tier;
		if (flags == 1 || flags == 3) hasMotion = true; else hasMotion = false;
		if (flags == 2 || flags == 3) hasOffset = true; else hasOffset = false;
	}
}
