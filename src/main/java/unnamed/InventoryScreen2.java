/*
 * Runs a full-screen menu scene with an item grid tab, a two-column skill list tab and a task tab,
 * all driven by the integer mode field. update reads pointer and key input, changes mode through
 * setMode and returns STAY, or 6 or 14 to leave. paint draws the current mode while easing slideX
 * and scrollY back to 0. cursor, page, confirmYes and selectedSlot are shared between the two;
 * selectedSlot is refreshed by drawItemDetail during paint, so update acts on the slot from the
 * last frame drawn. Helpers equip weapons, consume items and refill ammo in
 * Globals.instance.inventory.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.topdgame.aquarius.BaseScene;
import com.topdgame.aquarius.BitmapFont;
import com.topdgame.aquarius.Geometry;
import com.topdgame.aquarius.SpriteSheet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A single instance is shared through getInstance. Modes 0, 1 and 2 are the grid, skill and task
 * tabs. Mode 3 browses the grid, 4 browses skills, 5 confirms abandoning the task, 6 is the item
 * popup, 7 shows a skill description and 8 confirms learning. Modes 10, 11 and 12 show messageText
 * over the grid or the list.
 */
public final class InventoryScreen2 extends BaseScene {

    /**
     * Grid origin and cell steps, used only by the key path of mode 3 to place the item popup
     * beside the chosen cell. Column 3 is pulled left by lastColumnShift: cursor 7 (row 1, column
     * 3) gives popupY 65 + 41 = 106 and popupX 39 + 3 * 42 - 81 = 84.
     */
    private static int gridLeft = 39, gridTop = 65;
    private static int slotStepX = 42, slotStepY = 41;
    private static int lastColumnShift = 81;

    /**
     * Skills per page, laid out as two columns of eight rows, so page = cursor / 16 and a skill's
     * row on its page is (cursor % 16) / 2.
     */
    private static int skillsPerPage = 16;

    /**
     * Cell geometry of the 3 by 4 item grid. A cell's filled square starts at the inset plus
     * slotPad plus column or row times the step, so column 2, row 1 fills 33 pixels square from (6
     * + 2 + 84, 34 + 2 + 41) = (92, 77). The frame sprite is drawn at the inset without the pad.
     * These fields are static and not final, so one change moves every grid drawing at once.
     */
    private static int slotInsetX = 6, slotInsetY = 34, slotSize = 33, slotPad = 2;
    /**
     * Position of the gold amount, drawn with anchor 36 (Graphics.BOTTOM | Graphics.LEFT), so
     * moneyY is the bottom edge of the text.
     */
    private static int moneyX = 129, moneyY = 35;
    /**
     * Vertical positions of the up and down arrow frames of the skill list; both are drawn 8
     * pixels left of mid-screen, plus slideX.
     */
    private static int arrowUpY = 45, arrowDownY = 184;
    /**
     * Positions of the skill points header and the first skill name; names advance by rowHeight
     * per row and by half the screen width for the right column.
     */
    private static int skillPointsX = 8, skillPointsY = 27;
    private static int skillNameX = 19, skillNameY = 54;
    private static int rowHeight = 15;
    /**
     * skillDotX places the 5-pixel status circle left of each name. skillRowY is the top of the
     * first row for both that circle and the cursor marker drawn by drawListPage.
     */
    private static int skillDotX = 8, skillRowY = 54;

    /**
     * x of the list cursor marker in the left column; the right column adds half the screen width.
     */
    private static int cursorBaseX = 5;

    /**
     * descWrapWidth is the line width passed to BitmapFont.wrapText for both skill and item
     * descriptions. taskTitleY is where the task title goes, and its description starts one font
     * height below it.
     */
    private static int descTextX = 10, taskTitleY = 53, detailTextX = 17;
    private static short descWrapWidth = 160;

    /**
     * Top of the objective line on the task tab, drawn with anchor 20 (Graphics.TOP |
     * Graphics.LEFT).
     */
    private static short statusTextY = 30;

    /**
     * Tables cached by the constructor. Skills are indexed by skill index, for names, point costs,
     * level requirements, prerequisites and descriptions. Items are indexed by item id, for names,
     * effects, amounts, icons and descriptions. Weapon records are looked up by weapon id.
     */
    private SkillTable skillTable;
    private ItemTable itemTable;
    private PakFile weaponTable;

    /**
     * previousMode is written only by setMode, which copies the old mode into it. The direct
     * assignment mode = 10 leaves it alone, so after a refused discard it still holds 6.
     */
    private int previousMode;
    private int mode;
    /**
     * Highlighted row of the mode 6 popup. Opening the popup sets it to true, and holding key code
     * 1 or 2 sets it to true or false.
     */
    private boolean topOptionSelected;
    /**
     * Picks which of two buttons is highlighted in modes 5, 7 and 8 and whether a confirm key
     * acts. Entering modes 5 and 7 sets it to true; mode 8 keeps the value left by mode 7.
     */
    private boolean confirmYes;
    /**
     * Set by update when the skill cursor moves by a row in mode 4. drawListPanel clears each flag
     * after drawing the pressed arrow frame, so a move shows the pressed frame for one paint.
     */
    private boolean downArrowFlash;
    private boolean upArrowFlash;

    /**
     * Its meaning depends on the mode. In modes 3, 6 and 10 it is a grid slot 0 to 11 (row * 4 +
     * column); in modes 4, 7, 8, 11 and 12 it is a skill index into skillTable. The tab modes 0, 1
     * and 2 reset it to 0 on every update.
     */
    private int cursor;
    /**
     * Inventory slot under the grid cursor. drawItemDetail reassigns it on every paint of modes 3
     * and 6, and a discard also reassigns it. It is null for an empty cell, and then the popup
     * does not open.
     */
    private InventorySlot selectedSlot;
    private SpriteSheet[] spriteSheets;
    /**
     * Skill page drawn by drawListPanel. Every cursor move in mode 4 sets it to cursor /
     * skillsPerPage, and opening the skill tab resets it to 0.
     */
    private int page;
    private Image background;
    /**
     * Top-left corner of the 50 by 38 item popup. It is set when mode 6 is entered and is read
     * both by paint and by the popup's pointer hit areas.
     */
    private int popupX;
    private int popupY;
    /**
     * Vertical offset of the sliding panel in modes 3 and 7. Entering those modes sets it to 90,
     * and each paint takes 15 off until it reaches 0, so the panel rises over six frames.
     */
    private int scrollY;
    /**
     * Horizontal offset of the tab content. A tab switch sets it to -240 or -screenWidth, and each
     * paint of modes 0, 1 and 2 adds 45 and clamps at 0. From -240 it runs -195, -150, -105, -60,
     * -15, then 30, which clamps to 0: six frames.
     */
    private int slideX;


    /**
     * Lazily created shared instance returned by getInstance.
     */
    private static InventoryScreen2 instance;
    /**
     * Objective line for the task tab, recomputed from the story step on every paint of mode 2.
     */
    private String statusText;
    /**
     * Set by the side arrow taps in mode 3. drawInventoryGrid shows the pressed frame and clears
     * the flag, but only during a paint in which the pointer is pressed.
     */
    private boolean rightArrowPressed;
    private boolean leftArrowPressed;
    /**
     * Text for the message modes 10, 11 and 12; it is set just before one of those modes is
     * entered.
     */
    private String messageText;

    /**
     * Created lazily without locking. The constructor reads tables from Globals.instance, which must
     * be loaded before the first call.
     */
    public static InventoryScreen2 getInstance() {
        if (instance == null) {
            instance = new InventoryScreen2();
        }
        return instance;
    }

    private InventoryScreen2() {
        super(5);
        // Both texts start empty and neither side arrow starts pressed.
        statusText = "";
        rightArrowPressed = false;
        leftArrowPressed = false;
        messageText = "";
        // The table references are cached here, so later reassignment of these Globals.instance
        // fields is not seen by this screen.
        skillTable = Globals.instance.skillTable;
        itemTable = Globals.instance.itemTable;
        weaponTable = Globals.instance.weaponTable;
    }

