package unnamed;

/**
 * Task 6, offered by Alicia: zombie dogs have the survivors pinned down. The game reports the
 * type of each kill; only the dogs (type 4) count. While the task is held the world map stays
 * locked; Alicia unlocks it when the task is handed in.
 */
public final class ZombieScene extends CountTask {

    public ZombieScene() {
        super(6, "丧尸犬的威胁", "附近出现了成群的丧尸犬,把大家困在了这里.消灭12只丧尸犬,然后回去告诉艾丽西亚.", 4, 12, 1200,
                "已消灭:", "请做好准备,祝你好运!", "获得奖励1200金币");
    }

    /** Nobody leaves while the dogs are about: the world map is locked. */
    final void handOver() {
        Globals.instance.paused = true;
        GameState.refresh();
    }
}
