package unnamed;

/**
 * The task marks over Alicia, as the item tasks update them.
 */
final class TaskPanel {

	private TaskPanel() {
	}

	/** The held task changed: no mark, and no task pins the hero down any more. */
	static void refresh() {
		NpcTutorialScene.hideHintMark();
		Globals.instance.paused = false;
		GameState.refresh();
	}

	/** The held task is done: the hand-in mark. */
	static void showCompleted() {
		NpcTutorialScene.showAlternateHintMark();
	}
}
