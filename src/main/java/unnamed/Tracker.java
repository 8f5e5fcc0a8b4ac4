package unnamed;

/**
 * Follows the held kill task; once it is finished, Alicia's mark goes.
 */
final class Tracker {

	private static final Tracker instance = new Tracker();

	static Tracker getInstance() {
		return instance;
	}

	void update() {
		NpcTutorialScene.hideMark();
	}
}
