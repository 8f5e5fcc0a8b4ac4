/*
 * Runs the shop screen, where the player buys items and weapons from fixed lists, sells from a
 * 12-slot inventory grid and upgrades owned weapons. enterSlot sets the static tab and category
 * from a slot id. load resets the selection and counts the list. After that, update reads taps and
 * keys each frame, and paint draws the view for the current tab and step. Buy and sell use step 0
 * for the list, 1 for a confirm dialog, 2 for a quantity panel and 3 for a result message; upgrade
 * uses steps 0 and 1 for input. Every change to gold, inventory and weapon level goes through
 * Globals.instance and ReviveScene.player, and the single instance from getInstance keeps its
 * other fields between visits.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import com.topdgame.aquarius.BaseScene;
import com.topdgame.aquarius.BitmapFont;
import com.topdgame.aquarius.Geometry;
import com.topdgame.aquarius.PakLoader;
import com.topdgame.aquarius.SpriteSheet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The static layout fields are only read in this class, so they act as constants for drawing. The
 * pointer hit boxes in update are separate literal rectangles and do not follow these fields, so
 * moving a drawn element does not move the area that responds to a tap. tab and category are
 * static and package-visible, so enterSlot's choice outlives any one visit and is shared with
 * every caller.
 */
public final class ShopScreen2 extends BaseScene
{
    // ==================== 静态 UI 布局常量 ====================
    /** 标题栏金币显示 X */
    private static         int  goldX              = 130;
    /** 标题栏金币显示 Y */
    private static         int  goldY              = 48;

    /** 列表每页可见项数 */
    private static         int  rowsPerPage        = 3;
    /** 列表区域向上箭头绘制 Y */
    private static         int  upArrowY           = 40;
    /** 列表区域向下箭头绘制 Y */
    private static         int  downArrowY         = 144;

    /** 买入置标题 Y */
    private static         int  titleY             = 17;
    /** 卖出页标题 Y */
    private static        int   sellTitleY        =   17;

    /** 商品列表首行 Y */
    private static         int  listStartY         = 68;
    /** 商品列表行间距 */
    private static         int  rowHeight          = 34;
    /** 价格文本基准 X */
    private static         int  priceX              = 129;
    /** 价格文本基准 Y */
    private static         int  priceY              = 70;
    /** 升级价格显示 X */
    private static         int  upgradePriceX       = 129;
    /** 名称文本基准 X */
    private static         int  nameX               = 128;
    /** 名称文本基准 Y */
    private static         int  nameY               = 52;
    /** 文本换行宽度 */
    private static         int  wrapWidth           = 200;

    /** 卖出背包网格起始 X */
    private static         int  gridX              =  6;
    /** 卖出背包网格起始 Y */
    private static         int  gridY              =  51;
    /** 卖出网格格子内边距 */
    private static         int  gridPadding         =2;
    /** 卖出网格单元横向步进 */
    private static         int  cellStepX         =42;
    /** 卖出网格单元纵向步进 */
    private static         int  cellStepY          = 41;
    /** 卖出网格格子尺寸 */
    private static         int  cellSize           = 33;

    // ==================== 数量选择面板布局常量 ====================

    /** 提示文字起始 X */
    private static        int   hintX           =  11;
    /** 提示文字起始 Y */
    private static         int  hintY            = 98;

    /** +10/-10 按钮 X */
    private static         int  upDownX            = 139;
    /** +10 按钮 Y */
    private static         int  upY          =   93;
    /** 左按钮 X 坐标 */
    private static        int   minusX          =  125;
    /** 左右按钮 Y 坐标 */
    private static         int  leftRightY         = 102;
    /** 右按钮 X 坐标 */
    private static        int   plusX          = 159;
    /** -10 按钮 Y 坐标 */
    private static         int  downY         = 118;
    /** 数量显示框 X */
    private static         int  countX            = 134;
    /** 数量显示框 Y */
    private static         int  countY             = 102;
    /** 数量显示框宽度 */
    private static         int  countBoxWidth      = 22;
    /** 数量显示框高度 */
    private static         int  countBoxHeight     = 13;

    /** 面板 X */
    private static         int  panelX             = 6;
    /** 面板 Y */
    private static         int  panelY            = 90;
    /** 面板宽度 */
    private static         int  panelWidth         = 160;
    /** 面板高度 */
    private static         int  panelHeight       = 102;

    /** 当前商店页签：0=购买，1=出售，2=升级 */
    static int tab = 0;
    // ===========================================================

    /** 状态索引（不同业务子页使用）——用于记录当前状态 */
    private int   step = 0;

    /**
     * sprites[0] is loaded once in the constructor; sprites[1] is set to the UI sheet on every
     * load().
     */
    private SpriteSheet[] sprites;

    // 引用 GameState 中的数据表
    private ItemTable       itemTable;
    /**
     * Both tables are taken from the GameState once, when the single instance is built.
     */
    private PakFile weapons;

    // 当前选中项在列表上的索引（用于上下箭头切换）
    private int itemIndex;

    // 列表项数
    private int itemCount;

    /** 确认/取消选项焦点：true=在"确认"按钮上，false=在"取消"按钮上 */
    private boolean confirmFocus ;

    /**
     * Set when the list selection moves up, whether by the up key or by the upper arrow box.
     * paintBuyList and paintUpgradeList draw the up arrow with frame 30 while it is set, and frame
     * 29 otherwise, and clear it at the end of the paint. The pressed look therefore lasts one
     * painted frame per move.
     */
    private boolean scrolledUp ;

    /**
     * The downward twin of scrolledUp. It selects frame 28 over 27 for the down arrow and is
     * cleared by the same two list painters, so it only affects the paint that follows a downward
     * move.
     */
    private boolean scrolledDown;

    /** 商品分类：0=道具，1=武器 */
    static int     category;

    /** 购买/出售数量 */
    private int   quantity;

    // ===================== 数量按钮按下标记 =====================
    private boolean minusPressed;
    /**
     * Each flag is set on a quantity change and cleared at the end of paintQuantityPanel, giving a
     * one-paint pressed frame.
     */
    private boolean    plusPressed;
    /**
     * Selects frame 30 over 29 for the upper button of the quantity panel, drawn at (upDownX,
     * upY). It is set by the +10 tap box or the up key in the buy and sell quantity steps.
     */
    private boolean plusTenPressed;
    /**
     * Selects frame 28 over 27 for the lower button of the quantity panel at (upDownX, downY). It
     * is set by the -10 tap box or the down key.
     */
    private boolean   minusTenPressed;

    /** 卖出页当前选中的背包项引用 */
    private InventorySlot selectedSlot;
    // =======================================================

    // 升级页：可升级的武器背包项
    private InventorySlot[] ownedSlots = new InventorySlot[12];

    /** 列表当前页 */
    private int page ;

    // ======================================================
    private Image background;

    /**
     * There is a single shared screen. Its fields persist between visits except what load()
     * resets.
     */
    private static ShopScreen2 instance;

    /**
     * Creates the screen on the first call only, and every later call returns that same object.
     * The constructor reads tables from Globals.instance and loads a sprite sheet, so
     * Globals.instance must already hold its tables when this is first called.
     */
    public static ShopScreen2 getInstance()
    {
        if(instance == null)
            instance = new ShopScreen2();
        return instance;
    }

    /**
     * Weapon-table indices offered for sale, in table order with 3 and 4 left out. For a table of
     * 8 weapons it holds 0, 1, 2, 5, 6 and 7, so list position 3 buys weapon 5. Values are stored
     * as bytes, so only indices up to 127 keep their value.
     */
    private byte[]weaponIds;
    /**
     * Item-table indices offered for sale, in table order with 11 and 12 left out. For 14 names it
     * holds 0 to 10 and 13. List position is mapped through this array to itemTable.names, icons
     * and priceOf.
     */
    private byte[] itemIds;
    /**
     * Text for the step-3 panel of the buy and sell tabs. Each purchase or sale attempt that ends
     * in step 3 writes it first. load does not reset it, so it keeps its last value between visits
     * until the next write.
     */
    private String message ;

    /** 卖出页右箭头点击高亮 */
    private boolean rightFlash;
    /** 卖出页左箭头点击高亮 */
    private boolean leftFlash;

    /**
     * Builds the filtered id lists and loads the weapon sprite sheet once; sprites[1] waits for
     * load().
     */
    private ShopScreen2()
    {
        super(7);

        int count, total;

        // message starts as an empty string, not null, so the step-3 panel has text to draw even
        // before any purchase has written a result.
        this.message = "";
        this.rightFlash = false;
        this.leftFlash = false;
        // sprites has two slots: [0] is loaded at the end of this constructor and [1] is filled in
        // load().
        sprites = new SpriteSheet[2];

        // The two tables are captured here and read through these fields in most of the class. A
        // few places read Globals.instance.weaponTable directly, so the two paths agree only while
        // Globals.instance holds the same table objects.
        itemTable = Globals.instance.itemTable;
        weapons = Globals.instance.weaponTable;

        // total is the full weapon count and count is the filtered length, two shorter because
        // indices 3 and 4 are skipped. With 8 weapons, count is 6. listPos advances only for kept
        // indices, so it ends equal to count.
        total = count = Globals.instance.weaponTable.getCount();
        count -= 2;
        int listPos = 0;
        weaponIds = new byte[count];
        for (int i = 0; i < total; i++)
        {
            // The table needs at least 5 weapons for the sizes to match. With 4 weapons, count is
            // 2 but indices 0, 1 and 2 are kept, and the third store at listPos falls past the end
            // of weaponIds.
            if (i == 3 || i == 4)
            {
                continue;
            }
            weaponIds[listPos] = (byte)i;
            listPos++;
        }
        // Items are filtered the same way. names.length gives the count and indices 11 and 12 are
        // skipped, so itemIds has two fewer entries. This needs at least 13 names: with 12 names,
        // count is 10 but 11 indices are kept.
        total = count = Globals.instance.itemTable.names.length;
        count -= 2;
        listPos = 0;
        itemIds = new byte[count];
        for (int i = 0; i < total; i++)
        {
            if (i == 11 || i == 12)
            {
                continue;
            }
            itemIds[listPos] = (byte)i;
            listPos++;
        }
        // sprites[0] holds the Arms sheet for the life of the instance. Both list painters draw
        // its frame itemIndex % rowsPerPage at the origin, so the sheet needs at least rowsPerPage
        // frames. unload does not release it.
        sprites[0] = PakLoader.load(null, "/176/Arms.pak", true, 1);
    }

