package unnamed;

/**
 * Task 1, Alicia's potion errand: buy 10 bottles of the first potion (item 0) from Professor
 * George. Only item 0 is counted, as bought, used or thrown away. Alicia hands over the money
 * with the task, and the hero keeps whatever is left once it is handed in.
 */
public final class MerchantScene extends CountTask {

    public MerchantScene() {
        super(1, "采购药剂", "去乔治教授那里买10瓶初级体力药剂,交给艾丽西亚.", 0, 10, 0, "已购买:",
                "乔治教授就在角落里,别买错了哦!", "");
    }

    /** Alicia's money: the price of the 10 bottles. */
    final void handOver() {
        ReviveScene.player.addGold(goal * Globals.instance.itemTable.priceOf(0, true));
    }
}