    public final void paint(Graphics g) {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // The background is drawn four times, once per screen corner with a matching anchor. It is
        // unflipped at top-right, mirrored horizontally at top-left, mirrored both ways at
        // bottom-left and mirrored vertically at bottom-right, so the copies mirror each other
        // about both centre lines.
        dg.drawImage(background, screenWidth, 0, Graphics.RIGHT | Graphics.TOP, 0);
        dg.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
        dg.drawImage(background, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.FLIP_VERTICAL);
        dg.drawImage(background, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM, DirectGraphics.FLIP_VERTICAL);
        // Every mode paints over the background. A mode with no case here, such as 9, shows only
        // the background.
        switch (mode) {
            case 0: {
                // Move the tab slide toward 0 before drawing. slideX is negative while a tab
                // slides in, so its content is drawn shifted left.
                slideX += 45;
                if (slideX > 0) {
                    slideX = 0;
                }
                drawInventoryGrid(g, slideX, 0);
                break;
            }
            case 1: {
                slideX += 45;
                if (slideX > 0)
                    slideX = 0;
                drawListPanel(g, slideX);
                break;
            }
            case 2: {
                slideX += 45;
                if (slideX > 0) {
                    slideX = 0;
                }
                // Task tab. Frame 4 of the menu sheet is drawn at the origin, then the objective
                // text is picked from the story step. The switch is on the step minus 1, so step 1
                // picks case 0; steps outside 1 to 40 give an empty line.
                Globals.instance.menuSprite.drawFrame(g, 4, 0, 0, 0);
                GameState.refresh();
                switch (ReviveScene.player.getStoryStep() - 1) {
                    case 0: {
                        statusText = "追上跑掉的陌生人";
                        break;
                    }
                    case 1: {
                        statusText = "追上跑掉的陌生人";
                        break;
                    }
                    case 2: {
                        statusText = "追上跑掉的陌生人";
                        break;
                    }
                    case 3: {
                        statusText = "追上跑掉的陌生人";
                        break;
                    }
                    case 4: {
                        statusText = "干掉这个胖子,离开这里";
                        break;
                    }
                    case 5: {
                        statusText = "穿过街道,进入大厦";
                        break;
                    }
                    case 6: {
                        statusText = "去大厦二楼调查呼救声";
                        break;
                    }
                    case 7: {
                        statusText = "前往保安室";
                        break;
                    }
                    case 8: {
                        statusText = "去四楼，调查枪声的来源";
                        break;
                    }
                    case 9: {
                        statusText = "去四楼，调查枪声的来源";
                        break;
                    }
                    case 10: {
                        statusText = "回到保安室";
                        break;
                    }
                    case 11: {
                        statusText = "到六楼尝试找到乔治博士";
                        break;
                    }
                    case 12: {
                        statusText = "到六楼尝试找到乔治博士";
                        break;
                    }
                    case 13: {
                        statusText = "前往一楼寻找大卫";
                        break;
                    }
                    case 14: {
                        statusText = "前往一楼寻找大卫";
                        break;
                    }
                    case 15: {
                        statusText = "前往一楼寻找大卫";
                        break;
                    }
                    case 16: {
                        statusText = "前往一楼寻找大卫";
                        break;
                    }
                    case 17: {
                        statusText = "去下水道密室，拿回资料";
                        break;
                    }
                    case 18: {
                        statusText = "去下水道密室，拿回资料";
                        break;
                    }
                    case 19: {
                        statusText = "去下水道密室，拿回资料";
                        break;
                    }
                    case 20: {
                        statusText = "去下水道密室，拿回资料";
                        break;
                    }
                    case 21: {
                        statusText = "去下水道密室，拿回资料";
                        break;
                    }
                    case 22: {
                        statusText = "去下水道密室，拿回资料";
                        break;
                    }
                    case 23: {
                        statusText = "找到丧尸身上的工具箱";
                        break;
                    }
                    case 24: {
                        statusText = "把它交给大卫";
                        break;
                    }
                    case 25: {
                        statusText = "前往六楼控电室";
                        break;
                    }
                    case 26: {
                        statusText = "前往六楼控电室";
                        break;
                    }
                    case 27: {
                        statusText = "前往七楼等待电梯";
                        break;
                    }
                    case 28: {
                        statusText = "前往七楼等待电梯";
                        break;
                    }
                    case 29: {
                        statusText = "前往七楼等待电梯";
                        break;
                    }
                    case 30: {
                        statusText = "杀死红眼";
                        break;
                    }
                    case 31: {
                        statusText = "杀死红眼";
                        break;
                    }
                    case 32: {
                        statusText = "杀死红眼";
                        break;
                    }
                    case 33: {
                        statusText = "找到从街道往机场的路";
                        break;
                    }
                    case 34: {
                        statusText = "找到从街道往机场的路";
                        break;
                    }
                    case 35: {
                        statusText = "从下水道密室通往地铁站";
                        break;
                    }
                    case 36: {
                        statusText = "从下水道密室通往地铁站";
                        break;
                    }
                    case 37: {
                        statusText = "前往地铁站(无法返回)";
                        break;
                    }
                    case 38: {
                        statusText = "前往地铁站(无法返回)";
                        break;
                    }
                    case 39: {
                        statusText = "杀死乔治!";
                        break;
                    }
                    default: {
                        statusText = "";
                    }
                }
                // The objective moves with slideX; anchor 20 is Graphics.TOP | Graphics.LEFT.
                g.setColor(16777215);
                g.setFont(font);
                g.drawString(statusText, slideX + 25, statusTextY, 20);
                Task t;
                if ((t = ReviveScene.player.task) != null) {
                    GameState.refresh();
                    // Past story step 39 the task title is drawn in grey (191, 191, 191), and the
                    // key path of update no longer opens the abandon confirmation.
                    if (ReviveScene.player.getStoryStep() > 39) {
                        g.setColor(191, 191, 191);
                    } else {
                        g.setColor(16777215);
                    }
                    g.setFont(font);
                    // Operator precedence makes this (slideX + screenWidth) >> 1, so the centred
                    // title moves at half the slide speed. Anchor 17 is Graphics.TOP |
                    // Graphics.HCENTER.
                    g.drawString(t.title, slideX + screenWidth >> 1, taskTitleY, 17);
                    // drawDescription returns the y below its text, and that y becomes the top of
                    // the detail block.
                    int y = t.drawDescription(g, slideX + detailTextX, taskTitleY + font.getHeight(), 20);
                    t.drawDetail(g, slideX + detailTextX, y, 20);
                } else {
                    g.setColor(16777215);
                    g.setFont(font);
                    // With no task, a centred placeholder line is drawn at the title position
                    // instead.
                    g.drawString("暂无支线任务", slideX + screenWidth >> 1, taskTitleY, 17);
                }
                // Frame 8 is drawn at (screenWidth, screenHeight). The abandon label is drawn at
                // the bottom-left with anchor 36 (Graphics.BOTTOM | Graphics.LEFT), and only while
                // no dialog is open and a task exists.
                Globals.instance.uiSprite.drawFrame(g, 8, screenWidth, screenHeight, 0);
                if (!Globals.instance.dialogOpen) {
                    GameState.refresh();
                    if (ReviveScene.player.task != null) {
                        g.setColor(16777215);
                        g.setFont(font);
                        g.drawString("放弃任务", 3, screenHeight, 36);
                        break;
                    }
                    break;
                }
                break;
            }
            case 3: {
                // Mode 3 lifts the item detail panel 15 pixels per frame until scrollY reaches 0.
                scrollY -= 15;
                if (scrollY < 0) {
                    scrollY = 0;
                }
                drawItemDetail(g, 0, scrollY);
                break;
            }
            case 4: {
                drawListPage(g);
                break;
            }
            case 8: {
                drawListPage(g);
                // Skill learn confirmation. The list stays visible, a 75-pixel panel is laid 10
                // pixels above the bottom edge, and the question is centred 70 pixels up from the
                // bottom.
                BitmapFont.fillPanel(g, 0, screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);
                g.setColor(16777215);
                g.setFont(font);
                g.drawString("是否确定?", screenWidth >> 1, screenHeight - 70, 17);
                // confirmYes swaps the two button frames and decides which label is drawn with
                // highlightFont; the left button is highlighted when it is true. The right label
                // uses anchor 24 (Graphics.TOP | Graphics.RIGHT), so it ends 40 pixels from the
                // right edge.
                if (confirmYes) {
                    Globals.instance.uiSprite.drawFrame(g, 2, 30, screenHeight - 30, 0);
                    Globals.instance.uiSprite.drawFrame(g, 3, screenWidth - 74, screenHeight - 30, 0);
                    Globals.instance.highlightFont.drawString(g, "确定", 40, screenHeight - 29, 20, 16777215);
                    Globals.instance.plainFont.drawString(g, "取消", screenWidth - 40, screenHeight - 29, 24, 16777215);
                } else {
                    Globals.instance.uiSprite.drawFrame(g, 3, 30, screenHeight - 30, 0);
                    Globals.instance.uiSprite.drawFrame(g, 2, screenWidth - 74, screenHeight - 30, 0);
                    Globals.instance.plainFont.drawString(g, "确定", 40, screenHeight - 29, 20, 16777215);
                    Globals.instance.highlightFont.drawString(g, "取消", screenWidth - 40, screenHeight - 29, 24, 16777215);
                }
                break;
            }
            case 10: {
                // Message over the grid, drawn with no slide offset and centred 70 pixels up from
                // the bottom.
                drawInventoryGrid(g, 0, 0);
                BitmapFont.fillPanel(g, 0, screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);
                g.setColor(16777215);
                g.setFont(font);
                g.drawString(messageText, screenWidth >> 1, screenHeight - 70, 17);
                break;
            }
            case 6: {
                drawItemDetail(g, 0, 0);
                g.setColor(0);
                // The popup is 50x38 at popupX and popupY as placed by update. topOptionSelected picks
                // which row is highlighted: true for the use or equip row, false for discard.
                g.fillRect(popupX, popupY, 50, 38);
                g.setColor(16777215);
                g.drawRect(popupX, popupY, 50, 38);
                if (topOptionSelected) {
                    Globals.instance.menuSprite.drawFrame(g, 0, popupX + 3, popupY + 3, 0);
                    Globals.instance.menuSprite.drawFrame(g, 1, popupX + 3, popupY + 20, 0);
                    // Only kinds 1 and 2 have a top label. Any other kind leaves the top row
                    // blank, but the discard row is still drawn.
                    switch (selectedSlot.kind) {
                        case 1: {
                            Globals.instance.highlightFont.drawString(g, "使用", popupX + 10, popupY + 5, 20, 16777215);
                            break;
                        }
                        case 2: {
                            Globals.instance.highlightFont.drawString(g, "装备", popupX + 10, popupY + 5, 20, 16777215);
                            break;
                        }
                    }
                    Globals.instance.plainFont.drawString(g, "丢弃", popupX + 10, popupY + 20, 20, 16777215);
                } else {
                    Globals.instance.menuSprite.drawFrame(g, 1, popupX + 3, popupY + 3, 0);
                    Globals.instance.menuSprite.drawFrame(g, 0, popupX + 3, popupY + 20, 0);
                    switch (selectedSlot.kind) {
                        case 1: {
                            Globals.instance.plainFont.drawString(g, "使用", popupX + 10, popupY + 5, 20, 16777215);
                            break;
                        }
                        case 2: {
                            Globals.instance.plainFont.drawString(g, "装备", popupX + 10, popupY + 5, 20, 16777215);
                            break;
                        }
                    }
                    Globals.instance.highlightFont.drawString(g, "丢弃", popupX + 10, popupY + 20, 20, 16777215);
                }
                break;
            }
            case 7: {
                scrollY -= 15;
                if (scrollY < 0) {
                    scrollY = 0;
                }
                drawDescription(g, 0, scrollY);
                break;
            }
            case 5: {
                Globals.instance.menuSprite.drawFrame(g, 4, 0, 0, 0);
                // Abandon confirmation. A panel 102 pixels high and screenWidth - 10 wide is
                // centred on screen, at x = (screenWidth >> 1) - ((screenWidth - 10) >> 1), which
                // is 5 on a 240-pixel screen. The first line quotes player.task.title, so this
                // mode relies on a task still being set.
                BitmapFont.fillPanel(g, (screenWidth >> 1) - (screenWidth - 10 >> 1), (screenHeight >> 1) - 51, screenWidth - 10, 102, 1573634, 3, 4076338);
                g.setColor(16777215);
                g.setFont(font);
                g.drawString(new StringBuffer("放弃任务\"").append(ReviveScene.player.task.title).append("\"").toString(), screenWidth >> 1, (screenHeight >> 1) - 51 + 4, 17);
                g.drawString("这将使你失去这个任务?", screenWidth >> 1, (screenHeight >> 1) - 51 + 4 + font.getHeight(), 17);
                if (confirmYes) {
                    Globals.instance.uiSprite.drawFrame(g, 2, 30, (screenHeight >> 1) + 51 - 20, 0);
                    Globals.instance.uiSprite.drawFrame(g, 3, screenWidth - 74, (screenHeight >> 1) + 51 - 20, 0);
                    Globals.instance.highlightFont.drawString(g, "是", 40, (screenHeight >> 1) + 51 - 19, 20, 16777215);
                    Globals.instance.plainFont.drawString(g, "否", screenWidth - 40, (screenHeight >> 1) + 51 - 19, 24, 16777215);
                } else {
                    Globals.instance.uiSprite.drawFrame(g, 3, 30, (screenHeight >> 1) + 51 - 20, 0);
                    Globals.instance.uiSprite.drawFrame(g, 2, screenWidth - 74, (screenHeight >> 1) + 51 - 20, 0);
                    Globals.instance.plainFont.drawString(g, "是", 40, (screenHeight >> 1) + 51 - 19, 20, 16777215);
                    Globals.instance.highlightFont.drawString(g, "否", screenWidth - 40, (screenHeight >> 1) + 51 - 19, 24, 16777215);
                }
                break;
            }
            // Modes 11 and 12 show the same message layout over the skill list page.
            case 11:
            case 12: {
                drawListPage(g);
                BitmapFont.fillPanel(g, 0, screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);
                g.setColor(16777215);
                g.setFont(font);
                g.drawString(messageText, screenWidth >> 1, screenHeight - 70, 17);
                break;
            }
        }
    }

