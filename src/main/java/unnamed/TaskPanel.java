package unnamed;

/**
 * What a change of the held task clears: Alicia's mark, and the lock a task puts on the hero.
 */
final class TaskPanel {

	private TaskPanel() {
	}

	/** The held task changed: no mark, and no task pins the hero down any more. */
	static void refresh() {
		NpcTutorialScene.hideMark();
		Globals.instance.paused = false;
		GameState.refresh();
	}
}
