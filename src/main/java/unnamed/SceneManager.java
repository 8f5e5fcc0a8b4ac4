package unnamed;

/**
 * Random side-task events. Once the story has passed step 11, an event starts from time to time
 * while the hero holds no task: 4, 5 and 6 put a mark over Alicia, who offers the task; 7, 9, 10
 * and 12 light the task button of the HUD, whose dialog offers the task.
 */
final class SceneManager {

	private static SceneManager instance;

	/** An offer waits behind the HUD task button. */
	boolean offerWaiting;
	boolean randomEvents;
	int currentEvent = -1;
	int timer;
	/** 0, 1 or 2: an event every 140, 70 or 168 ticks. */
	int frequency;
	int[] eventPool = { 4, 5, 6, 7, 9, 10, 12 };
	/** The task behind the HUD button, kept apart from offeredTask, which the NPCs' offers reuse. */
	private Task offer;

	static SceneManager getInstance() {
		if (instance == null)
			instance = new SceneManager();
		return instance;
	}

	/** The task of an event id, or null for one that Alicia offers herself. */
	static Task taskFor(int id) {
		switch (id) {
		case 7:
			return new SweepRoadTask();
		case 9:
			return new InfectorTask();
		case 10:
			return new CleanZombieQuest();
		case 12:
			return new NestTask();
		case 1:
			// Alicia's errand: the potions of her chapter 1, or the stair zombies of chapter 2.
			return ReviveScene.player.getNpcChapter() == 2 ? new WeaponScene() : new MerchantScene();
		case 4:
			return new LostPartsTask();
		case 5:
			return new MedicineStorageTask();
		case 6:
			return new ZombieScene();
		default:
			return null;
		}
	}

	void startEvent(int id) {
		if (id == 7 || id == 9 || id == 10 || id == 12) {
			currentEvent = id;
			Globals.instance.offeredTask = offer = taskFor(id);
			offerWaiting = true;
		} else if (ReviveScene.player.getNpcChapter() < 0) {
			// Alicia makes this offer; a tip she is in the middle of gives way to it.
			NpcTutorialScene.startChapter(-1);
		}
	}

	/**
	 * Shows the next page of the offer; once the player has chosen, takes the task on or lets it
	 * go, closes the dialog and returns true.
	 */
	boolean advance() {
		ReviveScene scene = ReviveScene.getInstance();
		Task task = Globals.instance.offeredTask = offer;
		if (scene.getSelectedChoice() == -1) {
			Globals.instance.dialogOpen = true;
			scene.showChoiceDialog(0, task.title, task.getDescription());
			return false;
		}
		if (scene.getSelectedChoice() == 1)
			task.accept();
		else
			ReviveScene.player.setTaskId(-1);
		scene.hideDialog();
		scene.closeChoiceDialog();
		scene.clearSelection();
		drop();
		Globals.instance.dialogOpen = false;
		return true;
	}

	/** The offer behind the HUD button goes: it was answered, or a task was taken from an NPC. */
	void drop() {
		offerWaiting = false;
		currentEvent = -1;
		offer = null;
	}

	/** A new or loaded game: no offer, and no events until the story or the save turns them on. */
	void reset() {
		drop();
		randomEvents = false;
		timer = 0;
		NpcTutorialScene.resetAll();
	}

	/**
	 * After a load: the saved task id is held again, as a new task of that id that counts the
	 * items already in the bag; the zombie-dog task pins the hero down again, and Alicia asks
	 * after her errand instead of handing it out again.
	 */
	void restoreTask(int id) {
		if (id >= 0) {
			Task task = taskFor(id);
			ReviveScene.player.task = task;
			Globals.instance.offeredTask = task;
			Globals.instance.paused = id == 6;
			GameState.refresh();
			Inventory bag = Globals.instance.inventory;
			for (int i = 0; i < bag.getSlotCount(); i++)
				if (bag.getSlot(i) != null && bag.getSlot(i).kind == 1)
					Trigger.reportItem(bag.getSlot(i).id, bag.getSlot(i).count);
			if (id == 1)
				NpcTutorialScene.resumeErrand(ReviveScene.player.getNpcChapter());
		}
	}
}