    public final void unload() {

    }

    public final void load() {
        // The two-entry sheet array is made once and refilled on each load. cursor and mode
        // restart at the grid tab, while slideX, page, previousMode and the other fields keep
        // their values.
        if (spriteSheets == null) {
            spriteSheets = new SpriteSheet[2];
        }
        background = Globals.instance.backgroundImage;
        spriteSheets[0] = Globals.instance.menuSprite;
        spriteSheets[1] = Globals.instance.uiSprite;
        cursor = 0;
        mode = 0;
    }

    public final int update() {
        // Tab hit areas are checked first in every mode, including popups and confirmations, and
        // use fixed coordinates: three 66 by 31 boxes at x 3, 82 and 164. A hit changes mode
        // before the switch below, so the new mode's handler runs in the same frame with the same
        // press.
        if (isPointerPressed()) {
            if (Geometry.containsPoint(3, 6, 66, 31, getPointerX(), getPointerY())) {
                slideX = -240;
                setMode(0);
            } else if (Geometry.containsPoint(82, 6, 66, 31, getPointerX(), getPointerY())) {
                slideX = -240;
                page = 0;
                setMode(1);
            } else if (Geometry.containsPoint(164, 6, 66, 31, getPointerX(), getPointerY())) {
                slideX = -240;
                setMode(2);
            }
        }
        switch (mode) {
            case 0: {
                if (isPointerPressed()) {
                    // A tap anywhere on the grid area opens browse mode 3 at slot 0, not at the
                    // tapped cell, because cursor is reset to 0 just below in the same frame.
                    if (Geometry.containsPoint(0, 58, 240, 220, getPointerX(), getPointerY())) {
                        scrollY = 90;
                        setMode(3);
                    } else if (Geometry.containsPoint(216, 304, 24, 16, getPointerX(), getPointerY())) {
                        return 6;
                    }
                }

                // The tab modes keep cursor at 0, so mode 3 or mode 4 entered from a tab starts on
                // the first slot or skill.
                cursor = 0;
                if (isKeyPressed(8)) {
                    page = 0;
                    slideX = -screenWidth;
                    setMode(1);
                }
                if (isKeyPressed(4)) {
                    slideX = -screenWidth;
                    setMode(2);
                }
                // Holding key code 16, 1024 or 131072 opens the grid browser, and holding 262144
                // leaves the scene by returning 6. Pressing key code 8 opens tab 1 and pressing 4
                // opens tab 2, each with a slide.
                if (isKeyHeld(16) || isKeyHeld(1024) || isKeyHeld(131072)) {
                    scrollY = 90;
                    setMode(3);
                }
                if (isKeyHeld(262144)) {
                    return 6;
                }
                break;
            }
            case 1: {
                if (isPointerPressed()) {
                    if (Geometry.containsPoint(0, 58, 240, 220, getPointerX(), getPointerY())) {
                        page = 0;
                        setMode(4);
                    } else if (Geometry.containsPoint(216, 304, 24, 16, getPointerX(), getPointerY())) {
                        return 6;
                    }
                }
                cursor = 0;
                if (isKeyPressed(4)) {
                    slideX = -screenWidth;
                    setMode(0);
                }
                if (isKeyPressed(8)) {
                    slideX = -screenWidth;
                    setMode(2);
                }
                if (isKeyHeld(16) || isKeyHeld(1024) || isKeyHeld(131072)) {
                    page = 0;
                    setMode(4);
                }
                if (isKeyHeld(262144)) {
                    return 6;
                }
                break;
            }
            case 2: {
                cursor = 0;
                if (isPointerPressed()) {
                    if (Geometry.containsPoint(0, screenHeight - 20, 40, 20, getPointerX(), getPointerY())) {
                        if (ReviveScene.player.task != null) {
                            // While a dialog is open this break leaves the whole mode, so the key
                            // checks below are skipped for this frame.
                            if (Globals.instance.dialogOpen) {
                                break;
                            }
                            confirmYes = true;
                            setMode(5);
                        }
                    } else if (Geometry.containsPoint(screenWidth - 40, screenHeight - 20, 40, 20, getPointerX(), getPointerY())) {
                        return 6;
                    }
                }
                if (isKeyPressed(4)) {
                    slideX = -screenWidth;
                    page = 0;
                    setMode(1);
                }
                if (isKeyHeld(262144)) {
                    return 6;
                }

                if (isKeyPressed(8)) {
                    slideX = -screenWidth;
                    setMode(0);
                }
                // The key path also requires story step 39 or lower before it opens the abandon
                // confirmation; the pointer path above does not read the story step.
                if (isKeyHeld(16) || isKeyHeld(131072) || isKeyHeld(1024)) {
                    if (ReviveScene.player.task != null) {
                        if (!Globals.instance.dialogOpen) {
                            GameState.refresh();
                            if (ReviveScene.player.getStoryStep() <= 39) {
                                confirmYes = true;
                                setMode(5);
                            }
                        }
                    }
                }

                break;
            }
            case 3: {
                if (isPointerPressed()) {
                    if (Geometry.containsPoint(0, 304, 24, 16, getPointerX(), getPointerY())) {
                        if (selectedSlot != null) {
                            // The pointer path places the popup on its own fixed grid: 54 pixels
                            // per column and 52 per row from (54, 99), with column 3 pulled 79
                            // left. Cursor 7 gives popupX 54 + 162 - 79 = 137 and popupY 99 + 52 =
                            // 151.
                            popupY = 99 + (cursor / 4) * 52;
                            popupX = cursor % 4;
                            if (popupX == 3) {
                                popupX = 54 + popupX * 54 - 79;
                            } else {
                                popupX = 54 + popupX * 54;
                            }
                            topOptionSelected = true;
                            setMode(6);
                        }
                    } else if (Geometry.containsPoint(216, 304, 24, 16, getPointerX(), getPointerY())) {
                        setMode(0);
                    } else if (Geometry.containsPoint(0, 118, 15, 21, getPointerX(), getPointerY())) {
                        leftArrowPressed = true;
                        // The side arrows step through slots 0 to 11 and wrap, 0 back to 11 and 11
                        // on to 0. Each step also restarts the panel slide.
                        cursor = cursor > 0 ? cursor - 1 : 11;
                        scrollY = 90;
                    } else if (Geometry.containsPoint(225, 118, 15, 21, getPointerX(), getPointerY())) {
                        rightArrowPressed = true;
                        cursor = cursor < 11 ? cursor + 1 : 0;
                        scrollY = 90;
                    }
                }
                // Key code 1 moves up one row of four unless the cursor is already in the top row.
                // Key code 2 moves down unless the cursor is already in the bottom row (above 7).
                // Codes 8 and 4 step one slot with wrap-around, like the arrows. Each move resets
                // scrollY so the panel slides in again.
                if (isKeyPressed(1)) {
                    cursor = cursor < 4 ? cursor : cursor - 4;
                    scrollY = 90;
                }
                if (isKeyPressed(2)) {
                    cursor = cursor > 7 ? cursor : cursor + 4;
                    scrollY = 90;
                }
                if (isKeyPressed(8)) {
                    cursor = cursor < 11 ? cursor + 1 : 0;
                    scrollY = 90;
                }
                if (isKeyPressed(4)) {
                    cursor = cursor > 0 ? cursor - 1 : 11;
                    scrollY = 90;
                }
                // Opening the popup needs a non-null selectedSlot, as refreshed by the last paint;
                // on an empty cell the mode stays 3.
                if (isKeyHeld(16) || isKeyHeld(131072) || isKeyHeld(1024)) {
                    if (selectedSlot != null) {
                        popupY = gridTop + (cursor / 4) * slotStepY;
                        popupX = cursor % 4;
                        if (popupX == 3) {
                            popupX = gridLeft + popupX * slotStepX - lastColumnShift;
                        } else {
                            popupX = gridLeft + popupX * slotStepX;
                        }
                        topOptionSelected = true;
                        setMode(6);
                    }
                }
                if (isKeyHeld(262144)) {
                    setMode(0);
                }
                break;
            }
            case 4: {
                if (isPointerPressed()) {
                    if (Geometry.containsPoint(110, 58, 21, 16, getPointerX(), getPointerY())) {
                        // Rows hold two skills, so the up and down controls move by 2. Up from
                        // index 0 or 1 wraps to the last skill, and down from either of the last
                        // two wraps to 0, ignoring the column. With 20 skills, 1 goes up to 19 and
                        // 18 goes down to 0. page then follows as cursor / 16.
                        cursor = cursor < 2 ? skillTable.names.length - 1 : cursor - 2;
                        upArrowFlash = true;
                        page = cursor / skillsPerPage;
                    } else if (Geometry.containsPoint(110, 270, 21, 16, getPointerX(), getPointerY())) {
                        cursor = cursor > skillTable.names.length - 3 ? 0 : cursor + 2;
                        downArrowFlash = true;
                        page = cursor / skillsPerPage;
                    } else if (Geometry.containsPoint(0, 58, 120, 150, getPointerX(), getPointerY())) {
                        // The left and right halves of the list step one skill and wrap, 0 back to
                        // the last skill and the last on to 0.
                        cursor = cursor <= 0 ? skillTable.names.length - 1 : cursor - 1;
                        page = cursor / skillsPerPage;
                    } else if (Geometry.containsPoint(120, 58, 120, 150, getPointerX(), getPointerY())) {
                        cursor = cursor > skillTable.names.length - 2 ? 0 : cursor + 1;
                        page = cursor / skillsPerPage;
                    } else if (Geometry.containsPoint(0, 300, 40, 20, getPointerX(), getPointerY())) {
                        // The bottom-left box opens the description in mode 7, with the panel
                        // sliding up and confirmYes preset to true. The bottom-right box returns
                        // to the skill tab.
                        scrollY = 90;
                        confirmYes = true;
                        setMode(7);
                    } else if (Geometry.containsPoint(screenWidth - 40, 300, 40, 20, getPointerX(), getPointerY())) {
                        setMode(1);
                    }
                }

                if (isKeyPressed(1)) {
                    cursor = cursor < 2 ? skillTable.names.length - 1 : cursor - 2;
                    upArrowFlash = true;
                    page = cursor / skillsPerPage;
                }
                if (isKeyPressed(2)) {
                    cursor = cursor > skillTable.names.length - 3 ? 0 : cursor + 2;
                    downArrowFlash = true;
                    page = cursor / skillsPerPage;
                }
                if (isKeyPressed(4)) {
                    cursor = cursor <= 0 ? skillTable.names.length - 1 : cursor - 1;
                    page = cursor / skillsPerPage;
                }
                if (isKeyPressed(8)) {
                    cursor = cursor > skillTable.names.length - 2 ? 0 : cursor + 1;
                    page = cursor / skillsPerPage;
                }
                if (isKeyHeld(262144)) {
                    setMode(1);
                }
                if (isKeyHeld(16) || isKeyHeld(1024) || isKeyHeld(131072)) {
                    scrollY = 90;
                    confirmYes = true;
                    setMode(7);
                }
                break;
            }
            case 5: {
                if (isPointerPressed()) {
                    // The yes button calls cancelTask and then saves, so the abandon is
                    // persisted at once. It is ignored while a dialog is open, and that break also
                    // skips the key checks this frame.
                    if (Geometry.containsPoint(24, 180, 60, 25, getPointerX(), getPointerY())) {
                        if (Globals.instance.dialogOpen) {
                            break;
                        }
                        ReviveScene.player.cancelTask();
                        Globals.instance.saveGame();
                        setMode(2);
                    }
                    if (Geometry.containsPoint(160, 180, 60, 25, getPointerX(), getPointerY())) {
                        setMode(2);
                    }
                }
                // Holding key code 4 selects the left button and holding 8 selects the right one.
                if (isKeyHeld(4)) {
                    confirmYes = true;
                }
                if (isKeyHeld(8)) {
                    confirmYes = false;
                }
                // A confirm key abandons the task only when confirmYes is true, and then saves;
                // either way the task tab comes back. The dialog check breaks out first, which
                // leaves the mode unchanged.
                if (isKeyPressed(16) || isKeyPressed(131072) || isKeyPressed(1024)) {
                    if (Globals.instance.dialogOpen) {
                        break;
                    }
                    if (confirmYes) {
                        ReviveScene.player.cancelTask();
                        Globals.instance.saveGame();
                    }
                    setMode(2);
                }
                if (isKeyHeld(262144)) {
                    setMode(2);
                }
                break;
            }
            case 10: {
                if (isPointerPressed()) {
                    // A message mode closes on a tap anywhere in the fixed 240 by 320 area, or
                    // while key code 16777215 is held. Mode 10 returns to the grid browser and
                    // mode 11 to the skill list.
                    if (Geometry.containsPoint(0, 0, 240, 320, getPointerX(), getPointerY())) {
                        setMode(3);
                    }
                }
                if (isKeyHeld(16777215)) {
                    setMode(3);
                }
                break;
            }
            case 11: {
                if (isPointerPressed()) {
                    if (Geometry.containsPoint(0, 0, 240, 320, getPointerX(), getPointerY())) {
                        setMode(4);
                    }
                }
                if (isKeyHeld(16777215)) {
                    setMode(4);
                }
                break;
            }
            case 12: {
                if (isPointerPressed()) {
                    if (Geometry.containsPoint(0, 0, 240, 320, getPointerX(), getPointerY())) {
                        // Mode 12 closes into PurchaseScreen instead: it is started with (byte) 1
                        // and 2, stored in Zombie.screens[14], and 14 is returned.
                        PurchaseScreen.getInstance().startPurchase((byte) 1, 2);
                        Zombie.screens[14] = PurchaseScreen.getInstance();
                        return 14;
                    }
                }
                if (isKeyHeld(16777215)) {
                    PurchaseScreen.getInstance().startPurchase((byte) 1, 2);
                    Zombie.screens[14] = PurchaseScreen.getInstance();
                    return 14;
                }
                break;
            }
            case 6: {
                if (isPointerPressed()) {
                    if (Geometry.containsPoint(popupX, popupY, 43, 13, getPointerX(), getPointerY())) {
                        // setMode(previousMode) runs before the action. previousMode, normally 3,
                        // becomes the mode and 6 becomes previousMode. The actions below use
                        // cursor as the inventory index, which is the cell the popup was opened
                        // on.
                        setMode(previousMode);
                        if (selectedSlot != null) {
                            // An item used counts one down for the item tasks; item id 13 is kept
                            // and does nothing further.
                            if (selectedSlot.kind == 1 && selectedSlot.id != 13) Trigger.reportItem(selectedSlot.id, -1);
                            // Kind 1 goes through the itemTable effect, and kind 2 equips the
                            // weapon at the cursor slot. The Trigger report above has already run,
                            // whether or not the effect then consumes the item.
                            switch (selectedSlot.kind) {
                                case 1: {
                                    if (selectedSlot.id == 13) {
                                        break;
                                    }
                                    // Effect 1 heals 100 per table amount (an amount of 3 heals
                                    // 300). Effect 2 raises max HP, and effect 3 is only consumed.
                                    // Effect 7 refills a weapon and is consumed only when the refill
                                    // succeeded and the id is not 9. Effect 4 starts the EXP bonus,
                                    // and effect 5 sets cooldown to 48. Unlisted effects leave the
                                    // item untouched.
                                    switch (itemTable.effects[selectedSlot.id]) {
                                        case 1: {
                                            ReviveScene.player.heal(100 * itemTable.amounts[selectedSlot.id]);
                                            Globals.instance.inventory.remove(cursor, 1);
                                            break;
                                        }
                                        case 2: {
                                            ReviveScene.player.addMaxHp(10 * itemTable.amounts[selectedSlot.id]);
                                            Globals.instance.inventory.remove(cursor, 1);
                                            break;
                                        }
                                        case 3: {
                                            Globals.instance.inventory.remove(cursor, 1);
                                            break;
                                        }
                                        case 7: {
                                            if (useAmmoBox(selectedSlot.id)) {
                                                if (selectedSlot.id != 9) {
                                                    Globals.instance.inventory.remove(cursor, 1);
                                                }
                                            }
                                            break;
                                        }
                                        case 4: {
                                            ReviveScene.player.startExpBoost();
                                            Globals.instance.inventory.remove(cursor, 1);
                                            break;
                                        }
                                        case 5: {
                                            ReviveScene.player.attackBoostTimer = 48;
                                            Globals.instance.inventory.remove(cursor, 1);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 2: {
                                    // equipWeapon clears the equipped flag on weapon slots of the
                                    // same class before marking this one.
                                    WeaponData weapon = weaponTable.getWeapon(selectedSlot.id);
                                    equipWeapon(weapon, cursor);
                                    break;
                                }
                            }
                        }
                    } else if (Geometry.containsPoint(popupX, popupY + 20, 43, 13, getPointerX(), getPointerY())) {
                        setMode(previousMode);
                        if (selectedSlot != null) {
                            // An equipped slot cannot be discarded. mode is set straight to 10
                            // with the warning, and the break leaves mode 6's handling, so the key
                            // checks do not run this frame.
                            if (selectedSlot.equipped != 0) {
                                mode = 10;
                                messageText = "你不能这样处理已装备的物品";
                                break;
                            } else {
                                // Discard removes the whole stack; items count down by the full
                                // count. The slot returned by remove replaces selectedSlot.
                                if (selectedSlot.kind == 1) Trigger.reportItem(selectedSlot.id, -selectedSlot.count);
                                this.selectedSlot = Globals.instance.inventory.remove(cursor, selectedSlot.count);
                            }
                        }
                    } else if (Geometry.containsPoint(screenWidth - 40, 300, 40, 20, getPointerX(), getPointerY())) {
                        setMode(previousMode);
                    }
                }

                // Holding key code 1 or 2 selects the top or bottom popup row.
                if (isKeyHeld(1)) {
                    topOptionSelected = true;
                }
                if (isKeyHeld(2)) {
                    topOptionSelected = false;
                }
                // A confirm key runs the highlighted row by the same rules as the pointer path,
                // then returns to previousMode at the end.
                if (isKeyPressed(16) || isKeyPressed(131072) || isKeyPressed(1024)) {
                    if (topOptionSelected) {
                        if (selectedSlot != null) {
                            if (selectedSlot.kind == 1 && selectedSlot.id != 13) Trigger.reportItem(selectedSlot.id, -1);
                            switch (selectedSlot.kind) {
                                case 1: {
                                    if (selectedSlot.id == 13) {
                                        break;
                                    }
                                    switch (itemTable.effects[selectedSlot.id]) {
                                        case 1: {
                                            ReviveScene.player.heal(100 * itemTable.amounts[selectedSlot.id]);
                                            Globals.instance.inventory.remove(cursor, 1);
                                            break;
                                        }
                                        case 2: {
                                            ReviveScene.player.addMaxHp(10 * itemTable.amounts[selectedSlot.id]);
                                            Globals.instance.inventory.remove(cursor, 1);
                                            break;
                                        }
                                        case 3: {
                                            Globals.instance.inventory.remove(cursor, 1);
                                            break;
                                        }
                                        case 7: {
                                            if (useAmmoBox(selectedSlot.id)) {
                                                if (selectedSlot.id != 9) {
                                                    Globals.instance.inventory.remove(cursor, 1);
                                                }
                                            }
                                            break;
                                        }
                                        case 4: {
                                            ReviveScene.player.startExpBoost();
                                            Globals.instance.inventory.remove(cursor, 1);
                                            break;
                                        }
                                        case 5: {
                                            ReviveScene.player.attackBoostTimer = 48;
                                            Globals.instance.inventory.remove(cursor, 1);
                                            break;
                                        }
                                    }
                                    break;
                                }
                                case 2: {
                                    WeaponData weapon = weaponTable.getWeapon(selectedSlot.id);
                                    equipWeapon(weapon, cursor);
                                    break;
                                }
                            }
                        }
                    } else {
                        if (selectedSlot != null) {
                            if (selectedSlot.equipped != 0) {
                                mode = 10;
                                messageText = "你不能这样处理已装备的物品";
                                // This break skips the setMode(previousMode) below, so mode 10,
                                // set just above, stays in effect.
                                break;
                            } else {
                                if (selectedSlot.kind == 1) Trigger.reportItem(selectedSlot.id, -selectedSlot.count);
                                this.selectedSlot = Globals.instance.inventory.remove(cursor, selectedSlot.count);
                            }
                        }
                    }
                    setMode(previousMode);
                }
                if (isKeyHeld(262144)) {
                    setMode(previousMode);
                }
                break;
            }
            case 7: {
                if (isPointerPressed()) {
                    if (Geometry.containsPoint(0, 300, 40, 20, getPointerX(), getPointerY())) {
                        // The learn check is shared by three paths. A skill already flagged simply
                        // goes back. Too few skill points leads to message mode 12. A level below
                        // levelReqs, or a prerequisite id other than -1 that is not yet flagged,
                        // leads to message mode 11. Otherwise confirmYes picks confirmation mode 8
                        // or list mode 4.
                        if (!ReviveScene.player.hasFlag(cursor)) {
                            if (ReviveScene.player.getSkillPoints() < skillTable.pointCosts[cursor]) {
                                messageText = "你的技能点数不够";
                                setMode(12);
                            } else if ((ReviveScene.player.getLevel() < skillTable.levelReqs[cursor]
                                    || skillTable.prereqIds[cursor] != -1
                                    && !ReviveScene.player.hasFlag(skillTable.prereqIds[cursor]))) {
                                messageText = "你还不能学习这项技能";
                                setMode(11);
                            } else {
                                if (confirmYes) {
                                    setMode(8);
                                } else {
                                    setMode(4);
                                }
                            }
                        } else {
                            setMode(previousMode);
                        }
                    } else if (Geometry.containsPoint(screenWidth - 40, 300, 40, 20, getPointerX(), getPointerY())) {
                        setMode(previousMode);
                    } else if (Geometry.containsPoint(24, 290, 60, 25, getPointerX(), getPointerY())) {
                        if (!ReviveScene.player.hasFlag(cursor)) {
                            if (ReviveScene.player.getSkillPoints() < skillTable.pointCosts[cursor]) {
                                messageText = "你的技能点数不够";
                                setMode(12);
                            } else if ((ReviveScene.player.getLevel() < skillTable.levelReqs[cursor]
                                    || skillTable.prereqIds[cursor] != -1
                                    && !ReviveScene.player.hasFlag(skillTable.prereqIds[cursor]))) {
                                messageText = "你还不能学习这项技能";
                                setMode(11);
                            } else {
                                if (confirmYes) {
                                    setMode(8);
                                } else {
                                    setMode(4);
                                }
                            }
                        } else {
                            setMode(previousMode);
                        }
                    } else if (Geometry.containsPoint(160, 290, 60, 25, getPointerX(), getPointerY())) {
                        setMode(previousMode);
                    }
                }
                if (isKeyHeld(4)) {
                    confirmYes = true;
                }
                if (isKeyHeld(8)) {
                    confirmYes = false;
                }
                // With confirmYes false, a confirm key simply returns to previousMode.
                if (isKeyHeld(16) || isKeyHeld(131072) || isKeyHeld(1024)) {
                    if (confirmYes) {
                        if (!ReviveScene.player.hasFlag(cursor)) {
                            if (ReviveScene.player.getSkillPoints() < skillTable.pointCosts[cursor]) {
                                messageText = "你的技能点数不够";
                                setMode(12);
                            } else if ((ReviveScene.player.getLevel() < skillTable.levelReqs[cursor]
                                    || skillTable.prereqIds[cursor] != -1
                                    && !ReviveScene.player.hasFlag(skillTable.prereqIds[cursor]))) {
                                messageText = "你还不能学习这项技能";
                                setMode(11);
                            } else {
                                if (confirmYes) {
                                    setMode(8);
                                } else {
                                    setMode(4);
                                }
                            }
                        } else {
                            setMode(previousMode);
                        }
                    } else {
                        setMode(previousMode);
                    }
                }
                if (isKeyHeld(262144)) {
                    setMode(previousMode);
                }
                break;
            }
            case 8: {
                if (isPointerPressed()) {
                    // Learning sets the skill's flag and spends its point cost. Points, level and
                    // prerequisite were checked in mode 7 and are not checked again here.
                    if (Geometry.containsPoint(24, 290, 60, 25, getPointerX(), getPointerY())) {
                        if (confirmYes) {
                            // The flag is set before the points are spent. Hud.refresh then
                            // re-applies the HUD entry for the player's weapon slot, if any.
                            ReviveScene.player.addFlag(cursor);
                            ReviveScene.player.spendSkillPoints(skillTable.pointCosts[cursor]);
                            Hud.refresh();
                        }
                        setMode(4);
                    } else if (Geometry.containsPoint(160, 290, 60, 25, getPointerX(), getPointerY())) {
                        setMode(4);
                    } else if (Geometry.containsPoint(0, 300, 40, 20, getPointerX(), getPointerY())) {
                        // The soft-key corner learns at once without reading confirmYes, then
                        // returns to the list.
                        ReviveScene.player.addFlag(cursor);
                        ReviveScene.player.spendSkillPoints(skillTable.pointCosts[cursor]);
                        Hud.refresh();
                        setMode(4);
                    } else if (Geometry.containsPoint(screenWidth - 40, 300, 40, 20, getPointerX(), getPointerY())) {
                        setMode(4);
                    }
                }
                if (isKeyHeld(4)) {
                    confirmYes = true;
                }
                if (isKeyHeld(8)) {
                    confirmYes = false;
                }
                if (isKeyHeld(262144)) {
                    setMode(4);
                }
                // The confirm keys learn only when confirmYes is true; both outcomes return to
                // list mode 4.
                if (isKeyPressed(16) || isKeyPressed(131072) || isKeyPressed(1024)) {
                    if (confirmYes) {
                        ReviveScene.player.addFlag(cursor);
                        ReviveScene.player.spendSkillPoints(skillTable.pointCosts[cursor]);
                        Hud.refresh();
                    }
                    setMode(4);
                }
                break;
            }
        }
        // Modes with no exit this frame return STAY. The values 6 and 14 are returned
        // directly to leave this screen.
        return STAY;
    }

    /**
     * Draws the skill description over the list page. The panel, text and buttons sit y pixels
     * below their resting place, so the scrollY passed in by paint lifts them in. Text wraps at
     * descWrapWidth, given the current font's widths of '全' and '0'. The two buttons appear only
     * for a skill that is not yet learned.
     */
    private void drawDescription(Graphics g, int x, int y) {
        drawListPage(g);
        BitmapFont.fillPanel(g, 0, y + screenHeight - 10 - 80, screenWidth, 80, 2909022, 2, 4076338);
        g.setColor(16777215);
        g.setFont(font);

        String[] lines = BitmapFont.wrapText(skillTable.descriptions[cursor], descWrapWidth,
                font.charWidth('全'), font.charWidth('0'));
        for (int i = 0; i < lines.length; ++i) {
            g.drawString(lines[i], descTextX, y + (screenHeight - 75) + i * font.getHeight(), 20);
        }
        if (!ReviveScene.player.hasFlag(cursor)) {
            if (confirmYes) {
                Globals.instance.uiSprite.drawFrame(g, 2, 30, y + screenHeight - 30, 0);
                Globals.instance.uiSprite.drawFrame(g, 3, screenWidth - 74, y + screenHeight - 30, 0);
                Globals.instance.highlightFont.drawString(g, "确定", 40, y + screenHeight - 29, 20, 16777215);
                Globals.instance.plainFont.drawString(g, "取消", screenWidth - 40, y + screenHeight - 29, 24, 16777215);
            } else {
                Globals.instance.uiSprite.drawFrame(g, 3, 30, y + screenHeight - 30, 0);
                Globals.instance.uiSprite.drawFrame(g, 2, screenWidth - 74, y + screenHeight - 30, 0);
                Globals.instance.plainFont.drawString(g, "确定", 40, y + screenHeight - 29, 20, 16777215);
                Globals.instance.highlightFont.drawString(g, "取消", screenWidth - 40, y + screenHeight - 29, 24, 16777215);
            }
        }
    }

    private void drawListPage(Graphics g) {
        // The cursor marker's column is cursor % 2 and its row on the page is (cursor % 16) / 2.
        // On a 240-pixel screen, cursor 19 lands at x 5 + 120 = 125 and y 54 + 15 = 69. It is
        // drawn before the list panel, and the panel here is drawn with no slide.
        int x = cursorBaseX + (screenWidth >> 1) * (cursor % 2);
        int y = skillRowY + cursor % skillsPerPage / 2 * rowHeight;
        Globals.instance.menuSprite.drawFrame(g, 5, x, y, 0);

        drawListPanel(g, 0);
    }

    /**
     * Skill tab content shifted by slideX: a header with the remaining skill points, the two
     * arrows, up to 16 names of the current page in two columns, then the footer.
     */
    private void drawListPanel(Graphics g, int slideX) {


        Globals.instance.menuSprite.drawFrame(g, 3, 0, 0, 0);
        g.setColor(16777215);
        g.setFont(font);
        g.drawString(new StringBuffer("剩余技能点:").append(ReviveScene.player.getSkillPoints()).toString(),
                slideX + skillPointsX, skillPointsY, 20);
        // The pressed arrow frame is drawn for one paint after a row move, and the flag is cleared
        // here so the next paint draws the normal frame.
        if (upArrowFlash) {
            Globals.instance.uiSprite.drawFrame(g, 30, slideX + (screenWidth >> 1) - 8, arrowUpY, 0);
            upArrowFlash = false;
        } else {
            Globals.instance.uiSprite.drawFrame(g, 29, slideX + (screenWidth >> 1) - 8, arrowUpY, 0);
        }
        if (downArrowFlash) {
            Globals.instance.uiSprite.drawFrame(g, 28, slideX + (screenWidth >> 1) - 8, arrowDownY, 0);
            downArrowFlash = false;
        } else {
            Globals.instance.uiSprite.drawFrame(g, 27, slideX + (screenWidth >> 1) - 8, arrowDownY, 0);
        }
        int count;
        // Skills on this page are the rest of the table after page * 16, capped at 16. With 20
        // names, page 0 shows 16 and page 1 shows 4; a page past the end gives a count of 0 or
        // less and draws no names.
        if ((count = skillTable.names.length - page * skillsPerPage) > skillsPerPage) {
            count = skillsPerPage;
        }

        for (int i = 0; i < count; ++i) {
            g.setColor(16777215);
            g.setFont(font);

            // Three states, using the same rule as the learn check in update. Learned skills get
            // colour 6422314 and a filled circle. Skills blocked by level or by an unlearned
            // prerequisite get 5787985 and an outline. Learnable skills are white with an outline.
            if (ReviveScene.player.hasFlag(page * skillsPerPage + i)) {
                g.setColor(6422314);
                g.drawString(skillTable.names[page * skillsPerPage + i], slideX + skillNameX + (screenWidth >> 1) * (i % 2), skillNameY + (i / 2) * rowHeight, 20);
                g.fillArc(slideX + skillDotX + (screenWidth >> 1) * (i % 2), skillRowY + (i / 2) * rowHeight, 5, 5, 0, 360);
            } else {
                if ((ReviveScene.player.getLevel() < skillTable.levelReqs[page * skillsPerPage + i]
                        || skillTable.prereqIds[page * skillsPerPage + i] != -1
                        && !ReviveScene.player.hasFlag(skillTable.prereqIds[page * skillsPerPage + i]))) {
                    g.setColor(5787985);
                    g.drawString(skillTable.names[page * skillsPerPage + i], slideX + skillNameX + (screenWidth >> 1) * (i % 2), skillNameY + (i / 2) * rowHeight, 20);
                    g.drawArc(slideX + skillDotX + (screenWidth >> 1) * (i % 2), skillRowY + (i / 2) * rowHeight, 5, 5, 0, 360);
                } else {
                    g.setColor(16777215);
                    g.drawString(skillTable.names[page * skillsPerPage + i], slideX + skillNameX + (screenWidth >> 1) * (i % 2), skillNameY + (i / 2) * rowHeight, 20);
                    g.drawArc(slideX + skillDotX + (screenWidth >> 1) * (i % 2), skillRowY + (i / 2) * rowHeight, 5, 5, 0, 360);
                }
            }
        }

        drawFooter(g);
    }

    /**
     * Draws the grid plus the selected slot's details. It marks the cell with uiSprite frame 0 and
     * reloads selectedSlot from the inventory at cursor. For a non-empty slot it fills a 75-pixel
     * panel shifted down by y.
     */
    private void drawItemDetail(Graphics g, int x, int y) {
        drawInventoryGrid(g, 0, 0);
        int col = cursor % 4;
        int row = cursor / 4;
        Globals.instance.uiSprite.drawFrame(g, 0, slotInsetX + slotPad + col * slotStepX, slotInsetY + slotPad + row * slotStepY, 0);
        selectedSlot = Globals.instance.inventory.getSlot(cursor);
        if (selectedSlot != null) {
            BitmapFont.fillPanel(g, 0, y + screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);

            switch (selectedSlot.kind) {
                case 1: {
                    g.setColor(16777215);
                    g.setFont(font);
                    // Items show their name and then the wrapped description, one font height per
                    // line below the name.
                    g.drawString(itemTable.names[selectedSlot.id], 5, y + screenHeight - 80, 20);
                    String[] lines = BitmapFont.wrapText(itemTable.descriptions[selectedSlot.id], descWrapWidth,
                            font.charWidth('阿'), font.charWidth('8'));
                    for (int i = 0; i < lines.length; ++i) {
                        g.drawString(lines[i], 8, y + screenHeight - 80 + font.getHeight() * (i + 1), 20);
                    }
                    break;
                }
                case 2: {
                    WeaponData weapon = weaponTable.getWeapon(selectedSlot.id);

                    g.setColor(16777215);
                    g.setFont(font);
                    g.drawString(weapon.name, 5, y + screenHeight - 80, 20);

                    int value = weapon.getDamage(selectedSlot.level);
                    int ammo = weapon.getAmmoLimit(selectedSlot.level);
                    int crit = weapon.getCritRate(selectedSlot.level);

                    // Armour (weapon kind 3) shows damage / 100 as a percentage reduction, so 2500
                    // reads 25%. It returns before the level pips are drawn.
                    if (weapon.kind == 3) {
                        g.drawString(new StringBuffer("伤害值减少 ").append(value / 100).append("%").toString(),
                                8, y + screenHeight - 80 + font.getHeight(), 20);
                        return;
                    } else if (selectedSlot.id == 0) {
                        g.setColor(16777215);
                        g.setFont(font);
                        g.drawString(new StringBuffer("攻击力").append(value).append(" 暴击").append(crit).toString(),
                                8, y + screenHeight - 80 + font.getHeight() + 14, 20);
                    } else {
                        g.setColor(16777215);
                        g.setFont(font);
                        g.drawString(new StringBuffer("攻击力").append(value).append(" 载弹").append(ammo).append(" 暴击").append(crit).toString(),
                                8, y + screenHeight - 80 + font.getHeight() + 14, 20);
                    }

                    // Pip slots depend on the catalogue id: 4 gives 2, 0 gives 3 and all others 5.
                    // Filled frames for the level are then drawn over the first slots.
                    int iconCount;
                    switch (weapon.id) {
                        case 4:
                            iconCount = 2;
                            break;
                        case 0:
                            iconCount = 3;
                            break;
                        default:
                            iconCount = 5;
                            break;
                    }

                    // Empty pip frames are drawn first, then a filled frame for each level over
                    // the first slots, 15 pixels apart. A level above the slot count draws past
                    // the empty pips.
                    for (int i = 0; i < iconCount; ++i) {
                        Globals.instance.uiSprite.drawFrame(g, 4, 5 + i * 15, y + screenHeight - 80 + font.getHeight(), 0);
                    }

                    int level = selectedSlot.level;
                    for (int i = 0; i < level; ++i) {
                        Globals.instance.uiSprite.drawFrame(g, 5, 5 + i * 15, y + screenHeight - 80 + font.getHeight(), 0);
                    }
                    break;
                }
            }
        }
    }

    private void drawInventoryGrid(Graphics g, int x, int y) {
        g.setColor(16777215);
        g.setFont(font);
        g.drawString(new StringBuffer("$").append(ReviveScene.player.getGold()).toString(), x + moneyX, y + moneyY, 36);

        // First pass, over all 12 cells: a filled square, then for an existing slot its icon, a
        // count at the cell's bottom-left (anchor 36), and an E at its bottom-right (anchor 40)
        // when equipped is 1. The cell index row * 4 + col matches the cursor numbering.
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 4; ++col) {
                g.setColor(3749945);
                g.fillRect(x + slotInsetX + slotPad + col * slotStepX, y + slotInsetY + slotPad + row * slotStepY,
                        slotSize, slotSize);
                InventorySlot slot;
                if ((slot = Globals.instance.inventory.getSlot(row * 4 + col)) != null) {
                    switch (slot.kind) {
                        case 1:
                            Globals.instance.itemIcons.drawFrame(g, itemTable.icons[slot.id],
                                    x + slotInsetX + slotPad + col * slotStepX, y + slotInsetY + slotPad + row * slotStepY, 0);
                            g.setColor(16777215);
                            g.setFont(font);
                            g.drawString(new StringBuffer().append(slot.count).toString(),
                                    x + slotInsetX + slotPad + 1 + col * slotStepX, y + slotInsetY + slotSize + row * slotStepY, 36);
                            break;
                        case 2:
                            WeaponData weapon = weaponTable.getWeapon(slot.id);
                            Globals.instance.itemIcons.drawFrame(g, weapon.iconId, x + slotInsetX + slotPad + col * slotStepX,
                                    y + slotInsetY + slotPad + row * slotStepY, 0);

                            // A weapon shows its count only when the slot id is not 0 and the
                            // weapon is not armour.
                            if (slot.id != 0 && weapon.kind != 3) {
                                g.setColor(16777215);
                                g.setFont(font);
                                g.drawString(new StringBuffer().append(slot.count).toString(),
                                        x + slotInsetX + slotPad + 1 + col * slotStepX, y + slotInsetY + slotSize + row * slotStepY, 36);
                            }
                            break;
                    }
                    if (slot.equipped == 1) {
                        g.setColor(16777215);
                        g.setFont(font);
                        g.drawString("E", x + slotInsetX + slotPad - 1 + slotSize + col * slotStepX,
                                y + slotInsetY + slotSize + row * slotStepY, 40);
                    }
                }
            }
        }

        // Second pass: cell frames are drawn over all contents, offset by the inset only.
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 4; ++col) {
                Globals.instance.uiSprite.drawFrame(g, 1, x + slotInsetX + col * slotStepX, y + slotInsetY + row * slotStepY, 0);
            }
        }

