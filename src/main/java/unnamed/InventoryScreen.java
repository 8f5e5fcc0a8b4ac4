/*
 * Draws and drives an inventory screen with a backpack bar of twelve slots, shown four at a time,
 * above a storage box grid of 64 slots, shown twelve at a time as three rows of four. Items move
 * between the two containers or are discarded. Each tick, update() reads taps and keys and
 * advances the state field. paint() then redraws everything from the same fields: cursor indices,
 * pages, menu position, quantity and the chosen option. update() sets the arrow and button press
 * flags, and the draw helpers clear them after one paint, so a highlight lasts a single frame.
 * load() must run before paint(), which draws with the background and sprites that load() caches.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.topdgame.aquarius.BaseScene;
import com.topdgame.aquarius.BitmapFont;
import com.topdgame.aquarius.SmsSender;
import com.topdgame.aquarius.SpriteSheet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Inventory screen covering the backpack bar and the storage box grid.
 *
 * <p>The UI is structured as a small state machine:</p>
 * <ul>
 *   <li>{@code 0}: backpack bar selection</li>
 *   <li>{@code 1}: storage box grid browsing</li>
 *   <li>{@code 2}: store / discard menu for a backpack slot</li>
 *   <li>{@code 3}: extract / discard menu for a storage box slot</li>
 *   <li>{@code 4}: quantity picker for a backpack slot</li>
 *   <li>{@code 5}: quantity picker for a storage box slot</li>
 *   <li>{@code 6}: equipped-item warning panel</li>
 * </ul>
 */
public final class InventoryScreen extends BaseScene {
  /**
   * Pixel layout constants. The BAG_MENU and GRID_MENU values place the option menu when it is
   * opened with a key; the pointer branches of update() use their own literal coordinates.
   */
  private static final int BAG_MENU_TOP_Y = 56;
  private static final int BAG_MENU_BASE_X = 34;
  private static final int BAG_MENU_SLOT_WIDTH = 40;
  private static final int GRID_MENU_TOP_Y = 116;
  private static final int GRID_MENU_BASE_X = 34;
  private static final int GRID_SLOT_WIDTH = 40;
  private static final int GRID_SLOT_HEIGHT = 40;
  private static final int GRID_START_X = 9;
  private static final int GRID_START_Y = 84;
  private static final int TOP_BAR_START_X = 9;
  private static final int TOP_BAR_START_Y = 28;
  private static final int SLOT_PADDING = 2;
  private static final int SLOT_BOX_SIZE = 33;
  private static final int TOP_BAR_ARROW_LEFT_X = 2;
  private static final int TOP_BAR_ARROW_Y = 38;
  private static final int GRID_ARROW_LEFT_X = 2;
  private static final int GRID_ARROW_Y = 131;
  private static final int TOP_BAR_ARROW_RIGHT_X = 168;
  private static final int GRID_ARROW_RIGHT_X = 168;
  private static final int HEADER_LABEL_Y = 5;
  private static final int SECONDARY_HEADER_Y = 65;
  private static final int MONEY_X = 122;
  private static final int MONEY_Y = 28;
  private static final int POPUP_X = 6;
  private static final int POPUP_Y = 90;
  private static final int POPUP_MINUS_X = 125;
  private static final int POPUP_VALUE_Y = 102;
  private static final int POPUP_TOP_X = 139;
  private static final int POPUP_TOP_Y = 93;
  private static final int POPUP_PLUS_X = 159;
  private static final int POPUP_BOTTOM_Y = 118;
  private static final int POPUP_INPUT_X = 134;
  private static final int POPUP_INPUT_Y = 102;
  private static final int POPUP_INPUT_WIDTH = 22;
  private static final int POPUP_INPUT_HEIGHT = 13;

  /**
   * Lazily created single instance. unload() does nothing and load() touches only images, so the
   * cursors, pages and state survive between visits to the screen.
   */
  private static InventoryScreen instance;
  private int state;
  /**
   * Amount the picker shows and moveOrDiscard acts on. Every option menu sets it to the whole
   * stack count before acting or opening a picker, and each picker step keeps it at 1 or above.
   */
  private int quantity = 1;
  /**
   * Always bagIndex / 4 after a bar move; picks which four backpack slots paint draws.
   */
  private int barPage;
  /**
   * Always boxIndex / 12 after a horizontal move; picks which 12 slots the grid shows.
   */
  private int gridPage;
  /**
   * Set in update() only when a horizontal move really changes the cursor. drawBagArrows or
   * drawGridArrows shows the pressed arrow frame and then clears both flags. The bar and the grid
   * share the same pair.
   */
  private boolean scrolledLeft;
  private boolean scrolledRight;
  /**
   * Picker button highlights, set by update() in states 4 and 5 and cleared at the end of
   * drawCountSelector.
   */
  private boolean showPlusPressed;
  private boolean showMinusPressed;
  private boolean showTopPressed;
  private boolean showBottomPressed;

  private Image background;
  private SpriteSheet[] sprites;

  /**
   * Text of the state 6 panel; update() sets it just before entering that state.
   */
  private String message = "";
  private int bagIndex;
  /**
   * Storage box slots the cursor can reach. With 64, pages 0 to 4 hold twelve slots each and page
   * 5 holds only indices 60 to 63, a single row.
   */
  private int boxSlotCount = 64;
  private int boxIndex;
  /**
   * Top-left corner of the open option menu. It is computed when the menu opens, and the draw
   * helpers and the tap tests in states 2 and 3 both read it.
   */
  private int menuX;
  private int menuY;
  /**
   * True means the top option (store or extract) and false means discard. moveOrDiscard reads it
   * after the menu state hands over to a picker.
   */
  private boolean topOptionSelected = true;
  /**
   * Slot under the cursor when the menu opened. It is never null in states 2 to 5, because the
   * menu only opens for a filled slot, and those states read its kind, count and equipped fields.
   */
  private InventorySlot selectedEntry;

