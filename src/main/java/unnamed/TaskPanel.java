package unnamed;

/**
 * The task marks over Alicia, as the item tasks update them.
 */
final class TaskPanel {

	private TaskPanel() {
	}

	/** The held task changed: no mark. */
	static void refresh() {
		NpcTutorialScene.hideHintMark();
	}

	/** The held task is done: the hand-in mark. */
	static void showCompleted() {
		NpcTutorialScene.showAlternateHintMark();
	}
}