        drawFooter(g);
        Globals.instance.menuSprite.drawFrame(g, 2, 0, 0, 0);
        // The side arrows of mode 3 are drawn only in frames where the pointer is pressed, and the
        // pressed flags are cleared only then.
        if (isPointerPressed()) {
            if (rightArrowPressed) {
                Globals.instance.uiSprite.drawFrame(g, 32, 225, 118, 0);
                rightArrowPressed = false;
            } else {
                Globals.instance.uiSprite.drawFrame(g, 31, 225, 118, 0);
            }
            if (leftArrowPressed) {
                Globals.instance.uiSprite.drawFrame(g, 34, 0, 118, 0);
                leftArrowPressed = false;
            } else {
                Globals.instance.uiSprite.drawFrame(g, 33, 0, 118, 0);
            }
        }
    }

    /**
     * Draws uiSprite frames 6 and 8 at (0, screenHeight) and (screenWidth, screenHeight).
     */
    private static void drawFooter(Graphics g) {
        Globals.instance.uiSprite.drawFrame(g, 6, 0, screenHeight, 0);
        Globals.instance.uiSprite.drawFrame(g, 8, screenWidth, screenHeight, 0);
    }

    /**
     * Records the mode being left, so the back paths of modes 6, 7 and 8 can return to it.
     */
    private void setMode(int newMode) {
        previousMode = mode;
        mode = newMode;
    }

    /**
     * Clears the equipped flag on every weapon slot of the same class, target slot included:
     * armour (kind 3) with armour, and kinds 1 and 2 together. It then marks slotIndex as
     * equipped, so slotIndex must hold a non-null slot.
     */
    private static void equipWeapon(WeaponData weapon, int slotIndex) {
        int slotCount = Globals.instance.inventory.getSlotCount();

        for (int i = 0; i < slotCount; ++i) {
            InventorySlot s;
            if ((s = Globals.instance.inventory.getSlot(i)) != null) {
                if (s.kind == 2) {
                    WeaponData w = Globals.instance.weaponTable.getWeapon(s.id);
                    if (weapon.kind == 3) {
                        if (w.kind != 3) {
                            continue;
                        }
                    } else {
                        if (w.kind != 1 && w.kind != 2) {
                            continue;
                        }
                    }
                    s.equipped = 0;
                }
            }
        }

        InventorySlot slot = Globals.instance.inventory.getSlot(slotIndex);
        slot.equipped = 1;

        // A non-armour weapon updates the HUD entry and the player's current slot, and ends a reload.
        if (weapon.kind != 3) {
            ReviveScene.player.attackHandler.equip(slot.id, weapon.getDamage(slot.level), weapon.getEffect(0), slot.level, 0, weapon.getCritRate(slot.level));
            ReviveScene.player.setWeaponSlot(slotIndex);
            ReviveScene.player.endReload();
            return;
        } else {
            // Armour looks its record up again by the slot's id and sets the defence modifier to
            // its level-0 damage / 100, so 1500 gives 15.
            weapon = Globals.instance.weaponTable.getWeapon(slot.id);
            ReviveScene.player.setDefenseMod(weapon.getDamage(0) / 100);
        }
    }

    /**
     * Clears the equipped flag on weapon slots of kinds 1 and 2 only, equips the slot at slotIndex
     * and sets up attackHandler from its weapon and level. Unlike equipWeapon, it does not call
     * setWeaponSlot or endReload, and slotIndex must hold a weapon slot.
     */
    public static void equipSlot(int slotIndex) {
        int slotCount = Globals.instance.inventory.getSlotCount();

        for (int i = 0; i < slotCount; ++i) {
            InventorySlot s;
            if ((s = Globals.instance.inventory.getSlot(i)) != null) {
                if (s.kind == 2) {
                    WeaponData w = Globals.instance.weaponTable.getWeapon(s.id);
                    if (w.kind != 1 && w.kind != 2) {
                        continue;
                    }
                    s.equipped = 0;
                }
            }
        }

        InventorySlot slot = Globals.instance.inventory.getSlot(slotIndex);
        slot.equipped = 1;
        WeaponData weapon = Globals.instance.weaponTable.getWeapon(slot.id);
        ReviveScene.player.attackHandler.equip(slot.id, weapon.getDamage(slot.level), weapon.getEffect(0), slot.level, 0, weapon.getCritRate(slot.level));
    }

    /**
     * Takes one unit from the first slot holding item id 8 of kind 1 and returns true. If none is
     * held it returns false and changes nothing.
     */
    public final boolean useItem() {
        int slotIdx;
        if ((slotIdx = findSlot(8, 1)) != -1) {
            Globals.instance.inventory.remove(slotIdx, 1);
            return true;
        }
        return false;
    }

    /**
     * Linear scan that returns the first slot index whose id and kind both match, or -1 when none
     * does, which includes an empty inventory.
     */
    private static int findSlot(int id, int type) {
        int size = Globals.instance.inventory.getSlotCount();
        int idx = -1;

        for (int i = 0; i < size; ++i) {
            InventorySlot s = Globals.instance.inventory.getSlot(i);

            if (s == null || s.id != id || s.kind != type) {
                continue;
            }
            idx = i;
            break;
        }

        return idx;
    }

    /** Ends a reload of weapon weaponId with one of its ammo boxes. */
    public final boolean finishReload(int weaponId) {
        int slotIdx;
        if ((slotIdx = findAmmo(weaponId)) == -1) {
            return false;
        } else {
            // Weapon 2 pairs with item 9, which useAmmoBox also leaves unconsumed. For every other
            // weapon, one unit is taken before the refill.
            if (weaponId != 2) {
                Globals.instance.inventory.remove(slotIdx, 1);
            }
            // The refill targets the first weapon slot with this id and sets its count to the ammo
            // limit for its level. If no such slot exists, false is returned after the ammo unit
            // was already taken.
            int slotCount = Globals.instance.inventory.getSlotCount();

            for (int i = 0; i < slotCount; ++i) {
                InventorySlot s = Globals.instance.inventory.getSlot(i);
                if (s == null || s.id != weaponId || s.kind != 2) {
                    continue;
                }

                s.count = Globals.instance.weaponTable.getWeapon(s.id).getAmmoLimit(s.level);
                return true;
            }

            return false;
        }
    }

    /**
     * Refills the weapon paired with ammo item itemId to its level's ammo limit and returns true.
     * Item ids other than 9 to 12, or no matching weapon slot, return false and change nothing.
     */
    private boolean useAmmoBox(int itemId) {
        int slotIdx = -1;

        switch (itemId) {
            case 9:
                slotIdx = findSlot(2, 2);
                break;
            case 10:
                slotIdx = findSlot(1, 2);
                break;
            case 11:
                slotIdx = findSlot(3, 2);
                break;
            case 12:
                slotIdx = findSlot(4, 2);
                break;
        }

        if (slotIdx == -1) {
            return false;
        }

        InventorySlot s = Globals.instance.inventory.getSlot(slotIdx);
        // findSlot has already matched id and kind, so these checks repeat that match before the
        // refill.
        switch (itemId) {
            case 9:
                if (s.id == 2 && s.kind == 2) {
                    s.count = Globals.instance.weaponTable.getWeapon(s.id).getAmmoLimit(s.level);
                    return true;
                }
                break;
            case 10:
                if (s.id == 1 && s.kind == 2) {
                    s.count = Globals.instance.weaponTable.getWeapon(s.id).getAmmoLimit(s.level);
                    return true;
                }
                break;
            case 11:
                if (s.id == 3 && s.kind == 2) {
                    s.count = Globals.instance.weaponTable.getWeapon(s.id).getAmmoLimit(s.level);
                    return true;
                }
                break;
            case 12:
                if (s.id == 4 && s.kind == 2) {
                    s.count = Globals.instance.weaponTable.getWeapon(s.id).getAmmoLimit(s.level);
                    return true;
                }
                break;
        }

        return false;
    }

    /** Spends a first-aid potion on a hero who just died. */
    public final boolean useRevive() {
        // Delegates to useItem, so the unit taken is from the first slot holding item id 8.
        return useItem();
    }

    public final int findAmmo(int weaponId) {
        int idx = -1;

        // Weapon ids 1 to 4 map to ammo item ids 10, 9, 11 and 12. finishReload then refills the
        // weapon with this id, and useAmmoBox uses the same pairs (item 10 with weapon 1, 9 with 2,
        // 11 with 3, 12 with 4), so both tables must change together. Any other id yields -1.
        switch (weaponId) {
            case 1:
                idx = findSlot(10, 1);
                break;
            case 2:
                idx = findSlot(9, 1);
                break;
            case 3:
                idx = findSlot(11, 1);
                break;
            case 4:
                idx = findSlot(12, 1);
                break;
        }

        return idx;
    }
}