  public static InventoryScreen getInstance() {
    if (instance == null) {
      instance = new InventoryScreen();
    }
    return instance;
  }

  private InventoryScreen() {
    super(12);
    // load() fills both entries. Index 1 holds uiSprite, which supplies the arrow, cursor and
    // popup frames.
    this.sprites = new SpriteSheet[2];
  }

  /**
   * Draws the full inventory interface, including the top bar, warehouse grid,
   * modal menus and the currently active overlay.
   */
  public void paint(Graphics graphics) {
    // The one background image is drawn four times, anchored at each screen corner and mirrored
    // horizontally, vertically or both, so the quarters meet symmetrically at the centre.
    DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
    directGraphics.drawImage(background, screenWidth, 0, Graphics.RIGHT | Graphics.TOP, 0);
    directGraphics.drawImage(background, 0, 0, Graphics.LEFT | Graphics.TOP, DirectGraphics.FLIP_HORIZONTAL);
    directGraphics.drawImage(background, 0, screenHeight, Graphics.LEFT | Graphics.BOTTOM, DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.FLIP_VERTICAL);
    directGraphics.drawImage(background, screenWidth, screenHeight, Graphics.RIGHT | Graphics.BOTTOM, DirectGraphics.FLIP_VERTICAL);

    // The same title strip is drawn behind each of the two header labels, at the bar header height
    // and at the grid header height.
    graphics.drawImage(Globals.instance.titleImage, screenWidth >> 1, HEADER_LABEL_Y, Graphics.HCENTER | Graphics.TOP);
    graphics.drawImage(Globals.instance.titleImage, screenWidth >> 1, SECONDARY_HEADER_Y, Graphics.HCENTER | Graphics.TOP);
    BitmapFont.drawText(Globals.instance.headerFont, Globals.instance.headerFallbackFont, graphics, "\u80cc\u5305", screenWidth >> 1, HEADER_LABEL_Y, Graphics.HCENTER | Graphics.TOP, 3);
    BitmapFont.drawText(Globals.instance.headerFont, Globals.instance.headerFallbackFont, graphics, "\u50a8\u7269\u7bb1", screenWidth >> 1, SECONDARY_HEADER_Y, Graphics.HCENTER | Graphics.TOP, 3);

    graphics.setColor(0xFFFFFF);
    graphics.setFont(font);
    // Anchored LEFT | BOTTOM, so the gold amount sits just above y 28, level with the top of the
    // bar.
    graphics.drawString("$" + ReviveScene.player.getGold(), MONEY_X, MONEY_Y, Graphics.LEFT | Graphics.BOTTOM);

    // Each bar slot is filled dark first, then gets its icon. Kind 1 takes its icon from
    // itemTable.icons, and kind 2 looks up WeaponData for its iconId. Kinds other than 1 and 2
    // draw no icon but can still show the equipped mark.
    for (int i = 0; i < 4; i++) {
      graphics.setColor(0x393839);
      graphics.fillRect(TOP_BAR_START_X + SLOT_PADDING + i * BAG_MENU_SLOT_WIDTH, TOP_BAR_START_Y + SLOT_PADDING, SLOT_BOX_SIZE, SLOT_BOX_SIZE);
      // The bar shows the four slots of the page holding bagIndex: barPage << 2 is
      // barPage * 4. For example bagIndex 6 gives barPage 1 and slots 4..7.
      InventorySlot slot = Globals.instance.inventory.getSlot((barPage << 2) + i);
      if (slot != null) {
        switch (slot.kind) {
          case 1:
            Globals.instance.itemIcons.drawFrame(graphics, Globals.instance.itemTable.icons[slot.id], TOP_BAR_START_X + SLOT_PADDING + i * BAG_MENU_SLOT_WIDTH, TOP_BAR_START_Y + SLOT_PADDING, 0);
            graphics.setColor(0xFFFFFF);
            graphics.drawString(String.valueOf(slot.count), TOP_BAR_START_X + SLOT_PADDING + 1 + i * BAG_MENU_SLOT_WIDTH, TOP_BAR_START_Y + SLOT_PADDING + SLOT_BOX_SIZE - 14, Graphics.TOP | Graphics.LEFT);
            break;
          case 2:
            WeaponData weapon = Globals.instance.weaponTable.getWeapon(slot.id);
            Globals.instance.itemIcons.drawFrame(graphics, weapon.iconId, TOP_BAR_START_X + SLOT_PADDING + i * BAG_MENU_SLOT_WIDTH, TOP_BAR_START_Y + SLOT_PADDING, 0);
            // Weapon counts are hidden for weapon id 0 and for weapons whose kind is 3; item
            // counts are always drawn.
            if (slot.id != 0 && weapon.kind != 3) {
              graphics.setColor(0xFFFFFF);
              graphics.drawString(String.valueOf(slot.count), TOP_BAR_START_X + SLOT_PADDING + 1 + i * BAG_MENU_SLOT_WIDTH, TOP_BAR_START_Y + SLOT_PADDING + SLOT_BOX_SIZE - 14, Graphics.TOP | Graphics.LEFT);
            }
            break;
        }
        // The equipped mark goes near the lower right corner of the slot box, on the same baseline
        // as the count.
        if (slot.equipped == 1) {
          graphics.setColor(0xFFFFFF);
          graphics.drawString("E", TOP_BAR_START_X + SLOT_PADDING - 1 + SLOT_BOX_SIZE - 14 + i * BAG_MENU_SLOT_WIDTH, TOP_BAR_START_Y + SLOT_PADDING + SLOT_BOX_SIZE - 14, Graphics.TOP | Graphics.LEFT);
        }
      }
    }

    // Slot frames are drawn in a second pass, after all contents, so the outlines sit on top of
    // icons and counts.
    for (int i = 0; i < 4; i++) {
      Globals.instance.uiSprite.drawFrame(graphics, 1, TOP_BAR_START_X + i * BAG_MENU_SLOT_WIDTH, TOP_BAR_START_Y, 0);
    }

    // itemIndex runs 0 to 11 in row-major order, so a cell shows slot gridPage * 12 + row * 4 +
    // col. For example, gridPage 2, row 1, col 3 shows slot 24 + 7 = 31.
    int itemIndex = 0;
    for (int row = 0; row < 3; row++) {
      for (int col = 0; col < 4; col++) {
        graphics.setColor(0x393839);
        graphics.fillRect(GRID_START_X + SLOT_PADDING + col * GRID_SLOT_WIDTH, GRID_START_Y + SLOT_PADDING + row * GRID_SLOT_HEIGHT, SLOT_BOX_SIZE, SLOT_BOX_SIZE);
        InventorySlot slot = Globals.instance.storageBox.getSlot(gridPage * 12 + itemIndex);
        itemIndex++;
        if (slot != null) {
          switch (slot.kind) {
            case 1:
              Globals.instance.itemIcons.drawFrame(graphics, Globals.instance.itemTable.icons[slot.id], GRID_START_X + SLOT_PADDING + col * GRID_SLOT_WIDTH, GRID_START_Y + SLOT_PADDING + row * GRID_SLOT_HEIGHT, 0);
              break;
            case 2:
              WeaponData weapon = Globals.instance.weaponTable.getWeapon(slot.id);
              Globals.instance.itemIcons.drawFrame(graphics, weapon.iconId, GRID_START_X + SLOT_PADDING + col * GRID_SLOT_WIDTH, GRID_START_Y + SLOT_PADDING + row * GRID_SLOT_HEIGHT, 0);
              break;
          }
          // Unlike the bar, the grid shows counts for every weapon with a nonzero id, whatever its
          // weapon kind.
          if ((slot.id != 0 && slot.kind == 2) || slot.kind == 1) {
            graphics.setColor(0xFFFFFF);
            graphics.setFont(font);
            graphics.drawString(String.valueOf(slot.count), GRID_START_X + SLOT_PADDING + col * GRID_SLOT_WIDTH, GRID_START_Y + SLOT_PADDING + row * GRID_SLOT_HEIGHT, Graphics.TOP | Graphics.LEFT);
          }
        }
      }
    }

    for (int row = 0; row < 3; row++) {
      for (int col = 0; col < 4; col++) {
        Globals.instance.uiSprite.drawFrame(graphics, 1, GRID_START_X + col * GRID_SLOT_WIDTH, GRID_START_Y + row * GRID_SLOT_HEIGHT, 0);
      }
    }

    // Frames 6 and 8 go in the bottom corners, where update() tests its 24x16 tap areas: the left
    // one opens or confirms and the right one backs out.
    Globals.instance.uiSprite.drawFrame(graphics, 6, 0, screenHeight, 0);
    Globals.instance.uiSprite.drawFrame(graphics, 8, screenWidth, screenHeight, 0);

    // States 4 and 5 draw their option menu beneath the picker so the menu stays visible. State 6
    // keeps the bar cursor and lays the message panel over the bottom of the screen.
    switch (state) {
      case 0:
        drawBagArrows(graphics);
        break;
      case 1:
        drawGridArrows(graphics);
        break;
      case 2:
        drawStoreButtons(graphics);
        break;
      case 3:
        drawExtractDiscard(graphics);
        break;
      case 4:
        drawStoreButtons(graphics);
        drawCountSelector(graphics);
        break;
      case 5:
        drawExtractDiscard(graphics);
        drawCountSelector(graphics);
        break;
      case 6:
        drawBagArrows(graphics);
        // The panel is 75 pixels high and ends 10 pixels above the bottom edge. The message starts
        // 70 pixels above the bottom, inside it.
        BitmapFont.fillPanel(graphics, 0, screenHeight - 10 - 75, screenWidth, 75, 0x2C635E, 2, 0x3E3332);
        graphics.setColor(0xFFFFFF);
        graphics.setFont(font);
        graphics.drawString(message, screenWidth >> 1, screenHeight - 70, Graphics.TOP | Graphics.HCENTER);
        break;
    }
  }

