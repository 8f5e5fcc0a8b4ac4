/*
 * Holds fixed data for 14 items as parallel arrays, so one index picks an item's id, name, effect
 * code, amount, icon frame, price and description across all of them. The constructor fills every
 * array, and priceOf reads the price array, returning the whole price in buy mode and half of it
 * otherwise.
 */
package unnamed;

/**
 * Item data table with 14 item types.
 * ids(byte), names(String[]), effects(byte), amounts(int), icons(byte), prices(int), descriptions(String[]).
 */
public final class ItemTable {

    //==========  Fields  ==========

    byte[] ids;
    String[] names;
    byte[] effects;
    int[] amounts;
    private int[] prices;      // full price; half when not in buy mode
    String[] descriptions;
    byte[] icons;

    //==========  Constructor  ==========

    public ItemTable() {
        // ids[i] equals i for every index, since index 0 keeps the default 0.
        ids = new byte[14];
        ids[1] = 1;
        ids[2] = 2;
        ids[3] = 3;
        ids[4] = 4;
        ids[5] = 5;
        ids[6] = 6;
        ids[7] = 7;
        ids[8] = 8;
        ids[9] = 9;
        ids[10] = 10;
        ids[11] = 11;
        ids[12] = 12;
        ids[13] = 13;

        // names and the descriptions array further down each hold 14 entries, in the same index
        // order as the other arrays.
        names = new String[] {
            "\u521d\u7ea7\u4f53\u529b\u836f\u5242", "\u4e2d\u7ea7\u4f53\u529b\u836f\u5242",
            "\u9ad8\u7ea7\u4f53\u529b\u836f\u5242", "\u7ec8\u6781\u4f53\u529b\u836f\u5242",
            "\u8d85\u7ea7\u751f\u547d\u80f6\u56ca", "\u723d\u53e3\u8584\u8377\u7cd6",
            "\u7ea2\u725b\u80f6\u56ca", "XT-07\u836f\u7247",
            "\u6025\u6551\u836f\u6c34", "\u624b\u67aa\u5b50\u5f39",
            "\u51b2\u950b\u67aa\u5b50\u5f39", "\u6563\u5f39\u67aa\u5b50\u5f39",
            "\u683c\u6797\u5b50\u5f39", "\u9053\u5177\u7bb1"
        };

        // Index 13 keeps effect 0 by default, and amounts[13] also stays 0.
        effects = new byte[14];
        // Several items share an effect code: indices 0 to 3 all use 1, and indices 9 to 12 all
        // use 7.
        effects[0] = 1;
        effects[1] = 1;
        effects[2] = 1;
        effects[3] = 1;
        effects[4] = 2;
        effects[5] = 3;
        effects[6] = 5;
        effects[7] = 4;
        effects[8] = 6;
        effects[9] = 7;
        effects[10] = 7;
        effects[11] = 7;
        effects[12] = 7;

        // amounts is read by index alongside effects, so for example index 2 pairs effect 1 with
        // amount 8.
        amounts = new int[14];
        amounts[0] = 2;
        amounts[1] = 4;
        amounts[2] = 8;
        amounts[3] = 36;
        amounts[4] = 5;
        amounts[5] = 1;
        amounts[6] = 1;
        amounts[7] = 1;
        amounts[8] = 1;
        amounts[9] = 1;
        amounts[10] = 5;
        amounts[11] = 3;
        amounts[12] = 5;

        // icons[0] keeps the default 0.
        icons = new byte[14];
        icons[1] = 1;
        icons[2] = 28;
        icons[3] = 2;
        icons[4] = 5;
        icons[5] = 3;
        icons[6] = 6;
        icons[7] = 7;
        icons[8] = 4;
        icons[9] = 29;
        icons[10] = 12;
        icons[11] = 13;
        icons[12] = 14;
        icons[13] = 11;

        // prices[9] is not assigned and stays 0, so priceOf returns 0 for it in both modes.
        prices = new int[14];
        prices[0] = 200;
        prices[1] = 1000;
        prices[2] = 2000;
        prices[3] = 5000;
        prices[4] = 10000;
        prices[5] = 9900;
        prices[6] = 9900;
        prices[7] = 9900;
        prices[8] = 25500;
        prices[10] = 4000;
        prices[11] = 4800;
        prices[12] = 5000;
        prices[13] = 1500;

        descriptions = new String[] {
            "\u6062\u590d200\u70b9\u4f53\u529b", "\u6062\u590d400\u70b9\u4f53\u529b",
            "\u6062\u590d800\u70b9\u4f53\u529b", "\u6062\u590d\u5168\u90e8\u4f53\u529b",
            "\u589e\u52a0\u4f53\u529b\u4e0a\u965050", "\u6682\u65f6\u589e\u52a0\u5e78\u8fd0\u503c",
            "\u6682\u65f6\u589e\u52a0\u653b\u51fb\u529b", "\u6682\u65f6\u589e\u52a0\u83b7\u5f97\u7684\u7ecf\u9a8c\u503c",
            "\u81ea\u52a8\u4f7f\u7528.\u5728\u4f60\u751f\u547d\u5371\u6025\u65f6\u5b83\u5c06\u81ea\u52a8\u6062\u590d10%\u4f53\u529b.",
            "\u65e0\u9650\u624b\u67aa\u5b50\u5f39\u76d2", "\u4e00\u76d2\u51b2\u950b\u67aa\u5b50\u5f39",
            "\u4e00\u76d2\u6563\u5f39\u67aa\u5b50\u5f39", "\u4e00\u76d2\u683c\u6797\u67aa\u5b50\u5f39",
            "\u4e00\u4e2a\u7bb1\u5b50\u91cc\u9762\u4e0d\u77e5\u9053\u662f\u4ec0\u4e48\u4e1c\u897f,\u5f88\u591a\u4efb\u52a1\u90fd\u9700\u8981\u5b83."
        };
    }

    /** Get item price: full price in buy mode, else half of it */
    final int priceOf(int item, boolean buyMode) {
        // An item outside 0..13 throws ArrayIndexOutOfBoundsException from the array read.
        if(buyMode)
            return prices[item];
        // The shift halves the price and rounds down, so 25500 gives 12750 and 1500 gives 750.
        return prices[item] >> 1;
    }
}