    /**
     * Paints in layers: the mirrored background, the gold total, the view chosen by tab and step,
     * and finally two corner frames from the UI sheet. Dialog and quantity steps first repaint the
     * list or the sell dialog under them, so each step is drawn whole every frame with no state
     * kept between frames except the flash and press flags.
     */
    public final void paint(Graphics g)
    {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);
        // One quarter-screen background fills the four corners by mirroring: top-right as stored,
        // top-left flipped horizontally, bottom-left flipped both ways, bottom-right flipped
        // vertically. background is set in load() and cleared in unload(), so paint relies on
        // load() having run since the last unload().
        dg.drawImage(background, screenWidth, 0, Graphics.TOP | Graphics.RIGHT, 0);//顶部两个
        dg.drawImage(background, 0, 0, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
        dg.drawImage(background, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.FLIP_VERTICAL);
        dg.drawImage(background, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT, DirectGraphics.FLIP_VERTICAL);
        g.setColor(0xFFFFFF);
        g.setFont(font);
        // Gold is read fresh from the player on every paint, so a purchase or upgrade shows its
        // new total on the next frame. The BOTTOM anchor puts the text's lower edge at goldY, 48.
        g.drawString("$" + ReviveScene.player.getGold(), goldX, goldY, Graphics.BOTTOM | Graphics.LEFT);
        // 根据商店 tab + 子页执行不同的绘制流程
        switch (tab)
        {
            // Buy tab. Steps 1 to 3 all repaint the list first, so the selected row and the arrows
            // stay visible behind the dialog, the quantity panel or the message.
            case 0:
            {
                switch (step)
                {
                    case 0:
                        paintBuyList(g);
                        break;
                    case 1:
                        paintBuyConfirm(g);
                        break;
                    case 2:
                    {
                        paintBuyList(g);
                        paintQuantityPanel(g);
                        break;
                    }
                    case 3:
                    {
                        paintBuyList(g);

                        // The message panel is 75 high and ends 10 above the bottom edge. With a
                        // 320-high screen it spans y 235 to 310, and the message at screenHeight -
                        // 70 starts 5 pixels below the panel's top, centred horizontally.
                        BitmapFont.fillPanel(g, 0, screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);
                        g.setColor(0xFFFFFF);
                        g.setFont(font);
                        g.drawString(message, (screenWidth >> 1), screenHeight - 70, Graphics.TOP | Graphics.HCENTER);
                        break;
                    }
                }
                break;
            }
            // Sell tab. Unlike buy, step 2 draws the sell dialog under the quantity panel, so the
            // item's per-unit price text is painted before the panel covers part of it.
            case 1:
                // Sell tab
                switch (step)
                {
                    case 0:
                        paintSellList(g);
                        break;
                    case 1:
                        paintSellConfirm(g);
                        break;
                    case 2:
                    {
                        paintSellConfirm(g);
                        paintQuantityPanel(g);
                        break;
                    }
                    // Step 3 here shows refusals such as selling an equipped weapon, drawn over
                    // the grid with the same 75-high panel as the buy tab.
                    case 3:
                    {
                        paintSellList(g);

                        BitmapFont.fillPanel(g, 0, screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);
                        g.setColor(0xFFFFFF);
                        g.setFont(font);
                        g.drawString(message, (screenWidth >> 1), screenHeight - 70, Graphics.TOP | Graphics.HCENTER);
                        break;
                    }
                }
                break;
            // Upgrade tab. Step 1 draws the list, then a 90-high panel previewing the next level's
            // stats with upgrade and cancel buttons, laid out like the buy dialog.
            case 2:
                // Upgrade tab
                switch (step)
                {
                    case 0:
                        paintUpgradeList(g);
                        break;
                    case 1:
                    {
                        // The preview uses the level after the current one, so a level-0 weapon
                        // shows level-1 stats. itemIndex is within the filled part of ownedSlots
                        // here because update enters step 1 only when itemCount is above 0 and the
                        // index stays below itemCount.
                        int level = (ownedSlots[itemIndex].level+1);
                        int id = ownedSlots[itemIndex].id;
                        // 上面部分显示：武器列表（与 paintUpgradeList 相同）
                        WeaponData wd = Globals.instance.weaponTable.getWeapon(id);
                        paintUpgradeList(g);
                        // This panel is 90 high, 15 more than the other dialogs, so the heading at
                        // screenHeight - 95 and two stat rows, one and two font heights lower, fit
                        // above the buttons at screenHeight - 30.
                        BitmapFont.fillPanel(g, 0, screenHeight - 10 - 90, screenWidth, 90, 2909022, 2, 4076338);
                        g.setColor(0xFFFFFF);
                        g.setFont(font);
                        g.drawString("下一等级的属性", (screenWidth >> 1), screenHeight - 80 - 15, Graphics.TOP | Graphics.HCENTER);
                        // The rows depend on weapon id. Ids 1 to 4 print damage, crit rate and
                        // ammo limit. Id 0 prints damage and crit rate plus a combo line. Any
                        // other id prints only the heading, which does not arise from update,
                        // since it opens this step only for ids 0 to 4.
                        switch (id)
                        {
                            case 0:
                            {
                                g.drawString("攻击力:" + wd.getDamage(level), 10, screenHeight - 80 - 15 + font.getHeight(), Graphics.TOP | Graphics.LEFT);
                                g.drawString("爆击率:" + wd.getCritRate(level), screenWidth >> 1, screenHeight - 80 - 15 + font.getHeight(), Graphics.TOP | Graphics.LEFT);
                                // level is already the next level. For id 0 the dialog opens only
                                // below level 3, so a weapon at level 0, 1 or 2 previews 1, 2 or 3
                                // and gets the two-, three- or four-hit line. No case handles
                                // other values, which draw nothing here.
                                switch (level)
                                {
                                    case 1:
                                    {
                                        g.drawString("二段攻击", 120, screenHeight - 80 - 15 + 2*font.getHeight(), Graphics.TOP | Graphics.HCENTER);
                                        break;
                                    }
                                    case 2:
                                    {
                                        g.drawString("三段攻击", 120, screenHeight - 80 - 15 + 2*font.getHeight(), Graphics.TOP | Graphics.HCENTER);
                                        break;
                                    }
                                    case 3:
                                    {
                                        g.drawString("四段攻击", 120, screenHeight - 80 - 15 + 2*font.getHeight(), Graphics.TOP | Graphics.HCENTER);
                                        break;
                                    }
                                }
                                break;
                            }
                            case 1:
                            case 2:
                            case 3:
                            {
                                g.drawString("攻击力:" + wd.getDamage(level), 10, screenHeight - 80 - 15 + font.getHeight(), Graphics.TOP | Graphics.LEFT);
                                g.drawString("爆击率:" + wd.getCritRate(level), screenWidth >> 1, screenHeight - 80 - 15 + font.getHeight(), Graphics.TOP | Graphics.LEFT);
                                g.drawString("子弹上限:" + wd.getAmmoLimit(level), 10, screenHeight - 80 - 15 + 2*font.getHeight(), Graphics.TOP | Graphics.LEFT);
                                break;
                            }
                            case 4:
                            {
                                g.drawString("攻击力:" + wd.getDamage(level), 10, screenHeight - 80 - 15 + font.getHeight(), Graphics.TOP | Graphics.LEFT);
                                g.drawString("爆击率:" + wd.getCritRate(level), screenWidth >> 1, screenHeight - 80 - 15 + font.getHeight(), Graphics.TOP | Graphics.LEFT);
                                g.drawString("子弹上限:" + wd.getAmmoLimit(level), 10, screenHeight - 80 - 15 + 2*font.getHeight(), Graphics.TOP | Graphics.LEFT);
                                break;
                            }
                        }
                        // 底部按钮（确认/取消）
                        if (confirmFocus)
                        {
                            Globals.instance.uiSprite.drawFrame(g, 2, 30, screenHeight - 30, 0);
                            Globals.instance.uiSprite.drawFrame(g, 3, screenWidth-74,screenHeight - 30, 0);
                            Globals.instance.highlightFont.drawString(g, "升级", 40, screenHeight - 29, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
                            Globals.instance.plainFont.drawString(g, "取消", screenWidth - 40, screenHeight - 29, Graphics.TOP | Graphics.RIGHT, 0xFFFFFF);
                        } else
                        {
                            Globals.instance.uiSprite.drawFrame(g, 3, 30,screenHeight - 30, 0);
                            Globals.instance.uiSprite.drawFrame(g, 2, screenWidth-74,screenHeight - 30, 0);
                            Globals.instance.plainFont.drawString(g, "升级", 40, screenHeight - 29, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
                            Globals.instance.highlightFont.drawString(g, "取消", screenWidth - 40, screenHeight - 29, Graphics.TOP | Graphics.RIGHT, 0xFFFFFF);
                        }
                        break;
                    }
                    case 2:
                    {
                        paintSellConfirm(g);
                        paintQuantityPanel(g);
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
                break;
            default:
            {
                break;
            }
        }
        // Drawn after every tab and step, anchored at the bottom corners, so these two frames stay
        // above any panel. The tap boxes in update at those corners line up with them.
        Globals.instance.uiSprite.drawFrame(g, 6, 0, screenHeight, 0);
        Globals.instance.uiSprite.drawFrame(g, 8, screenWidth, screenHeight, 0);
    }

    /**
     * Only the background reference is dropped; load() must run again before the next paint.
     */
    public final void unload()
    {
        this.background = null;
    }

    /**
     * The one screen sits in slots 7 to 11, and the slot it is entered as picks the view: 7 item
     * buy, 8 item sell, 9 weapon buy, 10 weapon sell, 11 weapon upgrade.
     */
    public final void enterSlot(int id)
    {
        if (id == 11)
        {
            tab = 2;
        }
        else
        {
            // For ids 7 to 10, the low bit of id - 7 picks the tab and the next bit picks the
            // category. 9 gives 2 % 2 = 0 and 2 / 2 = 1, weapon buy. 10 gives 1 and 1, weapon
            // sell. Id 11 sets only tab, so category keeps its previous value. Ids above 11 would
            // give category 2 or more, for which load counts nothing and the list painters draw no
            // rows.
            tab = (id - 7) % 2;
            category = (id - 7) / 2;
        }
    }

    /**
     * Runs on each visit. It resets selection, paging and dialog focus, takes the background and
     * UI sheet from the GameState, and recounts the list for the current tab and category. quantity,
     * selectedSlot and message are not reset here.
     */
    public final void load()
    {
        // Resetting step and itemIndex means each visit starts on the list with the first entry
        // selected. scrolledUp, the press flags and the flash flags are left as they were; the
        // painters clear them anyway.
        this.step = 0;
        this.itemIndex = 0;
        this.confirmFocus = true;

        this.page = 0;          // UI,当前页
        this.itemCount = 0;     // 数据，当前总数
        // background must be fetched again on each visit because unload drops it, and paint draws
        // it with no null check.
        this.background = Globals.instance.backgroundImage;
        // sprites[1] is the same sheet as Globals.instance.uiSprite, which other parts of paint
        // use directly. The list arrows and the quantity buttons go through this slot.
        sprites[1] = Globals.instance.uiSprite;
        // 根据当前 tab 初始化列表计数/分页
        if (tab == 2)
        {
            // The upgrade list collects weapon slots (kind 2) whose table entry has kind 1 or
            // 2, except id 5, in inventory order. ownedSlots has room for 12, so at most 12 slots
            // may qualify. Entries past itemCount keep whatever an earlier visit left, so readers
            // must stay below itemCount.
            int size = Globals.instance.inventory.getSlotCount();
            // Slots are scanned from index 0 up to getSlotCount() - 1 in inventory order. Empty
            // slots come back as null and are skipped, as are non-weapon slots.
            for (int i = 0; i < size; i++)
            {
                InventorySlot slot = Globals.instance.inventory.getSlot(i);
                if (slot != null && slot.kind == 2)
                {
                    // The weapon entry is used without a null check, so every weapon slot id has
                    // to exist in the weapon table. Only table kinds 1 and 2 qualify, and weapon
                    // id 5 is skipped even when its kind matches.
                    WeaponData wd = Globals.instance.weaponTable.getWeapon(slot.id);
                    if (wd.kind == 1 || wd.kind == 2)
                    {
                        if (slot.id == 5)
                        {
                            continue;
                        }
                        ownedSlots[itemCount] = slot;
                        itemCount++;
                    }
                }
            }
            // The upgrade tab ends here. Its itemCount comes only from the scan above, and
            // category plays no part. A bag with no qualifying weapon leaves itemCount 0, which
            // update checks before opening the dialog.
            return;
        }
        else
        {
            switch (category)
            {
                case 0:
                    // While the player's task id is 1, the item list is cut to its first entry,
                    // itemIds[0], because itemCount limits both scrolling and painting. Otherwise
                    // all filtered items are listed.
                    if (ReviveScene.player.getTaskId() == 1)
                    {
                        itemCount = 1;
                    }
                    else
                    {
                        itemCount = itemIds.length;
                    }
                    break;
                case 1:
                    // Weapon buy shows every filtered weapon, with no task check.
                    itemCount = weaponIds.length;
                    break;
            }
        }
    }

    /**
     * Runs one frame of input for the current tab and step. It returns BACK to leave the
     * shop, otherwise STAY.
     */
    public final int update()
    {
        // Within each step's block, taps are handled first and keys after them in the same frame.
        // A tap that changes step does not stop the key checks below it, which still run with the
        // old block's meaning. The only exceptions are the break statements inside the
        // weapon-purchase and weapon-sale branches.
        switch (tab)
        {
            case 0:
                switch (step)
                {
                    case 0:
                    {
                        // 商品列表页：上下移动索引 + 确认/返回
                        if (isPointerPressed())
                        {
                            // Fixed touch boxes for the list. The 40x30 box at the bottom left
                            // opens the buy dialog and the one at the bottom right leaves the
                            // shop. The 29x17 boxes at (106, 52) and (106, 227) step the selection
                            // up and down.
                            if (Geometry.containsPoint(0, 290, 40, 30, getPointerX(), getPointerY()))
                            {
                                // 购买按钮（屏幕左下）
                                this.confirmFocus = true;
                                this.step         = 1;
                            }
                            else if (Geometry.containsPoint(screenWidth - 40, 290, 40, 30, getPointerX(), getPointerY()))
                            {
                                // 返回按钮（屏幕右下）
                                return BACK;
                            }
                            else if (Geometry.containsPoint(106, 52, 29, 17, getPointerX(), getPointerY()))
                            {
                                // Moving up stops at 0. page is recomputed from the new index, so
                                // with rowsPerPage 3, moving from index 3 to 2 brings back page 0.
                                itemIndex = (itemIndex <= 0 ? itemIndex : itemIndex - 1);
                                this.scrolledUp = true;
                                page = itemIndex / rowsPerPage;
                            }
                            else if (Geometry.containsPoint(106, 227, 29, 17, getPointerX(), getPointerY()))
                            {
                                // Moving down stops at itemCount - 1. With 5 items, index 3
                                // becomes 4, and index 4 stays because 4 > 3. An empty list keeps
                                // index 0, since 0 > -2.
                                itemIndex = (itemIndex > itemCount - 2 ? itemIndex : itemIndex + 1);
                                this.scrolledDown = true;
                                page = itemIndex / rowsPerPage;
                            }
                        }
                        // The keys repeat the tap moves, including the page update, so the list
                        // painters see a page that matches itemIndex whichever input moved it.
                        if(isKeyHeld(1))
                        {
                            // 上移索引
                            itemIndex = itemIndex <= 0 ? itemIndex : itemIndex - 1;
                            this.scrolledUp= true;
                            page = itemIndex / rowsPerPage;
                        }
                        if(isKeyHeld(2))
                        {
                            // 下移索引
                            itemIndex = itemIndex > itemCount - 2 ? itemIndex : itemIndex + 1;
                            this.scrolledDown = true;
                            page = itemIndex / rowsPerPage;
                        }
                        // 按确认进入购买确认步骤
                        if (isKeyPressed(16) || isKeyPressed(1024) || isKeyPressed(131072))
                        {
                            this.confirmFocus = true;
                            this.step          = 1;
                        }
                        // On the list this key leaves the shop. In steps 1 and 2 the same key only
                        // goes back one step.
                        if (isKeyPressed(262144))
                        {
                            // 返回
                            return BACK;
                        }
                        break;
                    }
                    case 1:
                    {
                        // 购买确认对话框：左右切换确认/取消焦点；武器直接购买，道具进入数量选择
                        if (isPointerPressed())
                        {
                            // Step-1 tap boxes. The bottom-left corner acts on whichever button
                            // has focus, and the bottom-right corner cancels. The two boxes at y
                            // 268, at x 24 and 160, choose buy or cancel directly, whatever the
                            // focus.
                            if (Geometry.containsPoint(0, 300, 40, 20, getPointerX(), getPointerY()))
                            {
                                if (this.confirmFocus)
                                {
                                    // quantity starts at 1 before the category check. Weapons are
                                    // bought one at a time right away, and items go to the
                                    // quantity panel with 1 already chosen.
                                    this.quantity = 1;

                                        if (category == 1)
                                        {
                                            // step is set to 3 before the outcome is known. Each
                                            // branch below writes message, so the panel shows
                                            // success, a full bag or too little gold.
                                            this.step = 3;
                                            WeaponData wd = weapons.getWeapon(weaponIds[itemIndex]);
                                            // quantity is 1 on this path, so price is one weapon's
                                            // buy price from getPrice(true). A weapon priced 250
                                            // needs at least 250 gold.
                                            int price = quantity * wd.getPrice(true);
                                            if (ReviveScene.player.getGold() >= price)
                                            {
                                                // The new weapon slot is given wd.getAmmoLimit(0),
                                                // the limit at level 0, as its count. Gold is taken
                                                // only when the bag had room.
                                                if (Globals.instance.inventory.addItem((byte) 2, wd.id, wd.getAmmoLimit(0)))
                                                {
                                                    ReviveScene.player.addGold(-price);
                                                    this.message ="购买成功";
                                                }
                                                else
                                                {
                                                    this.message = "包裹已满";
                                                }
                                            }
                                            else
                                            {
                                                this.message = "你没那么多钱";
                                            }
                                            // This break leaves the switch over step, so the key
                                            // checks later in this block are skipped for the frame
                                            // in which a weapon was bought by tap.
                                            break;
                                        }
                                        else
                                        {
                                            // Items open the quantity panel, and the purchase
                                            // happens there.
                                            this.step          = 2;
                                        }
                                }
                                else
                                {
                                    // 取消
                                    this.step = 0;
                                }
                            }
                            else if (Geometry.containsPoint(screenWidth - 40, 300, 40, 20, getPointerX(), getPointerY()))
                            {
                                // 取消
                                this.step = 0;
                            }
                            else if (Geometry.containsPoint(24, 268, 60, 30, getPointerX(), getPointerY()))
                            {
                                // 确认
                                this.quantity = 1;

                                // The same purchase as the corner-box path above, reached by
                                // tapping the buy button itself rather than the corner.
                                if (category == 1)
                                {
                                    this.step = 3;
                                    WeaponData wd = weapons.getWeapon(weaponIds[itemIndex]);
                                    int price = quantity * wd.getPrice(true);
                                    if (ReviveScene.player.getGold() >= price)
                                    {
                                        if (Globals.instance.inventory.addItem((byte) 2, wd.id, wd.getAmmoLimit(0)))
                                        {
                                            ReviveScene.player.addGold(-price);
                                            this.message ="购买成功";
                                        }
                                        else
                                        {
                                            this.message = "包裹已满";
                                        }
                                    }
                                    else
                                    {
                                        this.message = "你没那么多钱";
                                    }
                                    // As on the corner path, this break ends the step switch for
                                    // this frame.
                                    break;
                                }
                                else
                                {
                                    this.step          = 2;
                                }
                            }
                            else if (Geometry.containsPoint(160, 268, 60, 30, getPointerX(), getPointerY()))
                            {
                                // 取消
                                this.step = 0;
                            }
                        }
                        // The left key focuses buy and the right key focuses cancel, matching the
                        // drawn order of buy on the left and cancel on the right.
                        if (isKeyPressed(4))
                        {
                            this.confirmFocus = true;
                        }
                        if (isKeyPressed(8))
                        {
                            this.confirmFocus = false;
                        }
                        // With focus on buy this repeats the tap purchase. With focus on cancel it
                        // returns to the list.
                        if (isKeyPressed(16) || isKeyPressed(131072) || isKeyPressed(1024))
                        {
                            if (this.confirmFocus)
                            {
                                    this.quantity = 1;
                                    if (category == 1)
                                    {
                                        this.step = 3;
                                        WeaponData wd = weapons.getWeapon(weaponIds[itemIndex]);
                                        int price = quantity * wd.getPrice(true);
                                        if (ReviveScene.player.getGold() >= price)
                                        {
                                            if (Globals.instance.inventory.addItem((byte) 2, wd.id, wd.getAmmoLimit(0)))
                                            {
                                                ReviveScene.player.addGold(-price);
                                                this.message ="购买成功";
                                            }
                                            else
                                            {
                                                this.message = "包裹已满";
                                            }
                                        }
                                        else
                                        {
                                            this.message = "你没那么多钱";
                                        }
                                        // Leaves the step switch after a keyed weapon purchase, so
                                        // the back-key check below does not run in that frame.
                                        break;
                                    }
                                    else
                                    {
                                        this.step          = 2;
                                    }
                            }
                            else
                            {
                                // 取消确认：返回步骤 0
                                this.step = 0;
                            }
                        }
                        if (isKeyPressed(262144))
                        {
                            // 返回
                            this.step = 0;
                        }
                        break;
                    }
                    // Buy quantity stays in 1 to 200. The +1 and +10 moves cap at 200 and the -1
                    // and -10 moves floor at 1, so 195 + 10 gives 200 and 5 - 10 gives 1.
                    case 2:
                    {
                        // 数量调节
                        if (isPointerPressed())
                        {
                            // Quantity-panel tap boxes. The 24x16 box at the bottom left buys and
                            // the one at the bottom right goes back to the list. Boxes at (180,
                            // 180) and (180, 212) are +10 and -10, and boxes at (160, 190) and
                            // (208, 190) are -1 and +1.
                            if (Geometry.containsPoint(0, 304, 24, 16, getPointerX(), getPointerY()))
                            {
                                // 执行购买到背包
                                switch (category)
                                {
                                    case 0:
                                    {
                                        // Item cost is quantity times the buy price from
                                        // priceOf(index, true). Twelve units at 15 cost 180, and
                                        // the purchase goes ahead only when gold is at least that.
                                        int price = quantity*itemTable.priceOf(itemIds[itemIndex],true);
                                        if (ReviveScene.player.getGold() >= price)
                                        {
                                                // The inventory receives the table's item id from
                                                // itemTable.ids, not the list index.
                                                // Trigger.reportItem and the gold deduction happen
                                                // only when addItem accepts the stack, so a full bag
                                                // costs nothing.
                                                if (Globals.instance.inventory.addItem((byte) 1, itemTable.ids[itemIds[itemIndex]], quantity))
                                                {
                                                    Trigger.reportItem(itemTable.ids[itemIds[itemIndex]], quantity);
                                                    ReviveScene.player.setGold(ReviveScene.player.getGold() - price);
                                                    this.message ="购买成功";
                                                }
                                                else
                                                {
                                                    this.message = "包裹已满";
                                                }
                                        }
                                        else
                                        {
                                            this.message = "你没那么多钱";
                                        }
                                        break;
                                    }
                                    case 1:
                                    {
                                        WeaponData wd = weapons.getWeapon(weaponIds[itemIndex]);
                                        int price = quantity * wd.getPrice(true);
                                        if (ReviveScene.player.getGold() >= price)
                                        {
                                            if (Globals.instance.inventory.addItem((byte) 2, wd.id, quantity))
                                            {
                                                ReviveScene.player.setGold(ReviveScene.player.getGold() - price);
                                                this.message ="购买成功";
                                            }
                                            else
                                            {
                                                this.message = "包裹已满";
                                            }
                                        }
                                        else
                                        {
                                            this.message = "你没那么多钱";
                                        }
                                        break;
                                    }
                                }
                                // Step 3 follows any attempt, so the message is shown whether the
                                // purchase succeeded, the bag was full or gold was short.
                                this.step = 3;
                            }
                            else if (Geometry.containsPoint(216, 304, 24, 16, getPointerX(), getPointerY()))
                            {
                                // 返回商品选择
                                this.step = 0;
                            }
                            else if (Geometry.containsPoint(180, 180, 20, 28, getPointerX(), getPointerY()))
                            {
                                // "+10" 按钮：不超过 200
                                this.plusTenPressed = true;
                                // +10 clamps at 200, so 193 becomes 200 instead of 203.
                                quantity = (quantity + 10 > 200 ? 200 : quantity + 10);
                            }
                            else if (Geometry.containsPoint(180, 212, 20, 28, getPointerX(), getPointerY()))
                            {
                                // "-10" 按钮：不小于 1
                                this.minusTenPressed = true;
                                // -10 floors at 1, so 7 becomes 1. A quantity of 0 cannot be
                                // bought through this panel.
                                quantity = (quantity - 10 <= 0 ? 1 : quantity - 10);
                            }
                            else if (Geometry.containsPoint(160, 190, 28, 20, getPointerX(), getPointerY()))
                            {
                                // "-1" 按钮：不小于 1
                                this.minusPressed = true;
                                quantity = (quantity - 1 <= 0 ? 1 : quantity - 1);
                            }
                            else if (Geometry.containsPoint(208, 190, 28, 20, getPointerX(), getPointerY()))
                            {
                                // "+1" 按钮：不超过 200
                                this.plusPressed = true;
                                quantity = (quantity + 1 > 200 ? 200 : quantity + 1);
                            }
                        }
                        // RIGHT/LEFT/UP/DOWN 键调节数量，并设置按下标记
                        if(isKeyHeld(8))
                        {
                            // 增加 1
                            this.plusPressed = true;
                            // Right key +1, capped at 200, with the same pressed flag the +1 tap
                            // box sets.
                            quantity = (quantity + 1 > 200 ? 200 : quantity + 1);
                        }
                        if(isKeyHeld(4))
                        {
                            // 减少 1
                            this.minusPressed = true;
                            // Left key -1, floored at 1.
                            quantity = (quantity - 1 <= 0 ? 1 : quantity - 1);
                        }
                        if(isKeyHeld(1))
                        {
                            // 增加 10
                            this.plusTenPressed = true;
                            quantity = (quantity + 10 > 200 ? 200 : quantity + 10);
                        }
                        if(isKeyHeld(2))
                        {
                            // 减少 10
                            this.minusTenPressed = true;
                            quantity = (quantity - 10 <= 0 ? 1 : quantity - 10);
                        }
                        // 确认：执行购买到背包
                        if (isKeyPressed(131072) || isKeyPressed(16) || isKeyPressed(1024))
                        {
                            switch (category)
                            {
                                case 0:
                                {
                                    int price = quantity*itemTable.priceOf(itemIds[itemIndex],true);
                                    if (ReviveScene.player.getGold() >= price)
                                    {
                                        if (Globals.instance.inventory.addItem((byte) 1, itemTable.ids[itemIds[itemIndex]], quantity))
                                        {
                                            Trigger.reportItem(itemTable.ids[itemIds[itemIndex]], quantity);
                                            ReviveScene.player.setGold(ReviveScene.player.getGold() - price);
                                            this.message ="购买成功";
                                        }
                                        else
                                        {
                                            this.message = "包裹已满";
                                        }
                                    }
                                    else
                                    {
                                        this.message = "你没那么多钱";
                                    }
                                    break;
                                }
                                case 1:
                                {
                                    WeaponData wd = weapons.getWeapon(weaponIds[itemIndex]);
                                    int price = quantity * wd.getPrice(true);
                                    if (ReviveScene.player.getGold() >= price)
                                    {
                                        if (Globals.instance.inventory.addItem((byte) 2, wd.id, quantity))
                                        {
                                            ReviveScene.player.setGold(ReviveScene.player.getGold() - price);
                                            this.message ="购买成功";
                                        }
                                        else
                                        {
                                            this.message = "包裹已满";
                                        }
                                    }
                                    else
                                    {
                                        this.message = "你没那么多钱";
                                    }
                                    break;
                                }
                            }
                            this.step = 3;
                        }
                        // Back from the panel returns to the confirm dialog, one step up, while
                        // the bottom-right tap box goes straight to the list.
                        if (isKeyPressed(262144))
                        {
                            // 返回到确认对话框
                            this.step = 1;
                        }
                        // For weapons the quantity is forced back to 1 at the end of each frame of
                        // this step, after every adjustment above.
                        if (category == 1)
                        {
                            this.quantity = 1;
                        }
                        break;
                    }
                    // The message closes on any tap, since the box is the whole screen, or on a
                    // key checked by the mask below. The list is painted again from the next
                    // frame.
                    case 3:
                    {
                        if (isPointerPressed())
                        {
                            // The rectangle is the whole screen, so a tap anywhere closes the
                            // message.
                            if (Geometry.containsPoint(0, 0, screenWidth, screenHeight, getPointerX(), getPointerY()))
                            {
                                // 返回到商品选择列表
                                this.step = 0;
                            }
                        }
                        if (isKeyPressed(1048575))
                        {
                            // 任意键返回
                            this.step = 0;
                        }
                        break;
                    }
                }
                break;
            case 1:
                switch (step)
                {
                    // The sell grid maps itemIndex 0 to 11 onto inventory slots in reading order,
                    // four per row, so index 6 is row 1, column 2. Grid cells have no tap boxes
                    // here; taps only move through the side arrows or hit the corner boxes.
                    case 0:
                    {
                        if (isPointerPressed())
                        {
                            if (Geometry.containsPoint(0, 300, 40, 20, getPointerX(), getPointerY()))
                            {
                                this.confirmFocus = true;
                                // Only a filled slot opens the dialog. selectedSlot keeps this
                                // reference for steps 1 and 2, which read its kind, count, id and
                                // equipped fields without a null check.
                                selectedSlot = Globals.instance.inventory.getSlot(itemIndex);
                                if (selectedSlot != null)
                                {
                                    this.step = 1;
                                }
                            }
                            else if (Geometry.containsPoint(screenWidth - 40, 300, 40, 20, getPointerX(), getPointerY()))
                            {
                                return BACK;
                            }
                            else if (Geometry.containsPoint(0, 118, 15, 21, getPointerX(), getPointerY()))
                            {
                                this.leftFlash = true;
                                this.itemIndex = (itemIndex > 0 ? itemIndex - 1 : 0);
                            }
                            else if (Geometry.containsPoint(225, 118, 15, 21, getPointerX(), getPointerY()))
                            {
                                this.rightFlash = true;
                                // Right stops at slot 11, the last cell of the 4 by 3 grid.
                                this.itemIndex = (itemIndex < 11 ? itemIndex + 1 : 11);
                            }
                        }

                        // Up and down move a whole row of four and stop at the edge rows. Index 2
                        // stays on up and index 9 stays on down, while index 5 goes to 1 on up or
                        // to 9 on down.
                        if (isKeyHeld(1))
                        {
                            itemIndex = (itemIndex < 4 ? itemIndex : itemIndex - 4);
                        }
                        if (isKeyHeld(2))
                        {
                            itemIndex = (itemIndex > 7 ? itemIndex : itemIndex + 4);
                        }
                        // Left and right move one slot and wrap across row ends, clamped to 0 to
                        // 11, so index 3 with right becomes 4, the first cell of row 1.
                        if (isKeyHeld(8))
                        {
                            itemIndex = (itemIndex < 11 ? itemIndex + 1 : 11);
                        }
                        if (isKeyHeld(4))
                        {
                            itemIndex = (itemIndex > 0 ? itemIndex - 1 : 0);
                        }
                        if (isKeyPressed(16) || isKeyPressed(131072) || isKeyPressed(1024))
                        {
                            this.confirmFocus = true;
                            selectedSlot = Globals.instance.inventory.getSlot(itemIndex);
                            if (selectedSlot != null)
                            {
                                this.step = 1;
                            }
                        }
                        // Back from the grid leaves the shop, as on the buy list.
                        if (isKeyPressed(262144))
                        {
                            return BACK;
                        }
                        break;
                    }
                    case 1:
                    {
                        if (isPointerPressed())
                        {
                            if (Geometry.containsPoint(0, 300, 40, 20, getPointerX(), getPointerY()))
                            {
                                // Items, kind 1, open the quantity panel starting at the whole
                                // stack. A weapon, kind 2, sells at once if it is not equipped,
                                // and otherwise shows a refusal. Other kinds leave the dialog
                                // open.
                                switch (selectedSlot.kind)
                                {
                                    case 1:
                                    {
                                        this.quantity = selectedSlot.count;
                                        this.step          = 2;
                                        break;
                                    }
                                    case 2:
                                    {
                                        if (selectedSlot.equipped == 0)
                                        {
                                            // getPrice(false) is the sell price, the figure the
                                            // dialog text offers.
                                            WeaponData wd = weapons.getWeapon(selectedSlot.id);
                                            int price = wd.getPrice(false);
                                            if (ReviveScene.player.hasFlag(8))
                                            {

                                            }
                                            this.quantity = 1;
                                            ReviveScene.player.addGold(price);
                                            // remove is given the grid index and the slot's whole
                                            // count, so the weapon slot is emptied in one step.
                                            Globals.instance.inventory.remove(itemIndex, selectedSlot.count);
                                            this.step = 0;
                                            // This break ends the switch on kind, so the step-3
                                            // refusal below runs only when equipped is not 0.
                                            break;
                                        }
                                        // An equipped weapon stays in the bag, and step 3 shows
                                        // the reason until any tap or a key in the step-3 mask.
                                        this.step = 3;
                                        message = "你不能这样处理已装备的物品";
                                        break;
                                    }
                                }
                            }
                            else if (Geometry.containsPoint(screenWidth - 40, 300, 40, 20, getPointerX(), getPointerY()))
                            {
                                this.step = 0;
                            }
                            else if (Geometry.containsPoint(24, 290, 60, 25, getPointerX(), getPointerY()))
                            {
                                switch (selectedSlot.kind)
                                {
                                    case 1:
                                    {
                                        this.quantity = selectedSlot.count;
                                        this.step          = 2;
                                        break;
                                    }
                                    case 2:
                                    {
                                        if (selectedSlot.equipped == 0)
                                        {
                                            WeaponData wd = weapons.getWeapon(selectedSlot.id);
                                            int price = wd.getPrice(false);
                                            if (ReviveScene.player.hasFlag(8))
                                            {

                                            }
                                            this.quantity =1;
                                            ReviveScene.player.addGold(price);
                                            Globals.instance.inventory.remove(itemIndex, selectedSlot.count);
                                            this.step = 0;
                                            break;
                                        }
                                        this.step = 3;
                                        message = "你不能这样处理已装备的物品";
                                        break;
                                    }
                                }
                            }
                            else if (Geometry.containsPoint(160, 290, 60, 25, getPointerX(), getPointerY()))
                            {
                                this.step = 0;
                            }
                        }
                        // Focus moves like in the buy dialog: left picks sell and right picks
                        // cancel.
                        if (isKeyPressed(4))
                        {
                            this.confirmFocus = true;
                        }
                        if (isKeyPressed(8))
                        {
                            this.confirmFocus = false;
                        }
                        // Confirm acts on the focused button. The kind switch below is the same as
                        // the tap paths.
                        if (isKeyPressed(16) || isKeyPressed(131072) || isKeyPressed(1024))
                        {
                            if (this.confirmFocus)
                            {
                                switch (selectedSlot.kind)
                                {
                                    case 1:
                                    {
                                        this.quantity = selectedSlot.count;
                                        this.step          = 2; // select quantity
                                        break;
                                    }
                                    case 2:
                                    {
                                        if (selectedSlot.equipped == 0)
                                        {
                                            WeaponData wd = weapons.getWeapon(selectedSlot.id);
                                            int price = wd.getPrice(false);
                                            if (ReviveScene.player.hasFlag(8))
                                            {

                                            }
                                            this.quantity=1;
                                            ReviveScene.player.addGold(price);
                                            Globals.instance.inventory.remove(itemIndex, selectedSlot.count);
                                            this.step = 0;
                                            break;
                                        }
                                        this.step = 3;
                                        message = "你不能这样处理已装备的物品";
                                        break;
                                    }
                                }
                            }
                            else
                            {
                                this.step = 0;
                            }
                        }
                        if (isKeyPressed(262144))
                        {
                            this.step = 0;
                        }
                        break;
                    }
                    // Sell quantity stays in 0 to selectedSlot.count. With 7 in the stack, +10
                    // from 3 gives 7 and -10 from 3 gives 0. Keys change the amount, and taps act
                    // only on the two corner boxes.
                    case 2:
                    {
                        if (isKeyHeld(8))
                        {
                            this.plusPressed = true;
                            this.quantity = (quantity + 1 > selectedSlot.count ? selectedSlot.count : quantity + 1);
                        }
                        if (isKeyHeld(4))
                        {
                            this.minusPressed = true;
                            this.quantity = (quantity - 1 <= 0 ? 0 : quantity - 1);
                        }
                        if (isKeyHeld(1))
                        {
                            this.plusTenPressed = true;
                            this.quantity = (quantity + 10 > selectedSlot.count ? selectedSlot.count : quantity + 10);
                        }
                        if (isKeyHeld(2))
                        {
                            this.minusTenPressed = true;
                            this.quantity = (quantity - 10 <= 0 ? 0 : quantity - 10);
                        }
                        // Confirm sells the chosen amount from the slot at itemIndex. 0 is a
                        // reachable quantity, and it pays 0 and passes 0 to remove.
                        if (isKeyPressed(131072) || isKeyPressed(16) || isKeyPressed(1024) || isPointerPressed() && Geometry.containsPoint(0, 304, 24, 16, getPointerX(), getPointerY()))
                        {
                            int price = 0;
                            switch (selectedSlot.kind)
                            {
                                case 1:
                                {
                                    // Items pay quantity times the per-unit sell price, so 4 units
                                    // at 10 pay 40, and Trigger.reportItem gets the negative
                                    // count.
                                    price = quantity * itemTable.priceOf(selectedSlot.id, false);
                                    Trigger.reportItem(selectedSlot.id, -quantity);
                                    break;
                                }
                                case 2:
                                {
                                    // Weapons normally never reach this panel, because step 1
                                    // sells them directly. If one does, it pays quantity times its
                                    // sell price.
                                    WeaponData wd = weapons.getWeapon(selectedSlot.id);
                                        price = quantity*wd.getPrice(false);
                                    break;
                                }
                            }
                            if (ReviveScene.player.hasFlag(8))
                            {
                                    
                            }
                            ReviveScene.player.addGold(price);
                            // remove uses the same grid index the dialog showed, itemIndex, not a
                            // position stored in selectedSlot.
                            Globals.instance.inventory.remove(itemIndex, quantity);
                            // After a sale the grid is shown again with no result message.
                            this.step = 0;
                        }
                        // Back returns to the sell dialog without selling. The corner boxes act as
                        // the soft keys, as on the buy panel.
                        if (isKeyPressed(262144) || isPointerPressed() && Geometry.containsPoint(216, 304, 24, 16, getPointerX(), getPointerY()))
                        {
                            this.step = 1;
                        }
                        break;
                    }
                    // The sell message closes like the buy message, on a tap anywhere or a key in
                    // the mask below.
                    case 3:
                    {
                        if (isPointerPressed())
                        {
                            if (Geometry.containsPoint(0, 0, screenWidth, screenHeight, getPointerX(), getPointerY()))
                            {
                                this.step = 0;
                            }
                        }
                        if (isKeyPressed(16777215))
                        {
                            this.step = 0;
                        }
                        break;
                    }
                }
                break;
            case 2:
            {
                switch (step)
                {
                    // Each weapon id has a level cap: id 0 stops at 3, ids 1 to 3 at 5 and id 4 at
                    // 2. A weapon at its cap, or with another id, does not open the dialog, so the
                    // choice is silently ignored.
                    case 0:
                    {
                        if (isPointerPressed())
                        {
                            if (itemCount > 0 && Geometry.containsPoint(0, 300, 40, 20, getPointerX(), getPointerY()))
                            {
                                // An empty list opens nothing; load() fills the entries
                                // 0..itemCount-1.
                                byte level = (ownedSlots[itemIndex].level);
                                // The level is read from the slot itself, so an upgrade made here
                                // changes that inventory slot and is seen by the next paint and
                                // the next check.
                                int id = ownedSlots[itemIndex].id;
                                switch (id)
                                {
                                    case 0:
                                    {
                                        if (level < 3)
                                        {
                                            this.confirmFocus = true;
                                            this.step = 1;
                                        }
                                        break;
                                    }
                                    case 1:
                                    case 2:
                                    case 3:
                                    {
                                        if (level < 5)
                                        {
                                            this.confirmFocus = true;
                                            this.step = 1;
                                        }
                                        break;
                                    }
                                    case 4:
                                    {
                                        if (level < 2)
                                        {
                                            this.confirmFocus = true;
                                            this.step = 1;
                                        }
                                        break;
                                    }
                                }
                            }
                            else if (Geometry.containsPoint(screenWidth - 40, 300, 40, 20, getPointerX(), getPointerY()))
                            {
                                // return
                                return BACK;
                            }
                            else if (Geometry.containsPoint(106, 52, 29, 17, getPointerX(), getPointerY()))
                            {
                                // List movement and paging work as on the buy list, bounded by
                                // itemCount from the latest load.
                                itemIndex = (itemIndex <= 0 ? itemIndex : itemIndex - 1);
                                this.scrolledUp = true;
                                page = itemIndex / rowsPerPage;
                            }
                            else if (Geometry.containsPoint(106, 227, 29, 17, getPointerX(), getPointerY()))
                            {
                                itemIndex = (itemIndex > itemCount - 2 ? itemIndex : itemIndex + 1);
                                this.scrolledDown = true;
                                page = itemIndex / rowsPerPage;
                            }
                        }

                        // UP/DN navigation, set scroll flags
                        if(isKeyHeld(1))
                        {
                            itemIndex = (itemIndex <= 0 ? itemIndex : itemIndex - 1);
                            this.scrolledUp =true;
                            page = itemIndex / rowsPerPage;
                        }
                        if(isKeyHeld(2))
                        {
                            itemIndex = (itemIndex > itemCount - 2 ? itemIndex : itemIndex + 1);
                            this.scrolledDown = true;
                            page = itemIndex / rowsPerPage;
                        }
                        // The keyed open needs a non-empty list, the same guard the tap path uses,
                        // because ownedSlots entries at or past itemCount are not refreshed by
                        // load.
                        if (itemCount > 0 && (isKeyPressed(16) || isKeyPressed(1024) || isKeyPressed(131072)))
                        {
                            byte level = (ownedSlots[itemIndex].level);
                            int id = ownedSlots[itemIndex].id;
                            switch (id)
                            {
                                case 0:
                                {
                                    if (level < 3)
                                    {
                                        this.confirmFocus = true;
                                        this.step = 1;
                                    }
                                    break;
                                }
                                case 1:
                                case 2:
                                case 3:
                                {
                                    if (level < 5)
                                    {
                                        this.confirmFocus = true;
                                        this.step = 1;
                                    }
                                    break;
                                }
                                case 4:
                                {
                                    if (level < 2)
                                    {
                                        this.confirmFocus = true;
                                        this.step = 1;
                                    }
                                    break;
                                }
                            }
                        }
                        if (isKeyPressed(262144))
                        {
                            // Back from the upgrade list leaves the shop.
                            return BACK;
                        }
                        break;
                    }
                    case 1:
                    {
                        // Every upgrade path charges getUpgradeCost for the current level, then
                        // raises the level by one up to the same caps used to open the dialog.
                        // When gold is short nothing changes, but the dialog still closes.
                        if (isPointerPressed())
                        {
                            if (Geometry.containsPoint(0, 300, 40, 20, getPointerX(), getPointerY()))
                            {
                                // Confirm
                                this.step = 0;

                                if (this.confirmFocus)
                                {
                                    byte level = (ownedSlots[itemIndex].level);
                                    int id = ownedSlots[itemIndex].id;
                                    int gold = ReviveScene.player.getGold();
                                    WeaponData wd = Globals.instance.weaponTable.getWeapon(id);
                                    switch (id)
                                    {
                                        case 0:
                                        {
                                            // Cost is read for the level before the raise, so a
                                            // level-2 weapon pays getUpgradeCost(2) and becomes
                                            // level 3. The cost is looked up twice, once for the
                                            // check and once for the charge.
                                            if (gold >= wd.getUpgradeCost(level))
                                            {
                                                ReviveScene.player.addGold(-wd.getUpgradeCost(level));
                                                // The comparison uses the level read before payment.
                                                // A weapon at or over the cap would be set to the
                                                // cap instead of going higher.
                                                if (level >= 3)
                                                {
                                                    ownedSlots[itemIndex].level = 3;
                                                }
                                                else
                                                {
                                                    ownedSlots[itemIndex].level++;
                                                }
                                            }
                                            break;
                                        }
                                        case 1:
                                        case 2:
                                        case 3:
                                        {
                                            if (gold >= wd.getUpgradeCost(level))
                                            {
                                                ReviveScene.player.addGold(-wd.getUpgradeCost(level));
                                                if (level >= 5)
                                                {
                                                    ownedSlots[itemIndex].level = 5;
                                                }
                                                else
                                                {
                                                    ownedSlots[itemIndex].level++;
                                                }
                                            }
                                            break;
                                        }
                                        case 4:
                                        {
                                            if (gold >= wd.getUpgradeCost(level))
                                            {
                                                ReviveScene.player.addGold(-wd.getUpgradeCost(level));
                                                if (level >= 2)
                                                {
                                                    ownedSlots[itemIndex].level = 2;
                                                }
                                                else
                                                {
                                                    ownedSlots[itemIndex].level++;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    // The equipped weapon takes its new stats, as on the key path.
                                    Hud.refresh();
                                }
                                else
                                {
                                    this.step = 0;
                                }
                            }
                            else if (Geometry.containsPoint(screenWidth - 40, 300, 40, 20, getPointerX(), getPointerY()))
                            {
                                this.step = 0;
                            }
                            else if (Geometry.containsPoint(24, 275, 60, 25, getPointerX(), getPointerY()))
                            {
                                    byte level = (ownedSlots[itemIndex].level);
                                    int id = ownedSlots[itemIndex].id;
                                    int gold = ReviveScene.player.getGold();
                                    WeaponData wd = Globals.instance.weaponTable.getWeapon(id);
                                    switch (id)
                                    {
                                        case 0:
                                        {
                                            if (gold >= wd.getUpgradeCost(level))
                                            {
                                                ReviveScene.player.addGold(-wd.getUpgradeCost(level));
                                                if (level >= 3)
                                                {
                                                    ownedSlots[itemIndex].level = 3;
                                                }
                                                else
                                                {
                                                    ownedSlots[itemIndex].level++;
                                                }
                                            }
                                            break;
                                        }
                                        case 1:
                                        case 2:
                                        case 3:
                                        {
                                            if (gold >= wd.getUpgradeCost(level))
                                            {
                                                ReviveScene.player.addGold(-wd.getUpgradeCost(level));
                                                if (level >= 5)
                                                {
                                                    ownedSlots[itemIndex].level = 5;
                                                }
                                                else
                                                {
                                                    ownedSlots[itemIndex].level++;
                                                }
                                            }
                                            break;
                                        }
                                        case 4:
                                        {
                                            if (gold >= wd.getUpgradeCost(level))
                                            {
                                                ReviveScene.player.addGold(-wd.getUpgradeCost(level));
                                                if (level >= 2)
                                                {
                                                    ownedSlots[itemIndex].level = 2;
                                                }
                                                else
                                                {
                                                    ownedSlots[itemIndex].level++;
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    Hud.refresh();
                                this.step = 0;
                            }
                            else if (Geometry.containsPoint(160, 275, 60, 25, getPointerX(), getPointerY()))
                            {
                                this.step = 0;
                            }
                            
                        }
                        // Focus moves like in the other dialogs: left picks upgrade and right
                        // picks cancel.
                        if (isKeyPressed(4))
                        {
                            this.confirmFocus = true;
                        }
                        if (isKeyPressed(8))
                        {
                            this.confirmFocus = false;
                        }
                        // step is set to 0 before the focus check, so the dialog closes whether
                        // focus was on upgrade or on cancel.
                        if (isKeyPressed(16) || isKeyPressed(131072) || isKeyPressed(1024))
                        {
                            this.step = 0;

                            if (this.confirmFocus)
                            {
                                byte level = (ownedSlots[itemIndex].level);
                                int id = ownedSlots[itemIndex].id;
                                int gold = ReviveScene.player.getGold();
                                WeaponData wd = Globals.instance.weaponTable.getWeapon(id);
                                switch (id)
                                {
                                    case 0:
                                    {
                                        if (gold >= wd.getUpgradeCost(level))
                                        {
                                            ReviveScene.player.addGold(-wd.getUpgradeCost(level));
                                            if (level >= 3)
                                            {
                                                ownedSlots[itemIndex].level = 3;
                                            }
                                            else
                                            {
                                                ownedSlots[itemIndex].level++;
                                            }
                                            // The key path refreshes the HUD only after a paid
                                            // upgrade, and it also passes the new gold total to
                                            // Hud.setMoney, which the tap paths do not call.
                                            Hud.refresh();
                                            Hud.setMoney(ReviveScene.player.getGold());
                                        }
                                        break;
                                    }
                                    case 1:
                                    case 2:
                                    case 3:
                                    {
                                        if (gold >= wd.getUpgradeCost(level))
                                        {
                                            ReviveScene.player.addGold(-wd.getUpgradeCost(level));
                                            if (level >= 5)
                                            {
                                                ownedSlots[itemIndex].level = 5;
                                            }
                                            else
                                            {
                                                ownedSlots[itemIndex].level++;
                                            }
                                            Hud.refresh();
                                            Hud.setMoney(ReviveScene.player.getGold());
                                        }
                                        break;
                                    }
                                    case 4:
                                    {
                                        if (gold >= wd.getUpgradeCost(level))
                                        {
                                            ReviveScene.player.addGold(-wd.getUpgradeCost(level));
                                            if (level >= 2)
                                            {
                                                ownedSlots[itemIndex].level = 2;
                                            }
                                            else
                                            {
                                                ownedSlots[itemIndex].level++;
                                            }
                                            Hud.refresh();
                                            Hud.setMoney(ReviveScene.player.getGold());
                                        }
                                        break;
                                    }
                                }
                            }
                        }
                        // Back closes the upgrade dialog without spending gold.
                        if (isKeyPressed(262144))
                        {
                            this.step = 0;
                        }
                        break;
                    }
                    default:
                    {

                    }
                }
                break;
            }
        }
        return STAY;
    }

    /**
     * Draws the visible page of the buy list. Arrows appear when rows lie above or below the
     * selection. Then comes the Arms frame for the selection's row within the page, and up to
     * rowsPerPage rows taken from the filtered id list for the category. Both scroll flags are
     * cleared at the end.
     */
    private void paintBuyList(Graphics g)
    {
        // Arrows follow the selection, not the page. The up arrow shows whenever itemIndex is
        // above 0, even on page 0.
        if (itemIndex > 0)
        {
            if (scrolledUp)
                sprites[1].drawFrame(g, 30, screenWidth / 2 - 8, upArrowY, 0);
            else
                sprites[1].drawFrame(g, 29, screenWidth / 2 - 8, upArrowY, 0);
        }
        // The down arrow shows until the last entry is selected. With itemCount 1 it never shows.
        if (itemIndex < itemCount - 1)
        {
            if (this.scrolledDown)
                sprites[1].drawFrame(g, 28, screenWidth / 2 - 8, downArrowY, 0);
            else
                sprites[1].drawFrame(g, 27, screenWidth / 2 - 8, downArrowY, 0);
        }
        g.setColor(0xFFFFFF);
        sprites[0].drawFrame(g, itemIndex%rowsPerPage, 0, 0, 0);
        // Rows on this page are the remainder after earlier pages, capped at rowsPerPage. 8 items
        // on page 2 give 8 - 6 = 2 rows, and page 0 gives 3.
        int rowsOnPage = ((itemCount - page*rowsPerPage) > rowsPerPage ? rowsPerPage : (itemCount - page*rowsPerPage));
        switch (category)
        {
            case 0:
                for (int i = 0; i < rowsOnPage; i++)
                {
                    Globals.instance.titleFont.drawString(g, "道具购买", screenWidth >> 1, titleY, Graphics.TOP | Graphics.HCENTER, 0x000000);
                    
                    int off = cellSize>>1;

                    // i + page*rowsPerPage indexes itemIds, and the stored value indexes the
                    // itemTable arrays. Row i puts the icon at y = 68 - 16 + i*34, that is 52, 86
                    // and 120, and the price at 70, 104 and 138.
                    Globals.instance.itemIcons.drawFrame(g, itemTable.icons[itemIds[i + page*rowsPerPage]], 10, listStartY - off + i*rowHeight, 0);
                    g.setColor(0xFFFFFF);
                    g.setFont(font);
                    g.drawString("$" + itemTable.priceOf(itemIds[i + page*rowsPerPage], true), priceX, priceY + i*rowHeight, Graphics.TOP | Graphics.LEFT);
                    Globals.instance.plainFont.drawWithFallback(g, "" + itemTable.names[itemIds[i + page*rowsPerPage]], Globals.instance.smallFont, nameX, nameY + i*rowHeight, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
                }
                break;
            case 1:
                Globals.instance.titleFont.drawString(g, "武器购买", screenWidth >> 1, titleY, Graphics.TOP | Graphics.HCENTER, 0x000000);
                for (int i = 0; i < rowsOnPage; i++)
                {
                    // A missing weapon entry is skipped, leaving that row blank while the rows
                    // below keep their positions.
                    WeaponData wd = weapons.getWeapon(weaponIds[i + page*rowsPerPage]);
                    if (wd != null)
                    {
                        int off = cellSize>>1;
                        // The buy list draws shopIconId, while the sell grid uses iconId for the
                        // same weapon.
                        Globals.instance.itemIcons.drawFrame(g, wd.shopIconId, 10, listStartY - off + i*rowHeight, 0);
                        g.setColor(0xFFFFFF);
                        g.setFont(font);
                        g.drawString("$" + wd.getPrice(true),priceX, priceY + i*rowHeight, Graphics.TOP | Graphics.LEFT);
                        Globals.instance.plainFont.drawWithFallback(g, "" + wd.name, Globals.instance.smallFont, nameX, nameY + i*rowHeight, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF);
                    }
                }
                break;
            default:
                break;
        }
        // Clearing here makes a pressed arrow last one paint. A move that happens while the list
        // is not drawn leaves its flag set until the next list paint.
        scrolledUp = false;
        scrolledDown = false;
    }

    /**
     * Repaints the list, covers the lower screen with a 75-high panel, and writes the wrapped
     * question with its buy price. The confirm and cancel buttons are drawn with the same focus
     * scheme as the upgrade dialog, 4 pixels higher.
     */
    private void paintBuyConfirm(Graphics g)
    {
        paintBuyList(g);

        BitmapFont.fillPanel(g, 0, screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);

        // 确认框文字：根据是否是武器选择不同文本
        switch (category)
        {
            case 0:
            {
                g.setColor(0xFFFFFF);
                g.setFont(font);
                // wrapText breaks the sentence to wrapWidth 200, using the width of a CJK
                // character and of a digit as measures. Lines go down from screenHeight - 80, one
                // font height apart.
                String[] lines = BitmapFont.wrapText("要买\"" + itemTable.names[itemIds[itemIndex]] + "\"需要$" + itemTable.priceOf(itemIds[itemIndex], true) + ",真的要买吗?", wrapWidth, g.getFont().charWidth('阿'), g.getFont().charWidth('2'));
                int total = lines.length;
                for (int i = 0; i < total; i++)
                {
                    g.drawString(lines[i], 5, screenHeight - 80 + i*font.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
                break;
            }
            case 1:
            {
                // itemIndex is mapped through weaponIds, the same mapping the purchase code uses,
                // so the price shown matches the price charged for one weapon.
                WeaponData wp = weapons.getWeapon(weaponIds[itemIndex]);
                g.setColor(0xFFFFFF);
                g.setFont(font);
                String[] lines = BitmapFont.wrapText("要买\"" + wp.name + "\"需要$" + wp.getPrice(true) + ",真的要买吗?", wrapWidth, g.getFont().charWidth('阿'), g.getFont().charWidth('2'));
                int total = lines.length;
                for (int i = 0; i < total; i++)
                {
                    g.drawString(lines[i], 5, screenHeight - 80 + i*font.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
                break;
            }
        }
        // 确认/取消按钮，根据焦点高亮
        if (confirmFocus)
        {
            Globals.instance.uiSprite.drawFrame(g, 2, 30, screenHeight - 34, 0);
            Globals.instance.uiSprite.drawFrame(g, 3, screenWidth-74,screenHeight - 34, 0);
            Globals.instance.highlightFont.drawString(g, "购买", 40, screenHeight - 33, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
            Globals.instance.plainFont.drawString(g, "取消", screenWidth - 40, screenHeight - 33, Graphics.TOP | Graphics.RIGHT, 0xFFFFFF);
        } else
        {
            Globals.instance.uiSprite.drawFrame(g, 3, 30,screenHeight - 34, 0);
            Globals.instance.uiSprite.drawFrame(g, 2, screenWidth-74,screenHeight - 34, 0);
            Globals.instance.plainFont.drawString(g, "购买", 40, screenHeight - 33, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
            Globals.instance.highlightFont.drawString(g, "取消", screenWidth - 40, screenHeight - 33, Graphics.TOP | Graphics.RIGHT, 0xFFFFFF);
        }
    }

    /**
     * Draws the 4 by 3 grid for inventory slots 0 to 11 whatever the category. Only the title
     * depends on category. Cell backgrounds and icons come first, then frame 1 of the UI sheet
     * over every cell, the side arrows on a frame with a tap, and frame 0 as the selection box.
     */
    private void paintSellList(Graphics g)
    {
        switch (category)
        {
            case 0:
                Globals.instance.titleFont.drawString(g, "道具出售", screenWidth >> 1, sellTitleY, Graphics.TOP | Graphics.HCENTER, 0x000000);
                break;
            case 1:
                Globals.instance.titleFont.drawString(g, "武器出售", screenWidth >> 1, sellTitleY, Graphics.TOP | Graphics.HCENTER, 0x000000);
                break;
            default:
                break;
        }
        // InventorySlot grid (12 slots: 4x3)
        int slotIdx = 0;
        for (int row = 0; row < 3; row++)
        {
            for (int col = 0; col < 4; col++)
            {
                // Background
                g.setColor(0x393839);
                // A cell's origin is gridX + gridPadding + col*cellStepX, and the same for rows.
                // Column 2, row 1 starts at x 6 + 2 + 84 = 92 and y 51 + 2 + 41 = 94, and the
                // filled square is cellSize 33 wide.
                g.fillRect(gridX+ gridPadding + col*cellStepX, gridY + gridPadding + row*cellStepY, cellSize, cellSize);

                InventorySlot slot = Globals.instance.inventory.getSlot(slotIdx);
                slotIdx++;
                if (slot != null)
                {
                    // Icon by kind
                    switch (slot.kind)
                    {
                        case 1:
                        {
                            // Item slots use slot.id directly as the index into itemTable.icons.
                            Globals.instance.itemIcons.drawFrame(g, itemTable.icons[slot.id], gridX+ gridPadding + col*cellStepX, gridY + gridPadding + row*cellStepY, 0);
                            break;
                        }
                        case 2:
                        {
                            WeaponData wd = weapons.getWeapon(slot.id);
                            Globals.instance.itemIcons.drawFrame(g, wd.iconId, gridX+ gridPadding + col*cellStepX, gridY + gridPadding + row*cellStepY, 0);
                            break;
                        }
                    }
                    // && binds tighter than ||, so the count is drawn for (weapon slots with id
                    // other than 0) or any item slot. A weapon with id 0 shows no number.
                    if (slot.id != 0 && slot.kind == 2 || slot.kind == 1)
                    {
                        // count text
                        Globals.instance.smallFont.drawString(g, "" + slot.count, (gridX+ gridPadding + 1) + col*cellStepX, (gridY + cellSize-1) + row*cellStepY, Graphics.BOTTOM | Graphics.LEFT, 0x000000);
                    }
                    // The E marker is drawn right-aligned in the cell's lower-right corner,
                    // opposite the count, so both fit in one cell.
                    if (slot.equipped == 1)
                    {
                        // equipped marker
                        Globals.instance.smallFont.drawString(g, "E", (gridX+ cellSize + gridPadding - 1) + col*cellStepX, (gridY + cellSize-1) + row*cellStepY, Graphics.BOTTOM | Graphics.RIGHT, 0x000000);
                    }
                }
            }
        }
        // Matrix + paging arrows
        for (int row = 0; row < 3; row++)
        {
            for (int col = 0; col < 4; col++)
            {
                // The overlay frame is drawn at the unpadded cell corner, 2 pixels up and left of
                // the filled square, so it can frame the cell.
                Globals.instance.uiSprite.drawFrame(g,1, gridX+ col*cellStepX, gridY + row*cellStepY, 0);
            }
        }
        // The side arrows are drawn only on a frame where isPointerPressed() is true. A set flash
        // flag shows the highlighted frame once and is cleared here.
        if (isPointerPressed())
        {
            if (rightFlash)
            {
                Globals.instance.uiSprite.drawFrame(g, 32, 225, 118, 0);
                this.rightFlash = false;
            }
            else
            {
                Globals.instance.uiSprite.drawFrame(g, 31, 225, 118, 0);
            }
            if (leftFlash)
            {
                Globals.instance.uiSprite.drawFrame(g, 34, 0, 118, 0);
                this.leftFlash = false;
            }
            else
            {
                Globals.instance.uiSprite.drawFrame(g, 33, 0, 118, 0);
            }
        }
        // Selection box
        int sx = itemIndex % 4, sy = itemIndex / 4;
        Globals.instance.uiSprite.drawFrame(g,0, gridX+ gridPadding + sx*cellStepX, gridY+ gridPadding + cellStepY*sy, 0);
    }

    /**
     * Repaints the grid and reads the slot at itemIndex again, not selectedSlot. An empty slot
     * gets the panel and buttons but no question text.
     */
    private void paintSellConfirm(Graphics g)
    {
        paintSellList(g);

        BitmapFont.fillPanel(g, 0, screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);
        InventorySlot slot;
        slot = Globals.instance.inventory.getSlot(itemIndex);
        if (slot != null)
        {
            switch (slot.kind)
            {
                case 1:
                {
                    g.setColor(0xFFFFFF);
                    g.setFont(font);
                    // The text offers the per-unit sell price, not that price times the stack
                    // count.
                    String[] lines = BitmapFont.wrapText("要卖掉\"" + itemTable.names[slot.id] + "\"吗?这样你可以得到$" + itemTable.priceOf(slot.id, false), wrapWidth, g.getFont().charWidth('阿'), g.getFont().charWidth('2'));
                    int total = lines.length;
                    for (int i = 0; i < total; i++)
                    {
                        g.drawString(lines[i], 5, screenHeight - 80 + i*font.getHeight(), Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                }
                case 2:
                {
                    g.setColor(0xFFFFFF);
                    g.setFont(font);
                    WeaponData wp = weapons.getWeapon(slot.id);
                    String[] lines = BitmapFont.wrapText("要卖掉\"" + wp.name + "\"吗?这样你可以得到$" + wp.getPrice(false), wrapWidth, g.getFont().charWidth('阿'), g.getFont().charWidth('2'));
                    int total = lines.length;
                    for (int i = 0; i < total; i++)
                    {
                        g.drawString(lines[i], 5, screenHeight - 80 + i*font.getHeight(), Graphics.TOP | Graphics.LEFT);
                    }
                    break;
                }
            }
        }
        if (confirmFocus)
        {
            Globals.instance.uiSprite.drawFrame(g, 2, 30, screenHeight - 34, 0);
            Globals.instance.uiSprite.drawFrame(g, 3, screenWidth-74,screenHeight - 34, 0);
            Globals.instance.highlightFont.drawString(g, "卖出", 40, screenHeight - 33, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
            Globals.instance.plainFont.drawString(g, "取消", screenWidth - 40, screenHeight - 33, Graphics.TOP | Graphics.RIGHT, 0xFFFFFF);
        } else
        {
            Globals.instance.uiSprite.drawFrame(g, 3, 30,screenHeight - 34, 0);
            Globals.instance.uiSprite.drawFrame(g, 2, screenWidth-74,screenHeight - 34, 0);
            Globals.instance.plainFont.drawString(g, "卖出", 40, screenHeight - 33, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
            Globals.instance.highlightFont.drawString(g, "取消", screenWidth - 40, screenHeight - 33, Graphics.TOP | Graphics.RIGHT, 0xFFFFFF);
        }
    }

    /**
     * Uses the same arrows and paging as paintBuyList, but its rows come from ownedSlots and show
     * each weapon's upgrade cost for its current level, drawn with the device font rather than the
     * bitmap fallback.
     */
    private void paintUpgradeList(Graphics g)
    {
        if (itemIndex > 0)
        {
            if (scrolledUp)
                sprites[1].drawFrame(g, 30, screenWidth / 2 - 8, upArrowY, 0);
            else
                sprites[1].drawFrame(g, 29, screenWidth / 2 - 8, upArrowY, 0);
        }
        if (itemIndex < itemCount - 1)
        {
            if (scrolledDown)
                sprites[1].drawFrame(g, 28, screenWidth / 2 - 8, downArrowY, 0);
            else
                sprites[1].drawFrame(g, 27, screenWidth / 2 - 8, downArrowY, 0);
        }
        g.setColor(0xFFFFFF);
        sprites[0].drawFrame(g, itemIndex%rowsPerPage, 0, 0, 0);
        int rowsOnPage = ((itemCount - page*rowsPerPage) > rowsPerPage ? rowsPerPage : (itemCount - page*rowsPerPage));
        Globals.instance.titleFont.drawString(g, "武器升级", screenWidth >> 1, titleY, Graphics.TOP | Graphics.HCENTER, 0x000000);
        for (int i = 0; i < rowsOnPage; i++)
        {
            // rowsOnPage keeps i + page*rowsPerPage below itemCount, so only the entries filled by
            // the latest load are read.
            int id = ownedSlots[i + page*rowsPerPage].id;
            byte level = (ownedSlots[i + page*rowsPerPage].level);
            WeaponData wd = weapons.getWeapon(id);
            if (wd != null)
            {
                int off = cellSize>>1;

                Globals.instance.itemIcons.drawFrame(g, wd.shopIconId, 10, listStartY - off + i*rowHeight, 0);
                g.setColor(0xFFFFFF);
                g.setFont(font);
                g.drawString("$" + wd.getUpgradeCost(level), upgradePriceX, priceY + i*rowHeight, Graphics.TOP | Graphics.LEFT);
                g.drawString("" + wd.name, nameX, nameY + i*rowHeight, Graphics.TOP | Graphics.HCENTER);
            }
        }
        scrolledUp = false;
        scrolledDown = false;
    }

    /**
     * Draws the quantity panel over whatever was painted before it: the panel box, the count box
     * with the current quantity, four arrow buttons and four hint lines. The hints tie the up and
     * down keys to plus and minus 10, and left and right to minus and plus 1, matching update.
     */
    private void paintQuantityPanel(Graphics g)
    {
        BitmapFont.fillPanel(g,panelX, panelY, panelWidth, panelHeight, 1573634, 3, 4076338);
        // Count display
        g.setColor(0x180202);
        g.fillRect(countX, countY, countBoxWidth, countBoxHeight);
        g.setColor(0xFFFFFF);
        g.setFont(font);
        // The count is drawn from the box's top-left with no clipping, so 200, the buy maximum,
        // needs three digit widths inside the 22-wide box.
        g.drawString(quantity + "", countX, countY, Graphics.TOP | Graphics.LEFT);
        // Buttons
        if (plusTenPressed)
            sprites[1].drawFrame(g, 30, upDownX, upY, 0);
        else
            sprites[1].drawFrame(g, 29, upDownX, upY, 0);
        if (minusTenPressed)
            sprites[1].drawFrame(g, 28, upDownX, downY, 0);
        else
            sprites[1].drawFrame(g, 27, upDownX, downY, 0);
        if (minusPressed)
            sprites[1].drawFrame(g, 34, minusX, leftRightY, 0);
        else
            sprites[1].drawFrame(g, 33, minusX, leftRightY, 0);
        if (plusPressed)
            sprites[1].drawFrame(g, 32, plusX, leftRightY, 0);
        else
            sprites[1].drawFrame(g, 31, plusX, leftRightY, 0);
        // Hints
        g.setColor(0xFFBA01);
        g.setFont(font);
        g.drawString("选择需要的数量", hintX, hintY, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xFFFFFF);
        // The hint lines are spaced by the current font height from hintY, 98, so the fourth line
        // starts at 98 + 3 * height.
        int lineHeight = g.getFont().getHeight();
        g.drawString("方向键调整数量", hintX, hintY+lineHeight, Graphics.TOP | Graphics.LEFT);
        g.drawString("左:-1 右:+1", hintX, hintY + 2*lineHeight, Graphics.TOP | Graphics.LEFT);
        g.drawString("下:-10 上:+10", hintX, hintY + 3*lineHeight, Graphics.TOP | Graphics.LEFT);
        // The four press flags are cleared after drawing, so each button shows its pressed frame
        // only on the paint that follows a change.
        minusTenPressed = false;
        minusPressed = false;
        plusPressed = false;
        plusTenPressed = false;
    }
}
