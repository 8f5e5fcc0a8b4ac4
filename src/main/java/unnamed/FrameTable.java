/*
 * Holds one fixed byte table and nothing else: 36 rows of six entries, with values from -1 to 8.
 * The class has no methods, so other code in the package reads the frames field directly.
 */
package unnamed;

public final class FrameTable {
    /**
     * The field initializer builds a new table for each instance, so two FrameTable objects hold
     * separate arrays. Columns 4 and 5 are -1 in every row. An index of 36 or more throws
     * ArrayIndexOutOfBoundsException.
     */
    byte[][] frames = new byte[][]{
            new byte[]{-1, -1, -1, -1, -1, -1},
            new byte[]{2, 3, -1, -1, -1, -1},
            new byte[]{2, 3, -1, -1, -1, -1},
            new byte[]{2, 3, -1, -1, -1, -1},
            new byte[]{2, 3, -1, -1, -1, -1},
            new byte[]{2, 3, -1, -1, -1, -1},
            new byte[]{2, 0, -1, -1, -1, -1},
            new byte[]{2, 0, -1, -1, -1, -1},
            new byte[]{2, 3, -1, -1, -1, -1},
            new byte[]{2, -1, 0, -1, -1, -1},
            new byte[]{0, 3, -1, -1, -1, -1},
            new byte[]{0, 3, -1, -1, -1, -1},
            new byte[]{0, 1, -1, -1, -1, -1},
            new byte[]{1, 3, -1, -1, -1, -1},
            new byte[]{2, 3, -1, 1, -1, -1},
            new byte[]{1, 3, -1, -1, -1, -1},
            new byte[]{0, 1, -1, -1, -1, -1},
            new byte[]{2, 0, -1, -1, -1, -1},
            new byte[]{5, -1, -1, -1, -1, -1},
            new byte[]{-1, -1, -1, -1, -1, -1},
            new byte[]{-1, -1, -1, -1, -1, -1},
            new byte[]{1, 4, -1, -1, -1, -1},
            new byte[]{2, 3, -1, -1, -1, -1},
            new byte[]{1, -1, -1, -1, -1, -1},
            new byte[]{8, -1, -1, -1, -1, -1},
            new byte[]{-1, -1, -1, -1, -1, -1},
            new byte[]{2, 0, -1, -1, -1, -1},
            new byte[]{0, 3, -1, -1, -1, -1},
            new byte[]{0, 3, -1, -1, -1, -1},
            new byte[]{2, 0, -1, -1, -1, -1},
            new byte[]{0, 1, -1, -1, -1, -1},
            new byte[]{2, 3, -1, -1, -1, -1},
            new byte[]{-1, -1, -1, -1, -1, -1},
            new byte[]{-1, -1, -1, -1, -1, -1},
            new byte[]{-1, -1, -1, -1, -1, -1},
            new byte[]{-1, -1, -1, -1, -1, -1}};

    /**
     * Adds nothing, because the table already exists once construction finishes.
     */
    public FrameTable() {
    }
}