  public void unload() {
  }

  public void load() {
    // Caches shared resources from Globals; paint and the draw helpers need these set.
    background = Globals.instance.backgroundImage;
    sprites[0] = Globals.instance.menuSprite;
    sprites[1] = Globals.instance.uiSprite;
  }

  /**
   * Runs one tick of inventory interaction and returns the scene result.
   */
  public int update() {
    // Returns BACK to leave the screen and STAY otherwise. Key checks follow the pointer check in
    // each state, so a key can still act in the same tick after a tap has changed the state.
    switch (state) {
      case 0:
        if (isPointerPressed()) {
          if (SmsSender.containsPoint(0, 54, 15, 21, getPointerX(), getPointerY())) {
            // Left arrow tap: the cursor clamps at 0, and scrolledLeft is set only when it really
            // moved, so the pressed arrow never flashes at the end of the bar.
            if (bagIndex > 0) {
              scrolledLeft = true;
            }
            bagIndex = bagIndex > 0 ? bagIndex - 1 : 0;
            barPage = bagIndex / 4;
          } else if (SmsSender.containsPoint(220, 54, 15, 21, getPointerX(), getPointerY())) {
            // The bar cursor clamps at 11, giving twelve backpack slots: three pages of four.
            if (bagIndex < 11) {
              scrolledRight = true;
            }
            bagIndex = bagIndex < 11 ? bagIndex + 1 : 11;
            barPage = bagIndex / 4;
          } else if (SmsSender.containsPoint(0, 135, 240, 155, getPointerX(), getPointerY())) {
            state = 1;
          } else if (SmsSender.containsPoint(0, 304, 24, 16, getPointerX(), getPointerY())) {
            // Tapping opens the store/discard menu for a filled slot only. Slots in column 3 shift
            // the menu 79 pixels left, so bagIndex 7 gives 54 + 162 - 79 = 137, while columns 0 to
            // 2 give 54, 108 and 162.
            selectedEntry = Globals.instance.inventory.getSlot(bagIndex);
            if (selectedEntry != null) {
              topOptionSelected = true;
              menuY = 84;
              menuX = bagIndex & 3;
              if (menuX == 3) {
                menuX = 54 + menuX * 54 - 79;
              } else {
                menuX = 54 + menuX * 54;
              }
              state = 2;
            }
          } else if (SmsSender.containsPoint(216, 304, 24, 16, getPointerX(), getPointerY())) {
            return BACK;
          }
        }
        // Key 2 moves focus to the grid; the grid cursor keeps its old boxIndex.
        if (isKeyHeld(2)) {
          state = 1;
        }
        if (isKeyHeld(8)) {
          if (bagIndex < 11) {
            scrolledRight = true;
          }
          bagIndex = bagIndex < 11 ? bagIndex + 1 : 11;
          barPage = bagIndex / 4;
        }
        if (isKeyHeld(4)) {
          if (bagIndex > 0) {
            scrolledLeft = true;
          }
          bagIndex = bagIndex > 0 ? bagIndex - 1 : 0;
          barPage = bagIndex / 4;
        }
        // Any of three confirm codes opens the menu at the key layout. Column 3 gives 34 + 120 -
        // 79 = 75, columns 0 to 2 give 34, 74 and 114, and all use y 56.
        if (isKeyPressed(16) || isKeyPressed(131072) || isKeyPressed(1024)) {
          selectedEntry = Globals.instance.inventory.getSlot(bagIndex);
          if (selectedEntry != null) {
            topOptionSelected = true;
            menuY = BAG_MENU_TOP_Y;
            menuX = bagIndex & 3;
            if (menuX == 3) {
              menuX = BAG_MENU_BASE_X + menuX * BAG_MENU_SLOT_WIDTH - 79;
            } else {
              menuX = BAG_MENU_BASE_X + menuX * BAG_MENU_SLOT_WIDTH;
            }
            state = 2;
          }
        }
        // Key 262144 leaves the screen from the bar; in the other states the same key steps back
        // one level.
        if (isKeyPressed(262144)) {
          return BACK;
        }
        break;
      case 1:
        if (isPointerPressed()) {
          // A tap anywhere in the top band returns focus to the bar.
          if (SmsSender.containsPoint(0, 0, 240, 80, getPointerX(), getPointerY())) {
            state = 0;
          } else if (SmsSender.containsPoint(0, 197, 13, 40, getPointerX(), getPointerY())) {
            // The tap arrows step one slot and may cross a page. For example, boxIndex 12 becomes
            // 11, and gridPage falls from 1 to 0.
            if (boxIndex != 0) {
              scrolledLeft = true;
              boxIndex = boxIndex > 0 ? boxIndex - 1 : boxIndex;
            }
            gridPage = boxIndex / 12;
          } else if (SmsSender.containsPoint(220, 197, 13, 40, getPointerX(), getPointerY())) {
            if (boxIndex != boxSlotCount - 1) {
              scrolledRight = true;
              boxIndex = boxIndex < boxSlotCount ? boxIndex + 1 : boxIndex;
            }
            gridPage = boxIndex / 12;
          } else if (SmsSender.containsPoint(0, 304, 24, 16, getPointerX(), getPointerY())) {
            topOptionSelected = true;
            // The pointer menu sits 52 pixels lower per row within the page. For example, index 17
            // is row 1, giving 180 + 52 = 232; index & 3 is the column, because a page width of 12
            // is a multiple of 4.
            menuY = 180 + (boxIndex % 12) / 4 * 52;
            menuX = boxIndex & 3;
            if (menuX == 3) {
              menuX = 54 + menuX * 54 - 79;
            } else {
              menuX = 54 + menuX * 54;
            }
            selectedEntry = Globals.instance.storageBox.getSlot(boxIndex);
            // The menu opens only for a filled slot. For an empty one, the menu position computed
            // above goes unused.
            if (selectedEntry != null) {
              state = 3;
            }
          } else if (SmsSender.containsPoint(216, 304, 24, 16, getPointerX(), getPointerY())) {
            return BACK;
          }
        }
        // Up from the top row of any page hands focus back to the bar instead of going to the
        // previous page. Other rows move up four slots, which stays in the same page.
        if (isKeyHeld(1)) {
          if (boxIndex % 12 < 4) {
            state = 0;
          } else {
            boxIndex -= 4;
          }
        }
        if (isKeyHeld(2)) {
          // Down stops at the bottom row (index % 12 above 7) and on the last page's only row
          // (60-63 with 64 items), so vertical moves never change page or pass the last slot.
          if (boxIndex % 12 <= 7 && boxIndex + 4 < boxSlotCount) {
            boxIndex += 4;
          }
        }
        if (isKeyHeld(8)) {
          // Right movement stops on boxSlotCount - 1, - 5 and - 9 (63, 59 and 55 with 64 slots).
          // gridPage is recomputed even when the cursor did not move.
          if (boxIndex != boxSlotCount - 1 && boxIndex != boxSlotCount - 5 && boxIndex != boxSlotCount - 9) {
            scrolledRight = true;
            // At column 3 the cursor jumps 9 ahead to column 0 of the same row on the next page.
            // For example, 3 becomes 12 and 7 becomes 16 (16 % 12 = 4, row 1). From 59 or 55 that
            // jump would reach 68 or 64, which is why those indices are excluded above.
            boxIndex = boxIndex < boxSlotCount ? ((boxIndex + 1 & 3) == 0 ? boxIndex + 9 : boxIndex + 1) : boxIndex;
          }
          gridPage = boxIndex / 12;
        }
        if (isKeyHeld(4)) {
          // Indices 0, 4 and 8 are column 0 of page 0, where the jump below would go negative.
          if (boxIndex != 0 && boxIndex != 4 && boxIndex != 8) {
            scrolledLeft = true;
            // (boxIndex + 1 & 3) == 1 means column 0, and there the cursor jumps 9 back to column
            // 3 of the same row on the previous page. For example, 12 becomes 3 and 16 becomes 7.
            boxIndex = boxIndex > 0 ? ((boxIndex + 1 & 3) == 1 ? boxIndex - 9 : boxIndex - 1) : boxIndex;
          }
          gridPage = boxIndex / 12;
        }
        if (isKeyPressed(262144)) {
          return BACK;
        }
        if (isKeyPressed(16) || isKeyPressed(1024) || isKeyPressed(131072)) {
          topOptionSelected = true;
          // The menu row is the row within the page. For example index 17 gives 116 + 1*40 = 156.
          menuY = GRID_MENU_TOP_Y + (boxIndex % 12) / 4 * GRID_SLOT_HEIGHT;
          menuX = boxIndex & 3;
          if (menuX == 3) {
            menuX = GRID_MENU_BASE_X + menuX * GRID_SLOT_WIDTH - 79;
          } else {
            menuX = GRID_MENU_BASE_X + menuX * GRID_SLOT_WIDTH;
          }
          selectedEntry = Globals.instance.storageBox.getSlot(boxIndex);
          if (selectedEntry != null) {
            state = 3;
          }
        }
        break;
      case 2:
        if (isPointerPressed()) {
          // The top option sits at menuY and the bottom one 17 pixels below. Which one is tapped
          // sets topOptionSelected, which decides store versus discard.
          if (SmsSender.containsPoint(menuX, menuY, 43, 15, getPointerX(), getPointerY())) {
            topOptionSelected = true;
            // The whole stack count is loaded first. Weapons act on the full stack at once, and
            // items start the picker at the full count.
            quantity = selectedEntry.count;
            switch (selectedEntry.kind) {
              case 1:
                state = 4;
                break;
              case 2:
                // Only the backpack refuses equipped weapons; the storage box menu in state 3 has
                // no such check.
                if (selectedEntry.equipped == 0) {
                  // The weapon keeps its level, and stays when the storage box is full.
                  Globals.instance.inventory.moveTo(bagIndex, quantity, Globals.instance.storageBox);
                  state = 0;
                } else {
                  // Equipped weapons are neither stored nor discarded; the warning panel in state
                  // 6 shows instead.
                  state = 6;
                  message = "\u4f60\u4e0d\u80fd\u8fd9\u6837\u5904\u7406\u5df2\u88c5\u5907\u7684\u7269\u54c1";
                }
                break;
            }
          } else if (SmsSender.containsPoint(menuX, menuY + 17, 43, 15, getPointerX(), getPointerY())) {
            topOptionSelected = false;
            quantity = selectedEntry.count;
            switch (selectedEntry.kind) {
              case 1:
                state = 4;
                break;
              case 2:
                if (selectedEntry.equipped == 0) {
                  // Discarding is a remove() whose result is dropped, so the items leave the
                  // backpack without going anywhere.
                  Globals.instance.inventory.remove(bagIndex, quantity);
                  state = 0;
                } else {
                  state = 6;
                  message = "\u4f60\u4e0d\u80fd\u8fd9\u6837\u5904\u7406\u5df2\u88c5\u5907\u7684\u7269\u54c1";
                }
                break;
            }
          } else if (SmsSender.containsPoint(216, 304, 24, 16, getPointerX(), getPointerY())) {
            state = 0;
          }
        }
        // Keys 1 and 2 only move the highlight. The confirm codes below then act on whichever
        // option is highlighted.
        if (isKeyPressed(1)) {
          topOptionSelected = true;
        }
        if (isKeyPressed(2)) {
          topOptionSelected = false;
        }
        if (isKeyPressed(131072) || isKeyPressed(16) || isKeyPressed(1024)) {
          quantity = selectedEntry.count;
          switch (selectedEntry.kind) {
            case 1:
              state = 4;
              break;
            case 2:
              if (selectedEntry.equipped == 0) {
                // On keys, the highlighted option decides between store and discard.
                moveOrDiscard(Globals.instance.inventory, bagIndex, Globals.instance.storageBox);
                state = 0;
              } else {
                state = 6;
                message = "\u4f60\u4e0d\u80fd\u8fd9\u6837\u5904\u7406\u5df2\u88c5\u5907\u7684\u7269\u54c1";
              }
              break;
          }
        }
        if (isKeyPressed(262144)) {
          state = 0;
        }
        break;
      case 3:
        if (isPointerPressed()) {
          // Mirror of state 2 for the storage box: the top option extracts and the bottom option
          // discards. Kind 1 opens picker state 5, and kind 2 acts on the whole stack and returns
          // to the grid.
          if (SmsSender.containsPoint(menuX, menuY, 43, 15, getPointerX(), getPointerY())) {
            topOptionSelected = true;
            quantity = selectedEntry.count;
            switch (selectedEntry.kind) {
              case 1:
                state = 5;
                break;
              case 2:
                Globals.instance.storageBox.moveTo(boxIndex, quantity, Globals.instance.inventory);
                state = 1;
                break;
            }
          } else if (SmsSender.containsPoint(menuX, menuY + 17, 43, 15, getPointerX(), getPointerY())) {
            topOptionSelected = false;
            quantity = selectedEntry.count;
            switch (selectedEntry.kind) {
              case 1:
                state = 5;
                break;
              case 2:
                Globals.instance.storageBox.remove(boxIndex, quantity);
                state = 1;
                break;
            }
          } else if (SmsSender.containsPoint(216, 304, 24, 16, getPointerX(), getPointerY())) {
            state = 1;
          }
        }
        if (isKeyPressed(1)) {
          topOptionSelected = true;
        }
        if (isKeyPressed(2)) {
          topOptionSelected = false;
        }
        if (isKeyPressed(262144)) {
          state = 1;
        }
        if (isKeyPressed(16) || isKeyPressed(1024) || isKeyPressed(131072)) {
          quantity = selectedEntry.count;
          switch (selectedEntry.kind) {
            case 1:
              state = 5;
              // Returns at once, skipping the rest of the tick; the result is the same STAY that
              // the end of update() gives.
              return STAY;
            case 2:
              moveOrDiscard(Globals.instance.storageBox, boxIndex, Globals.instance.inventory);
              state = 1;
              return STAY;
          }
        }
        break;
      case 4:
        // Picker for a backpack slot. Confirming acts through moveOrDiscard using the option
        // chosen in state 2, and cancelling returns to state 2 with selectedEntry unchanged.
        if (isPointerPressed()) {
          if (SmsSender.containsPoint(0, 304, 24, 16, getPointerX(), getPointerY())) {
            // Confirming the picker moves quantity items, not the whole stack, to the storage box or
            // away, then control returns to the bar.
            moveOrDiscard(Globals.instance.inventory, bagIndex, Globals.instance.storageBox);
            state = 0;
          } else if (SmsSender.containsPoint(216, 304, 24, 16, getPointerX(), getPointerY())) {
            state = 2;
          } else if (SmsSender.containsPoint(180, 115, 20, 28, getPointerX(), getPointerY())) {
            showTopPressed = true;
            // The picker keeps quantity within 1..selectedEntry.count. With a stack of 25, 20 + 10
            // gives 25 and 5 - 10 gives 1.
            quantity = quantity + 10 > selectedEntry.count ? selectedEntry.count : quantity + 10;
          } else if (SmsSender.containsPoint(180, 162, 20, 28, getPointerX(), getPointerY())) {
            showBottomPressed = true;
            quantity = quantity - 10 > 0 ? quantity - 10 : 1;
          } else if (SmsSender.containsPoint(150, 142, 28, 43, getPointerX(), getPointerY())) {
            showMinusPressed = true;
            quantity = quantity - 1 > 0 ? quantity - 1 : 1;
          } else if (SmsSender.containsPoint(208, 142, 28, 43, getPointerX(), getPointerY())) {
            showPlusPressed = true;
            quantity = quantity + 1 > selectedEntry.count ? selectedEntry.count : quantity + 1;
          } else if (SmsSender.containsPoint(73, 215, 52, 20, getPointerX(), getPointerY())) {
            moveOrDiscard(Globals.instance.inventory, bagIndex, Globals.instance.storageBox);
            state = 0;
          } else if (SmsSender.containsPoint(140, 215, 52, 20, getPointerX(), getPointerY())) {
            state = 2;
          }
        }
        // Key 4 is -1, 8 is +1, 1 is +10 and 2 is -10, applied on every tick in which isKeyHeld
        // reports the key. Each also sets the matching highlight for the next paint.
        if (isKeyHeld(4)) {
          showMinusPressed = true;
          quantity = quantity - 1 > 0 ? quantity - 1 : 1;
        }
        if (isKeyHeld(8)) {
          showPlusPressed = true;
          quantity = quantity + 1 > selectedEntry.count ? selectedEntry.count : quantity + 1;
        }
        if (isKeyHeld(1)) {
          showTopPressed = true;
          quantity = quantity + 10 > selectedEntry.count ? selectedEntry.count : quantity + 10;
        }
        if (isKeyHeld(2)) {
          showBottomPressed = true;
          quantity = quantity - 10 > 0 ? quantity - 10 : 1;
        }
        if (isKeyPressed(131072) || isKeyPressed(16) || isKeyPressed(1024)) {
          moveOrDiscard(Globals.instance.inventory, bagIndex, Globals.instance.storageBox);
          state = 0;
        }
        if (isKeyPressed(262144)) {
          state = 2;
        }
        break;
      case 5:
        // Picker for a storage box slot, laid out like state 4 but with its own tap rectangles;
        // cancelling returns to state 3.
        if (isPointerPressed()) {
          if (SmsSender.containsPoint(0, 304, 24, 16, getPointerX(), getPointerY())) {
            // Same as the backpack picker in the other direction: quantity from the storage box to
            // the backpack, or away.
            moveOrDiscard(Globals.instance.storageBox, boxIndex, Globals.instance.inventory);
            state = 1;
          } else if (SmsSender.containsPoint(216, 304, 24, 16, getPointerX(), getPointerY())) {
            state = 3;
          } else if (SmsSender.containsPoint(180, 132, 20, 13, getPointerX(), getPointerY())) {
            showTopPressed = true;
            quantity = quantity + 10 > selectedEntry.count ? selectedEntry.count : quantity + 10;
          } else if (SmsSender.containsPoint(180, 166, 20, 13, getPointerX(), getPointerY())) {
            showBottomPressed = true;
            // Traced values: quantity 15 gives 5, while 11 and 10 both give 1, so the result never
            // drops below 1.
            quantity = quantity - 1 >= 10 ? quantity - 10 : 1;
          } else if (SmsSender.containsPoint(160, 142, 13, 43, getPointerX(), getPointerY())) {
            showMinusPressed = true;
            quantity = quantity - 1 > 0 ? quantity - 1 : 1;
          } else if (SmsSender.containsPoint(208, 142, 13, 43, getPointerX(), getPointerY())) {
            showPlusPressed = true;
            quantity = quantity + 1 > selectedEntry.count ? selectedEntry.count : quantity + 1;
          } else if (SmsSender.containsPoint(78, 216, 52, 20, getPointerX(), getPointerY())) {
            moveOrDiscard(Globals.instance.storageBox, boxIndex, Globals.instance.inventory);
            state = 1;
          } else if (SmsSender.containsPoint(140, 216, 52, 20, getPointerX(), getPointerY())) {
            state = 3;
          }
        }
        if (isKeyHeld(4)) {
          showMinusPressed = true;
          quantity = quantity - 1 > 0 ? quantity - 1 : 1;
        }
        if (isKeyHeld(8)) {
          showPlusPressed = true;
          quantity = quantity + 1 > selectedEntry.count ? selectedEntry.count : quantity + 1;
        }
        if (isKeyHeld(1)) {
          showTopPressed = true;
          quantity = quantity + 10 > selectedEntry.count ? selectedEntry.count : quantity + 10;
        }
        if (isKeyHeld(2)) {
          showBottomPressed = true;
          quantity = quantity - 1 >= 10 ? quantity - 10 : 1;
        }
        if (isKeyPressed(131072) || isKeyPressed(16) || isKeyPressed(1024)) {
          moveOrDiscard(Globals.instance.storageBox, boxIndex, Globals.instance.inventory);
          state = 1;
        }
        if (isKeyPressed(262144)) {
          state = 3;
        }
        break;
      case 6:
        // Any tap or the listed key dismisses the warning and returns focus to the bar, with no
        // item change.
        if (isPointerPressed() && SmsSender.containsPoint(0, 0, 240, 320, getPointerX(), getPointerX())) {
          state = 0;
        }
        if (isKeyPressed(16777215)) {
          state = 0;
        }
        break;
    }
    // Reached by every path that does not return BACK, so the scene stays open.
    return STAY;
  }

