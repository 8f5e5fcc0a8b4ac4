package unnamed;

/**
 * Task 1 of Alicia's second chapter: kill the zombies wandering near the stairs. The game
 * reports each kill of a task-1 holder as key 1. Taking it also brings the pistol David sends
 * along, with its ammunition box.
 */
public final class WeaponScene extends CountTask {

    public WeaponScene() {
        super(1, "楼梯口的丧尸", "消灭在楼梯附近游荡的10只丧尸,然后回去告诉艾丽西亚.", 1, 10, 500, "已消灭:",
                "请做好准备,祝你好运!", "获得奖励500金币");
    }

    /**
     * The weapons Alicia passes on from David: the pistol (weapon 2) loaded, and its ammunition
     * box (item 9), which is never used up.
     */
    final void handOver() {
        Globals.instance.inventory.addItem((byte) 2, 2, Globals.instance.weaponTable.getWeapon(2).getAmmoLimit(0));
        Globals.instance.inventory.addItem((byte) 1, 9, 1);
    }
}