  /**
   * With the top option chosen, moves quantity of a slot to the other side (store or extract),
   * keeping a weapon's level; nothing moves when that side has no room. Else discards them.
   */
  private void moveOrDiscard(Inventory from, int index, Inventory to) {
    if (topOptionSelected) {
      from.moveTo(index, quantity, to);
    } else {
      from.remove(index, quantity);
    }
  }

  /**
   * Draws the grid cursor and arrows first, then the 50x38 extract/discard box at menuX, menuY.
   * The options are drawn at +3 and +20, matching the tap rows at menuY and menuY + 17 in
   * update().
   */
  private void drawExtractDiscard(Graphics graphics) {
    drawGridArrows(graphics);
    graphics.setColor(0);
    graphics.fillRect(menuX, menuY, 50, 38);
    graphics.setColor(0xFFFFFF);
    graphics.drawRect(menuX, menuY, 50, 38);
    // The highlighted option uses icon frame 0 and highlightFont. The other uses frame 1 and
    // plainFont.
    if (topOptionSelected) {
      Globals.instance.menuSprite.drawFrame(graphics, 0, menuX + 3, menuY + 3, 0);
      Globals.instance.menuSprite.drawFrame(graphics, 1, menuX + 3, menuY + 20, 0);
      Globals.instance.highlightFont.drawString(graphics, "\u63d0\u53d6", menuX + 10, menuY + 5, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
      Globals.instance.plainFont.drawString(graphics, "\u4e22\u5f03", menuX + 10, menuY + 20, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
    } else {
      Globals.instance.menuSprite.drawFrame(graphics, 1, menuX + 3, menuY + 3, 0);
      Globals.instance.menuSprite.drawFrame(graphics, 0, menuX + 3, menuY + 20, 0);
      Globals.instance.plainFont.drawString(graphics, "\u63d0\u53d6", menuX + 10, menuY + 5, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
      Globals.instance.highlightFont.drawString(graphics, "\u4e22\u5f03", menuX + 10, menuY + 20, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
    }
  }

  /**
   * Hides the left arrow at index 0 and the right arrow at the last slot, the two points where the
   * cursor cannot move further that way. The pressed frame shows only in the paint right after a
   * move.
   */
  private void drawGridArrows(Graphics graphics) {
    if (!(boxIndex == 0)) {
      if (scrolledLeft) {
        sprites[1].drawFrame(graphics, 34, GRID_ARROW_LEFT_X, GRID_ARROW_Y, 0);
      } else {
        sprites[1].drawFrame(graphics, 33, GRID_ARROW_LEFT_X, GRID_ARROW_Y, 0);
      }
    }
    if (!(boxIndex == boxSlotCount - 1)) {
      if (scrolledRight) {
        sprites[1].drawFrame(graphics, 32, GRID_ARROW_RIGHT_X, GRID_ARROW_Y, 0);
      } else {
        sprites[1].drawFrame(graphics, 31, GRID_ARROW_RIGHT_X, GRID_ARROW_Y, 0);
      }
    }
    // Clearing here ties the pressed look to exactly one paint after the move that set it.
    scrolledLeft = false;
    scrolledRight = false;
    // Places cursor frame 0 inside the visible page. For example, boxIndex 17 gives indexInPage 5,
    // column 1 and row 1.
    int indexInPage = boxIndex % 12;
    int column = indexInPage % 4;
    int row = indexInPage / 4;
    Globals.instance.uiSprite.drawFrame(graphics, 0, GRID_START_X + SLOT_PADDING + column * GRID_SLOT_WIDTH, GRID_START_Y + SLOT_PADDING + row * GRID_SLOT_HEIGHT, 0);
  }

  /**
   * Same box and highlight scheme as drawExtractDiscard, but over the bar cursor and with the
   * store label on top.
   */
  private void drawStoreButtons(Graphics graphics) {
    drawBagArrows(graphics);
    graphics.setColor(0);
    graphics.fillRect(menuX, menuY, 50, 38);
    graphics.setColor(0xFFFFFF);
    graphics.drawRect(menuX, menuY, 50, 38);
    graphics.drawRect(menuX, menuY, 50, 38);
    if (topOptionSelected) {
      Globals.instance.menuSprite.drawFrame(graphics, 0, menuX + 3, menuY + 3, 0);
      Globals.instance.menuSprite.drawFrame(graphics, 1, menuX + 3, menuY + 20, 0);
      Globals.instance.highlightFont.drawString(graphics, "\u5b58\u50a8", menuX + 10, menuY + 5, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
      Globals.instance.plainFont.drawString(graphics, "\u4e22\u5f03", menuX + 10, menuY + 20, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
    } else {
      Globals.instance.menuSprite.drawFrame(graphics, 1, menuX + 3, menuY + 3, 0);
      Globals.instance.menuSprite.drawFrame(graphics, 0, menuX + 3, menuY + 20, 0);
      Globals.instance.plainFont.drawString(graphics, "\u5b58\u50a8", menuX + 10, menuY + 5, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
      Globals.instance.highlightFont.drawString(graphics, "\u4e22\u5f03", menuX + 10, menuY + 20, Graphics.TOP | Graphics.LEFT, 0xFFFFFF);
    }
  }

  /**
   * Arrows are hidden at bagIndex 0 and 11, the clamps used in update(). The cursor frame goes at
   * column bagIndex % 4 of the current page.
   */
  private void drawBagArrows(Graphics graphics) {
    if (!(bagIndex == 0)) {
      if (scrolledLeft) {
        sprites[1].drawFrame(graphics, 34, TOP_BAR_ARROW_LEFT_X, TOP_BAR_ARROW_Y, 0);
      } else {
        sprites[1].drawFrame(graphics, 33, TOP_BAR_ARROW_LEFT_X, TOP_BAR_ARROW_Y, 0);
      }
    }
    if (!(bagIndex == 11)) {
      if (scrolledRight) {
        sprites[1].drawFrame(graphics, 32, TOP_BAR_ARROW_RIGHT_X, TOP_BAR_ARROW_Y, 0);
      } else {
        sprites[1].drawFrame(graphics, 31, TOP_BAR_ARROW_RIGHT_X, TOP_BAR_ARROW_Y, 0);
      }
    }
    scrolledLeft = false;
    scrolledRight = false;
    sprites[1].drawFrame(graphics, 0, TOP_BAR_START_X + SLOT_PADDING + bagIndex % 4 * BAG_MENU_SLOT_WIDTH, TOP_BAR_START_Y + SLOT_PADDING, 0);
  }

  /**
   * Draws the quantity popup as a filled 198x102 panel, its frame and the current quantity, then
   * the four step buttons. Frames 29 to 34 each have a normal and a pressed version chosen by the
   * flags.
   */
  private void drawCountSelector(Graphics graphics) {
    graphics.setColor(0x3E3332);
    graphics.fillRect(POPUP_X, POPUP_Y, 198, 102);
    sprites[1].drawFrame(graphics, 9, POPUP_X, POPUP_Y, 0);
    graphics.setColor(0);
    graphics.fillRect(POPUP_INPUT_X, POPUP_INPUT_Y, POPUP_INPUT_WIDTH, POPUP_INPUT_HEIGHT);
    graphics.setColor(0xFFFFFF);
    graphics.setFont(font);
    graphics.drawString(String.valueOf(quantity), POPUP_INPUT_X, POPUP_INPUT_Y, Graphics.TOP | Graphics.LEFT);
    if (showTopPressed) {
      sprites[1].drawFrame(graphics, 30, POPUP_TOP_X, POPUP_TOP_Y, 0);
    } else {
      sprites[1].drawFrame(graphics, 29, POPUP_TOP_X, POPUP_TOP_Y, 0);
    }
    if (showBottomPressed) {
      sprites[1].drawFrame(graphics, 28, POPUP_TOP_X, POPUP_BOTTOM_Y, 0);
    } else {
      sprites[1].drawFrame(graphics, 27, POPUP_TOP_X, POPUP_BOTTOM_Y, 0);
    }
    if (showMinusPressed) {
      sprites[1].drawFrame(graphics, 34, POPUP_MINUS_X, POPUP_VALUE_Y, 0);
    } else {
      sprites[1].drawFrame(graphics, 33, POPUP_MINUS_X, POPUP_VALUE_Y, 0);
    }
    if (showPlusPressed) {
      sprites[1].drawFrame(graphics, 32, POPUP_PLUS_X, POPUP_VALUE_Y, 0);
    } else {
      sprites[1].drawFrame(graphics, 31, POPUP_PLUS_X, POPUP_VALUE_Y, 0);
    }
    graphics.setFont(font);
    graphics.setColor(0xFFBA01);
    // The four instruction lines are stacked one font height apart, starting 10 pixels below the
    // popup top.
    int lineHeight = graphics.getFont().getHeight();
    graphics.drawString("\u9009\u62e9\u9700\u8981\u7684\u6570\u91cf", POPUP_X + 3, POPUP_Y + 10, Graphics.TOP | Graphics.LEFT);
    graphics.setColor(0xFFFFFF);
    graphics.drawString("\u65b9\u5411\u952e\u8c03\u6574\u6570\u91cf", POPUP_X + 3, POPUP_Y + 10 + lineHeight, Graphics.TOP | Graphics.LEFT);
    graphics.drawString("\u5de6:-1 \u53f3:+1", POPUP_X + 3, POPUP_Y + 10 + (lineHeight << 1), Graphics.TOP | Graphics.LEFT);
    graphics.drawString("\u4e0a:+10 \u4e0b:-10", POPUP_X + 3, POPUP_Y + 10 + lineHeight * 3, Graphics.TOP | Graphics.LEFT);
    // Cleared after drawing, so a step button looks pressed for one paint per step.
    showTopPressed = false;
    showMinusPressed = false;
    showPlusPressed = false;
    showBottomPressed = false;
  }
}
