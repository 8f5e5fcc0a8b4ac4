/*
 * Runs a singleton shop scene that lets the player sell or discard backpack contents and buy from
 * a fixed catalogue. The constructor builds shopItems, a table of (kind, id) rows drawn from the
 * weapon and item tables. update() reads touch and key input for the current state and changes
 * cursors, inventory slots, player gold and message. paint() draws the backpack row and the
 * current shop page, then calls the draw helper for the current state. Those helpers also clear
 * the one-frame pressed-arrow flags and advance detailSlideOffset. load() must run before paint(),
 * because paint() uses background and sprites without checking them for null.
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
 * Singleton scene with one backpack row of four slots on top and a 3x4 shop page below. update()
 * runs a state machine on currentState and returns STAY to stay or BACK to leave.
 * paint() draws the shared frame and then the overlay for the current state.
 */
public final class ShopScreen extends BaseScene {
   /**
    * Pixel layout values used only by paint() and the draw helpers. The touch tests in update()
    * use their own literal rectangles, so moving a drawn element here does not move the area that
    * reacts to taps.
    */
   private static int BACKPACK_MENU_Y = 56;
   private static int BACKPACK_MENU_X = 34;
   private static int BACKPACK_SLOT_SPACING = 40;
   private static int SHOP_MENU_Y = 116;
   private static int SHOP_MENU_X = 34;
   private static int SHOP_CELL_W = 40;
   private static int SHOP_CELL_H = 40;
   private static int SHOP_GRID_X = 9;
   private static int SHOP_GRID_Y = 84;
   private static int BACKPACK_X = 9;
   private static int BACKPACK_Y = 28;
   /**
    * Background squares and icons are inset by this padding inside each 40-pixel cell, and each
    * square is ITEM_ICON_SIZE pixels wide. For example, backpack column 2 starts at 9 + 2 + 2*40 =
    * 91.
    */
   private static int CELL_PADDING = 2;
   private static int ITEM_ICON_SIZE = 33;
   /**
    * Positions of the left and right page arrows for the backpack row and for the shop grid.
    * drawBackpackView and drawShopView draw them only when the cursor can still move that way.
    */
   private static int BACKPACK_ARROW_LEFT_X = 2;
   private static int BACKPACK_ARROW_Y = 38;
   private static int SHOP_ARROW_LEFT_X = 2;
   private static int SHOP_ARROW_Y = 131;
   private static int BACKPACK_ARROW_RIGHT_X = 168;
   private static int SHOP_ARROW_RIGHT_X = 168;
   private static int BACKPACK_TITLE_Y = 5;
   private static int SHOP_TITLE_Y = 65;
   private static int MONEY_TEXT_X = 122;
   private static int MONEY_TEXT_Y = 28;
   /**
    * Positions of the quantity dialog panel, its four adjustment arrows and the black box that
    * holds the current number.
    */
   private static int QTY_PANEL_X = 6;
   private static int QTY_PANEL_Y = 90;
   private static int QTY_MINUS_X = 125;
   private static int QTY_LEFT_RIGHT_Y = 102;
   private static int QTY_UP_DOWN_X = 139;
   private static int QTY_UP_Y = 93;
   private static int QTY_PLUS_X = 159;
   private static int QTY_DOWN_Y = 118;
   private static int QTY_TEXT_X = 134;
   private static int QTY_TEXT_Y = 102;
   private static int QTY_TEXT_WIDTH = 22;
   private static int QTY_TEXT_HEIGHT = 13;
   /**
    * Maximum pixel width given to BitmapFont.wrapText when splitting item descriptions into lines
    * for the detail panels.
    */
   private static int DETAIL_WRAP_WIDTH = 160;
   private Image background;
   /**
    * Filled by load(): index 0 is the menu sprite and index 1 is the UI sprite. The draw helpers
    * take arrow and cursor frames from index 1.
    */
   private SpriteSheet[] sprites;
   // States: 0 backpack, 1 shop, 2 backpack action menu, 3 shop menu,
   // 4 sell quantity, 5 buy quantity, 6 backpack message, 7 shop message.
   private int currentState;
   /**
    * Kept equal to shopCursor / 12 after each horizontal move. paint() shows shopItems rows
    * shopPage*12 through shopPage*12+11.
    */
   private int shopPage;
   /**
    * Kept equal to backpackCursor / 4, so paint() shows inventory slots backpackRow*4 through
    * backpackRow*4+3.
    */
   private int backpackRow;
   /**
    * Pressed flags are set by update() when a move or adjustment happens. The draw helpers read
    * them once, choose the pressed sprite frame, then clear them.
    */
   private boolean leftArrowPressed;
   private boolean rightArrowPressed;
   private boolean qtyMinusPressed;
   private boolean qtyPlusPressed;
   private boolean qtyPlusTenPressed;
   private boolean qtyMinusTenPressed;
   /**
    * Absolute inventory slot index. update() clamps it to 0..11, which means three rows of four
    * slots.
    */
   private int backpackCursor;
   /**
    * Absolute index into shopItems. It can pass shopItems.length, and then the cell draws empty
    * and confirming it does nothing, because every read is guarded by shopCursor <
    * shopItems.length.
    */
   private int shopCursor;
   /**
    * Set when the action menu opens, and set again by drawBackpackView on every paint in states 0,
    * 2, 4 and 6. The sell and discard code in states 2 and 4 reads the slot left here by the last
    * paint.
    */
   private InventorySlot selectedBackpackSlot;
   /**
    * Result text shown over the view in states 6 and 7.
    */
   private String message;
   /**
    * Each row is {kind, id}. Kind 1 indexes the item table and kind 2 the weapon table, the same
    * codes that InventorySlot.kind uses in paint().
    */
   private byte[][] shopItems;
   /**
    * Fixed at 24 cells, which is two pages of 12. It limits right-hand movement and the right
    * arrow no matter how many rows shopItems holds.
    */
   private int shopCellCount;
   /**
    * In the backpack action menu, true marks the upper sell row and false the lower discard row.
    * In state 4 it decides whether removed items pay gold, and in state 5 the purchase runs only
    * while it is true. Both ways into state 5 set it to true first.
    */
   private boolean isSellAction = true;
   /**
    * Top-left corner of the action menu popup. state 2 also uses it as the origin of its two tap
    * rows.
    */
   private int menuX;
   private int menuY;
   /**
    * Amount chosen in the quantity dialog. state 4 keeps it within 1..slot count and state 5
    * within 1..200.
    */
   private int quantitySelected;
   private static ShopScreen INSTANCE;
   /**
    * Set to 90 whenever the cursor or view changes. The draw helpers subtract 15 per paint down to
    * 0, so the detail panel slides into place over six paints.
    */
   private int detailSlideOffset;

   /**
    * Created on first call and reused afterwards. unload() resets nothing, so cursors, page and
    * state carry over between visits.
    */
   public static ShopScreen getInstance() {
      if (INSTANCE == null) {
         INSTANCE = new ShopScreen();
      }

      return INSTANCE;
   }

   private ShopScreen() {
      // The shop starts out with 24 cells, the backpack message text starts empty, and the sprites
      // array has two slots for load() to fill.
      super(16);
      this.shopCellCount = 24;
      this.detailSlideOffset = 0;
      this.message = "";
      this.sprites = new SpriteSheet[2];
      int equipmentCount = Globals.instance.weaponTable.getCount();
      int itemCount = Globals.instance.itemTable.names.length;
      // Equipment 3 and 4 and items 11 and 12 are not offered in the shop.
      this.shopItems = new byte[equipmentCount - 2 + itemCount - 2][2];
      int row = 0;

      int index;
      // Equipment rows come first, in weapon-table order, with indices 3 and 4 skipped.
      for(index = 0; index < equipmentCount; ++index) {
         if (index != 3 && index != 4) {
            this.shopItems[row][0] = 2;
            this.shopItems[row][1] = (byte)index;
            ++row;
         }
      }

      // row restarts at 0 here. The offset applied below places the items after the equipment.
      row = 0;

      for(index = 0; index < itemCount; ++index) {
         if (index != 11 && index != 12) {
            // With 8 weapons the offset is 6, so item 0 goes into row 6, directly after the last
            // equipment row.
            this.shopItems[row + (equipmentCount - 2)][0] = 1;
            this.shopItems[row + (equipmentCount - 2)][1] = (byte)index;
            ++row;
         }
      }

   }

   public void paint(Graphics graphics) {
      // DirectGraphics is needed for the flipped drawImage calls. Plain Graphics cannot mirror an
      // image.
      DirectGraphics directGraphics = DirectUtils.getDirectGraphics(graphics);
      // Four mirrored copies of the background, one per corner.
      directGraphics.drawImage(this.background, screenWidth, 0, Graphics.TOP | Graphics.RIGHT, 0);
      // Together with the corner anchors, each flipped copy mirrors the unflipped top-right one.
      directGraphics.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
      directGraphics.drawImage(this.background, 0, screenHeight, Graphics.BOTTOM | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL | DirectGraphics.FLIP_VERTICAL);
      directGraphics.drawImage(this.background, screenWidth, screenHeight, Graphics.BOTTOM | Graphics.RIGHT, DirectGraphics.FLIP_VERTICAL);
      // The same title image sits behind both section headings, at y 5 for the backpack and y 65
      // for the shop.
      graphics.drawImage(Globals.instance.titleImage, screenWidth >> 1, BACKPACK_TITLE_Y, Graphics.TOP | Graphics.HCENTER);
      graphics.drawImage(Globals.instance.titleImage, screenWidth >> 1, SHOP_TITLE_Y, Graphics.TOP | Graphics.HCENTER);
      BitmapFont.drawText(Globals.instance.headerFont, Globals.instance.headerFallbackFont, graphics, "背包", screenWidth >> 1, BACKPACK_TITLE_Y, Graphics.TOP | Graphics.HCENTER, 3);
      BitmapFont.drawText(Globals.instance.headerFont, Globals.instance.headerFallbackFont, graphics, "商店", screenWidth >> 1, SHOP_TITLE_Y, Graphics.TOP | Graphics.HCENTER, 3);
      graphics.setColor(16777215);
      graphics.setFont(font);
      // Current gold is drawn at the top right of the backpack row, bottom-left anchored on y 28.
      graphics.drawString("$" + ReviveScene.player.getGold(), MONEY_TEXT_X, MONEY_TEXT_Y, Graphics.BOTTOM | Graphics.LEFT);

      // Draws the four visible slots. The slot index is (backpackRow << 2) + column, so row 2
      // column 1 reads slot 9.
      for(int column = 0; column < 4; ++column) {
         graphics.setColor(3749945);
         // The dark square is filled before any icon, so an empty slot still shows its cell.
         graphics.fillRect(BACKPACK_X + CELL_PADDING + column * BACKPACK_SLOT_SPACING, BACKPACK_Y + CELL_PADDING, ITEM_ICON_SIZE, ITEM_ICON_SIZE);
         InventorySlot slot = Globals.instance.inventory.getSlot((this.backpackRow << 2) + column);
         // getSlot can return null for an empty slot. In that case only the square and the frame
         // are drawn.
         if (slot != null) {
            switch(slot.kind) {
            case 1:
               // For items, the icon frame comes from itemTable.icons, indexed by the slot id. The
               // count is drawn just inside the bottom-left of the icon.
               Globals.instance.itemIcons.drawFrame(graphics, Globals.instance.itemTable.icons[slot.id], BACKPACK_X + CELL_PADDING + column * BACKPACK_SLOT_SPACING, BACKPACK_Y + CELL_PADDING, 0);
               graphics.setColor(16777215);
               graphics.drawString(String.valueOf(slot.count), BACKPACK_X + CELL_PADDING + 1 + column * BACKPACK_SLOT_SPACING, BACKPACK_Y + CELL_PADDING + ITEM_ICON_SIZE, Graphics.BOTTOM | Graphics.LEFT);
               break;
            case 2:
               WeaponData equipment = Globals.instance.weaponTable.getWeapon(slot.id);
               // For equipment, the icon comes from the WeaponData record rather than from the
               // item table.
               Globals.instance.itemIcons.drawFrame(graphics, equipment.iconId, BACKPACK_X + CELL_PADDING + column * BACKPACK_SLOT_SPACING, BACKPACK_Y + CELL_PADDING, 0);
               // Equipment shows no count for index 0 or for kind 3 (armour).
               if (slot.id != 0 && equipment.kind != 3) {
                  graphics.setColor(16777215);
                  graphics.drawString(String.valueOf(slot.count), BACKPACK_X + CELL_PADDING + 1 + column * BACKPACK_SLOT_SPACING, BACKPACK_Y + CELL_PADDING + ITEM_ICON_SIZE, Graphics.BOTTOM | Graphics.LEFT);
               }
               break;
            default:
               break;
            }

            // Marker for equipped items.
            if (slot.equipped == 1) {
               graphics.setColor(16777215);
               graphics.drawString("E", BACKPACK_X + CELL_PADDING - 1 + ITEM_ICON_SIZE + column * BACKPACK_SLOT_SPACING, BACKPACK_Y + CELL_PADDING + ITEM_ICON_SIZE, Graphics.BOTTOM | Graphics.RIGHT);
            }
         }
      }

      // Cell frames are drawn after all icons so that they sit on top of the icon edges.
      for(int column = 0; column < 4; ++column) {
         Globals.instance.uiSprite.drawFrame(graphics, 1, BACKPACK_X + column * BACKPACK_SLOT_SPACING, BACKPACK_Y, 0);
      }

      // cell counts 0 to 11 across the three rows, in row order, and is the offset into the
      // current page.
      int cell = 0;

      for(int row = 0; row < 3; ++row) {
         for(int column = 0; column < 4; ++column) {
            graphics.setColor(3749945);
            graphics.fillRect(SHOP_GRID_X + CELL_PADDING + column * SHOP_CELL_W, SHOP_GRID_Y + CELL_PADDING + row * SHOP_CELL_H, ITEM_ICON_SIZE, ITEM_ICON_SIZE);
            // Cells past the end of shopItems keep only the empty square. For example, shopPage 1
            // cell 5 reads shopItems[17], or nothing if the table has 17 rows or fewer.
            if (this.shopPage * 12 + cell < this.shopItems.length) {
               switch(this.shopItems[this.shopPage * 12 + cell][0]) {
               case 1:
                  Globals.instance.itemIcons.drawFrame(graphics, Globals.instance.itemTable.icons[this.shopItems[this.shopPage * 12 + cell][1]], SHOP_GRID_X + CELL_PADDING + column * SHOP_CELL_W, SHOP_GRID_Y + CELL_PADDING + row * SHOP_CELL_H, 0);
                  break;
               case 2:
                  WeaponData equipment = Globals.instance.weaponTable.getWeapon(this.shopItems[this.shopPage * 12 + cell][1]);
                  Globals.instance.itemIcons.drawFrame(graphics, equipment.iconId, SHOP_GRID_X + CELL_PADDING + column * SHOP_CELL_W, SHOP_GRID_Y + CELL_PADDING + row * SHOP_CELL_H, 0);
                  break;
               default:
                  break;
               }
            }

            ++cell;
         }
      }

      // The shop cell frames are drawn after all icons, as in the backpack row.
      for(int row = 0; row < 3; ++row) {
         for(int column = 0; column < 4; ++column) {
            Globals.instance.uiSprite.drawFrame(graphics, 1, SHOP_GRID_X + column * SHOP_CELL_W, SHOP_GRID_Y + row * SHOP_CELL_H, 0);
         }
      }

      // Frames 6 and 8 are anchored at the bottom-left and bottom-right corners of the screen.
      Globals.instance.uiSprite.drawFrame(graphics, 6, 0, screenHeight, 0);
      Globals.instance.uiSprite.drawFrame(graphics, 8, screenWidth, screenHeight, 0);
      // The per-state overlay is drawn last, on top of the shared frame. States 4 and 5 draw their
      // base view first so the quantity dialog sits above it.
      switch(this.currentState) {
      case 0:
         this.drawBackpackView(graphics);
         break;
      case 1:
         this.drawShopView(graphics, true);
         break;
      case 2:
         this.drawBackpackActionMenu(graphics);
         break;
      case 3:
         this.drawShopView(graphics, true);
         break;
      case 4:
         this.drawBackpackActionMenu(graphics);
         this.drawQuantityDialog(graphics);
         break;
      case 5:
         this.drawShopView(graphics, true);
         this.drawQuantityDialog(graphics);
         break;
      case 6:
         this.drawBackpackView(graphics);
         // This message panel uses the same rectangle as the detail panel once the slide offset
         // reaches 0, so it covers the backpack details drawn just before it.
         BitmapFont.fillPanel(graphics, 0, screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);
         graphics.setColor(16777215);
         graphics.setFont(font);
         graphics.drawString(this.message, screenWidth >> 1, screenHeight - 70, Graphics.TOP | Graphics.HCENTER);
         break;
      case 7:
         // showDetails is false here, so no detail panel is drawn under the message panel.
         this.drawShopView(graphics, false);
         BitmapFont.fillPanel(graphics, 0, screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);
         graphics.setColor(16777215);
         graphics.setFont(font);
         graphics.drawString(this.message, screenWidth >> 1, screenHeight - 70, Graphics.TOP | Graphics.HCENTER);
         break;
      default:
         break;
      }

   }

   /**
    * Keeps the background and sprite references and all cursor and state fields; the next load()
    * reassigns the references.
    */
   public void unload() {
   }

   /**
    * The background and sprites come from the shared Globals instance. This must run before
    * paint(), because paint() draws them without null checks.
    */
   public void load() {
      this.background = Globals.instance.backgroundImage;
      this.sprites[0] = Globals.instance.menuSprite;
      this.sprites[1] = Globals.instance.uiSprite;
   }

   /**
    * Handles input for currentState only, and a state change made here is first handled on the
    * next call. Touch and key checks both run in the same call, so a tap and a key in one frame
    * can both act. Only states 0 and 1 can return BACK; every other path falls through to the
    * shortcut check and returns STAY.
    */
   public int update() {
      switch(this.currentState) {
      case 0:
         if (BaseScene.isPointerPressed()) {
            // A tap on the left arrow area moves the backpack cursor back one slot, stopping at 0.
            if (SmsSender.containsPoint(0, 54, 15, 21, BaseScene.getPointerX(), BaseScene.getPointerY())) {
               // The pressed flag is set only when the cursor can actually move, so the pressed
               // arrow frame appears only on a real move. drawBackpackView clears the flag after
               // one frame.
               if (this.backpackCursor > 0) {
                  this.leftArrowPressed = true;
               }

               this.backpackCursor = this.backpackCursor > 0 ? this.backpackCursor - 1 : 0;
               // The row is recomputed so that paint() follows the cursor. For example, moving
               // from cursor 4 to 3 changes row 1 to row 0.
               this.backpackRow = this.backpackCursor / 4;
               this.detailSlideOffset = 90;
            } else if (SmsSender.containsPoint(220, 54, 15, 21, BaseScene.getPointerX(), BaseScene.getPointerY())) {
               if (this.backpackCursor < 11) {
                  this.rightArrowPressed = true;
               }

               this.backpackCursor = this.backpackCursor < 11 ? this.backpackCursor + 1 : 11;
               this.backpackRow = this.backpackCursor / 4;
               this.detailSlideOffset = 90;
            } else if (SmsSender.containsPoint(0, 135, 240, 155, BaseScene.getPointerX(), BaseScene.getPointerY())) {
               this.currentState = 1;
               this.detailSlideOffset = 90;
            } else {
               // The bottom-left corner opens the sell/discard menu, but only when the slot under
               // the cursor holds something.
               if (SmsSender.containsPoint(0, 304, 24, 16, BaseScene.getPointerX(), BaseScene.getPointerY())) {
                  this.selectedBackpackSlot = Globals.instance.inventory.getSlot(this.backpackCursor);
                  if (this.selectedBackpackSlot != null) {
                     this.isSellAction = true;
                     this.menuY = BACKPACK_MENU_Y;
                     // For example, column 1 places the menu at 34 + 40 = 74. Column 3 gives 34 +
                     // 120 - 79 = 75, so the popup does not run off the right edge.
                     this.menuX = this.backpackCursor % 4;
                     // The menu of the last column opens to the left.
                     this.menuX = this.menuX == 3 ? BACKPACK_MENU_X + this.menuX * BACKPACK_SLOT_SPACING - 79 : BACKPACK_MENU_X + this.menuX * BACKPACK_SLOT_SPACING;
                     // The bottom-right corner leaves the scene.
                     this.currentState = 2;
                  }
               } else if (SmsSender.containsPoint(216, 304, 24, 16, BaseScene.getPointerX(), BaseScene.getPointerY())) {
                  return BaseScene.BACK;
               }
            }
         }

         // Key 2 moves focus down from the backpack to the shop grid.
         if (BaseScene.isKeyHeld(2)) {
            this.currentState = 1;
            this.detailSlideOffset = 90;
         }

         // Key 8 and key 4 mirror the right and left arrow taps, with the same clamp at 11 and 0.
         if (BaseScene.isKeyHeld(8)) {
            if (this.backpackCursor < 11) {
               this.rightArrowPressed = true;
            }

            this.backpackCursor = this.backpackCursor < 11 ? this.backpackCursor + 1 : 11;
            this.backpackRow = this.backpackCursor / 4;
            this.detailSlideOffset = 90;
         }

         if (BaseScene.isKeyHeld(4)) {
            if (this.backpackCursor > 0) {
               this.leftArrowPressed = true;
            }

            this.backpackCursor = this.backpackCursor > 0 ? this.backpackCursor - 1 : 0;
            this.backpackRow = this.backpackCursor / 4;
            this.detailSlideOffset = 90;
         }

         // Any of these three keys opens the action menu, the same as the bottom-left tap, and
         // again only for a non-empty slot.
         if (BaseScene.isKeyPressed(16) || BaseScene.isKeyPressed(131072) || BaseScene.isKeyPressed(1024)) {
            this.selectedBackpackSlot = Globals.instance.inventory.getSlot(this.backpackCursor);
            if (this.selectedBackpackSlot != null) {
               this.isSellAction = true;
               this.menuY = BACKPACK_MENU_Y;
               this.menuX = this.backpackCursor % 4;
               this.menuX = this.menuX == 3 ? BACKPACK_MENU_X + this.menuX * BACKPACK_SLOT_SPACING - 79 : BACKPACK_MENU_X + this.menuX * BACKPACK_SLOT_SPACING;
               this.currentState = 2;
            }
         }

         // This key leaves the scene from the backpack view.
         if (BaseScene.isKeyPressed(262144)) {
            return BaseScene.BACK;
         }
         break;
      case 1:
         if (BaseScene.isPointerPressed()) {
            // A tap in the top 80 pixels returns focus to the backpack row.
            if (SmsSender.containsPoint(0, 0, screenWidth, 80, BaseScene.getPointerX(), BaseScene.getPointerY())) {
               this.currentState = 0;
               this.detailSlideOffset = 90;
            } else if (SmsSender.containsPoint(0, 197, 13, 40, BaseScene.getPointerX(), BaseScene.getPointerY())) {
               if (this.shopCursor != 0) {
                  this.leftArrowPressed = true;
                  this.shopCursor = this.shopCursor > 0 ? this.shopCursor - 1 : this.shopCursor;
               }

               this.shopPage = this.shopCursor / 12;
               this.detailSlideOffset = 90;
            } else if (SmsSender.containsPoint(220, 197, 13, 40, BaseScene.getPointerX(), BaseScene.getPointerY())) {
               // Right steps stop at shopCellCount - 1, which is cell 23.
               if (this.shopCursor != this.shopCellCount - 1) {
                  this.rightArrowPressed = true;
                  this.shopCursor = this.shopCursor < this.shopCellCount ? this.shopCursor + 1 : this.shopCursor;
               }

               this.shopPage = this.shopCursor / 12;
               this.detailSlideOffset = 90;
            } else if (SmsSender.containsPoint(0, 304, 24, 16, BaseScene.getPointerX(), BaseScene.getPointerY())) {
               this.isSellAction = true;
               this.menuY = SHOP_MENU_Y + this.shopCursor / 4 * SHOP_CELL_H;
               this.menuX = this.shopCursor % 4;
               this.menuX = this.menuX == 3 ? SHOP_MENU_X + this.menuX * SHOP_CELL_W - 79 : SHOP_MENU_X + this.menuX * SHOP_CELL_W;
               // Cursor positions past the catalogue end do nothing here.
               if (this.shopCursor < this.shopItems.length) {
                  switch(this.shopItems[this.shopCursor][0]) {
                  // Items open the quantity dialog starting at 1. Equipment is bought one at a
                  // time with no dialog.
                  case 1:
                     this.quantitySelected = 1;
                     this.currentState = 5;
                     break;
                  case 2:
                     WeaponData equipment = Globals.instance.weaponTable.getWeapon(this.shopItems[this.shopCursor][1]);
                     // getPrice(true) is the price shown next to the buy label in the detail
                     // panel. getPrice(false) is the one shown next to the sell label.
                     int price = equipment.getPrice(true);
                     if (ReviveScene.player.getGold() >= price) {
                        // Gold is taken only if the inventory accepted the piece. The ammo limit
                        // at level 0 is passed as the slot count. Each outcome sets a message
                        // (purchase succeeded, bag full, or not enough money), and state 7 shows
                        // it.
                        if (Globals.instance.inventory.addItem((byte)2, this.shopItems[this.shopCursor][1], equipment.getAmmoLimit(0))) {
                           ReviveScene.player.setGold(ReviveScene.player.getGold() - price);
                           this.message = "购买成功";
                        } else {
                           this.message = "包裹已满";
                        }
                     } else {
                        this.message = "你没那么多钱";
                     }

                     this.currentState = 7;
                     break;
                  default:
                     break;
                  }
               }
            } else if (SmsSender.containsPoint(216, 304, 24, 16, BaseScene.getPointerX(), BaseScene.getPointerY())) {
               return BaseScene.BACK;
            }
         }

         // Key 1 from the top row of a page moves focus to the backpack. Otherwise it moves up one
         // row, for example 17 to 13, and stays on the same page.
         if (BaseScene.isKeyHeld(1)) {
            if (this.shopCursor % 12 < 4) {
               this.currentState = 0;
            } else {
               this.shopCursor -= 4;
            }

            this.detailSlideOffset = 90;
         }

         if (BaseScene.isKeyHeld(2)) {
            // Key 2 moves down one row unless the cursor is already in the bottom row of its page.
            // For example, 5 becomes 9, and 9 stays at 9.
            this.shopCursor = this.shopCursor % 12 > 7 ? this.shopCursor : this.shopCursor + 4;
            this.detailSlideOffset = 90;
         }

         if (BaseScene.isKeyHeld(8)) {
            // Right movement is blocked at 15, 19 and 23, the last column of page 1. From the last
            // column of page 0 it jumps to the same row on page 1: 3 to 12, 7 to 16, and 11 to 20.
            if (this.shopCursor != this.shopCellCount - 1 && this.shopCursor != this.shopCellCount - 5 && this.shopCursor != this.shopCellCount - 9) {
               this.rightArrowPressed = true;
               // Moving right from the last column goes to the next page.
               this.shopCursor = this.shopCursor < this.shopCellCount ? ((this.shopCursor + 1) % 4 == 0 ? this.shopCursor + 9 : this.shopCursor + 1) : this.shopCursor;
            }

            this.shopPage = this.shopCursor / 12;
            this.detailSlideOffset = 90;
         }

         if (BaseScene.isKeyHeld(4)) {
            // Left movement is blocked at 0, 4 and 8, the first column of page 0. From the first
            // column of page 1 it jumps back: 12 to 3, 16 to 7, and 20 to 11.
            if (this.shopCursor != 0 && this.shopCursor != 4 && this.shopCursor != 8) {
               this.leftArrowPressed = true;
               // Moving left from the first column goes to the previous page.
               this.shopCursor = this.shopCursor > 0 ? ((this.shopCursor + 1) % 4 == 1 ? this.shopCursor - 9 : this.shopCursor - 1) : this.shopCursor;
            }

            this.shopPage = this.shopCursor / 12;
            this.detailSlideOffset = 90;
         }

         if (BaseScene.isKeyPressed(262144)) {
            return BaseScene.BACK;
         }

         // Without a confirm key the state ends here. With one, the purchase below matches the
         // bottom-left tap path.
         if (!BaseScene.isKeyPressed(16) && !BaseScene.isKeyPressed(1024) && !BaseScene.isKeyPressed(131072)) {
            break;
         }

         this.isSellAction = true;
         this.menuY = SHOP_MENU_Y + this.shopCursor / 4 * SHOP_CELL_H;
         this.menuX = this.shopCursor % 4;
         this.menuX = this.menuX == 3 ? SHOP_MENU_X + this.menuX * SHOP_CELL_W - 79 : SHOP_MENU_X + this.menuX * SHOP_CELL_W;
         if (this.shopCursor < this.shopItems.length) {
            switch(this.shopItems[this.shopCursor][0]) {
            case 1:
               this.quantitySelected = 1;
               this.currentState = 5;
               break;
            case 2:
               WeaponData equipment = Globals.instance.weaponTable.getWeapon(this.shopItems[this.shopCursor][1]);
               int price = equipment.getPrice(true);
               if (ReviveScene.player.getGold() >= price) {
                  if (Globals.instance.inventory.addItem((byte)2, this.shopItems[this.shopCursor][1], equipment.getAmmoLimit(0))) {
                     ReviveScene.player.setGold(ReviveScene.player.getGold() - price);
                     this.message = "购买成功";
                  } else {
                     this.message = "包裹已满";
                  }
               } else {
                  this.message = "你没那么多钱";
               }

               this.currentState = 7;
               break;
            default:
               break;
            }
         }
         break;
      case 2:
         if (BaseScene.isPointerPressed()) {
            // The upper 43x15 row at the menu origin sells. The quantity starts at the full slot
            // count, so equipment sells as a whole slot.
            if (SmsSender.containsPoint(this.menuX, this.menuY, 43, 15, BaseScene.getPointerX(), BaseScene.getPointerY())) {
               this.isSellAction = true;
               this.quantitySelected = this.selectedBackpackSlot.count;
               switch(this.selectedBackpackSlot.kind) {
               // Stackable items go to the quantity dialog. Equipment is handled here directly.
               case 1:
                  this.currentState = 4;
                  break;
               case 2:
                  if (this.selectedBackpackSlot.equipped == 0) {
                     // The removed slot is returned so its id can be priced. The sell price comes
                     // from getPrice(false), which is the price shown next to the sell label.
                     InventorySlot removed = Globals.instance.inventory.remove(this.backpackCursor, this.quantitySelected);
                     int sellPrice = Globals.instance.weaponTable.getWeapon(removed.id).getPrice(false);
                     if (ReviveScene.player.hasFlag(8)) {
                     }

                     ReviveScene.player.addGold(sellPrice);
                     this.currentState = 0;
                  } else {
                     // Equipped pieces are not removed. The message (you cannot do this with an
                     // equipped item) is shown in state 6 instead.
                     this.currentState = 6;
                     this.message = "你不能这样处理已装备的物品";
                  }
                  break;
               default:
                  break;
               }
            } else if (SmsSender.containsPoint(this.menuX, this.menuY + 17, 43, 15, BaseScene.getPointerX(), BaseScene.getPointerY())) {
               this.isSellAction = false;
               this.quantitySelected = this.selectedBackpackSlot.count;
               switch(this.selectedBackpackSlot.kind) {
               case 1:
                  this.currentState = 4;
                  break;
               case 2:
                  if (this.selectedBackpackSlot.equipped == 0) {
                     Globals.instance.inventory.remove(this.backpackCursor, this.quantitySelected);
                     this.currentState = 0;
                  } else {
                     this.currentState = 6;
                     this.message = "你不能这样处理已装备的物品";
                  }
                  break;
               default:
                  break;
               }
            } else if (SmsSender.containsPoint(216, 304, 24, 16, BaseScene.getPointerX(), BaseScene.getPointerY())) {
               this.currentState = 0;
            }
         }

         // These keys move the menu highlight: true marks the upper sell row and false the lower
         // discard row. drawBackpackActionMenu follows the same flag.
         if (BaseScene.isKeyPressed(1)) {
            this.isSellAction = true;
         }

         if (BaseScene.isKeyPressed(2)) {
            this.isSellAction = false;
         }

         // The confirm keys act on whichever row isSellAction marks. Only the sell row pays for
         // removed equipment.
         if (BaseScene.isKeyPressed(131072) || BaseScene.isKeyPressed(16) || BaseScene.isKeyPressed(1024)) {
            this.quantitySelected = this.selectedBackpackSlot.count;
            switch(this.selectedBackpackSlot.kind) {
            case 1:
               this.currentState = 4;
               break;
            case 2:
               if (this.selectedBackpackSlot.equipped == 0) {
                  InventorySlot removed = Globals.instance.inventory.remove(this.backpackCursor, this.quantitySelected);
                  if (this.isSellAction) {
                     int sellPrice = Globals.instance.weaponTable.getWeapon(removed.id).getPrice(false);
                     if (ReviveScene.player.hasFlag(8)) {
                     }

                     ReviveScene.player.addGold(sellPrice);
                  }

                  this.currentState = 0;
               } else {
                  this.currentState = 6;
                  this.message = "你不能这样处理已装备的物品";
               }
               break;
            default:
               break;
            }
         }

         // This key closes the menu without acting.
         if (BaseScene.isKeyPressed(262144)) {
            this.currentState = 0;
         }
         break;
      case 3:
         // Keys 1 and 2 move the highlight flag here, and the back key returns to the shop grid.
         if (BaseScene.isKeyPressed(1)) {
            this.isSellAction = true;
         }

         if (BaseScene.isKeyPressed(2)) {
            this.isSellAction = false;
         }

         if (BaseScene.isKeyPressed(262144)) {
            this.currentState = 1;
         }

         if (BaseScene.isKeyPressed(16) || BaseScene.isKeyPressed(1024)) {
         }
         break;
      case 4:
         if (BaseScene.isPointerPressed()) {
            // Confirm removes the chosen amount from the slot under the backpack cursor. When
            // selling, it pays quantity times the unit sell price, for example 5 x 12 = 60 gold.
            if (SmsSender.containsPoint(0, 304, 24, 16, BaseScene.getPointerX(), BaseScene.getPointerY())) {
               InventorySlot removed = Globals.instance.inventory.remove(this.backpackCursor, this.quantitySelected);
               if (this.isSellAction) {
                  int unitPrice = Globals.instance.itemTable.priceOf(removed.id, false);
                  if (ReviveScene.player.hasFlag(8)) {
                  }

                  ReviveScene.player.addGold(this.quantitySelected * unitPrice);
               }

               this.currentState = 0;
            } else if (SmsSender.containsPoint(216, 304, 24, 16, BaseScene.getPointerX(), BaseScene.getPointerY())) {
               // The bottom-right tap returns to the action menu rather than the backpack view.
               this.currentState = 2;
            } else if (SmsSender.containsPoint(180, 115, 20, 28, BaseScene.getPointerX(), BaseScene.getPointerY())) {
               this.qtyPlusTenPressed = true;
               this.quantitySelected = this.quantitySelected + 10 > this.selectedBackpackSlot.count ? this.selectedBackpackSlot.count : this.quantitySelected + 10;
            } else if (SmsSender.containsPoint(180, 162, 20, 28, BaseScene.getPointerX(), BaseScene.getPointerY())) {
               this.qtyMinusTenPressed = true;
               this.quantitySelected = this.quantitySelected - 10 <= 0 ? 1 : this.quantitySelected - 10;
            } else if (SmsSender.containsPoint(150, 142, 28, 20, BaseScene.getPointerX(), BaseScene.getPointerY())) {
               this.qtyMinusPressed = true;
               this.quantitySelected = this.quantitySelected - 1 <= 0 ? 1 : this.quantitySelected - 1;
            } else if (SmsSender.containsPoint(208, 142, 28, 20, BaseScene.getPointerX(), BaseScene.getPointerY())) {
               this.qtyPlusPressed = true;
               this.quantitySelected = this.quantitySelected + 1 > this.selectedBackpackSlot.count ? this.selectedBackpackSlot.count : this.quantitySelected + 1;
            }
         }

         // These keys mirror the four touch zones: 4 gives -1, 8 gives +1, 1 gives +10 and 2 gives
         // -10, with the same limits.
         if (BaseScene.isKeyHeld(4)) {
            this.qtyMinusPressed = true;
            this.quantitySelected = this.quantitySelected - 1 <= 0 ? 1 : this.quantitySelected - 1;
         }

         if (BaseScene.isKeyHeld(8)) {
            this.qtyPlusPressed = true;
            this.quantitySelected = this.quantitySelected + 1 > this.selectedBackpackSlot.count ? this.selectedBackpackSlot.count : this.quantitySelected + 1;
         }

         if (BaseScene.isKeyHeld(1)) {
            this.qtyPlusTenPressed = true;
            this.quantitySelected = this.quantitySelected + 10 > this.selectedBackpackSlot.count ? this.selectedBackpackSlot.count : this.quantitySelected + 10;
         }

         if (BaseScene.isKeyHeld(2)) {
            this.qtyMinusTenPressed = true;
            this.quantitySelected = this.quantitySelected - 10 <= 0 ? 1 : this.quantitySelected - 10;
         }

         // Key confirmation repeats the touch confirm: remove, optionally pay, and return to the
         // backpack view.
         if (BaseScene.isKeyPressed(131072) || BaseScene.isKeyPressed(16) || BaseScene.isKeyPressed(1024)) {
            InventorySlot removed = Globals.instance.inventory.remove(this.backpackCursor, this.quantitySelected);
            if (this.isSellAction) {
               int unitPrice = Globals.instance.itemTable.priceOf(removed.id, false);
               if (ReviveScene.player.hasFlag(8)) {
               }

               ReviveScene.player.addGold(this.quantitySelected * unitPrice);
            }

            this.currentState = 0;
         }

         // This key backs out to the action menu.
         if (BaseScene.isKeyPressed(262144)) {
            this.currentState = 2;
         }
         break;
      case 5:
         if (BaseScene.isPointerPressed()) {
            if (SmsSender.containsPoint(0, 304, 24, 16, BaseScene.getPointerX(), BaseScene.getPointerY())) {
               int cost;
               // cost is the quantity times the buy price, for example 3 x 50 = 150. Nothing is
               // charged or added if gold is short or addItem fails. In every case state 7 shows
               // the message.
               if (this.isSellAction) {
                  cost = this.quantitySelected * Globals.instance.itemTable.priceOf(this.shopItems[this.shopCursor][1], true);
                  if (ReviveScene.player.getGold() >= cost) {
                     // The kind and id come from the catalogue row. Trigger.reportItem runs only
                     // after a successful add and before gold is deducted.
                     if (Globals.instance.inventory.addItem(this.shopItems[this.shopCursor][0], this.shopItems[this.shopCursor][1], this.quantitySelected)) {
                        Trigger.reportItem(this.shopItems[this.shopCursor][1], this.quantitySelected);
                        ReviveScene.player.setGold(ReviveScene.player.getGold() - cost);
                        this.message = "购买成功";
                     } else {
                        this.message = "包裹已满";
                     }
                  } else {
                     this.message = "你没那么多钱";
                  }
               }

               this.currentState = 7;
            } else if (SmsSender.containsPoint(216, 304, 24, 16, BaseScene.getPointerX(), BaseScene.getPointerY())) {
               this.currentState = 1;
            } else if (SmsSender.containsPoint(180, 115, 20, 28, BaseScene.getPointerX(), BaseScene.getPointerY())) {
               this.qtyPlusTenPressed = true;
               // Buying is capped at 200 per purchase, compared with the slot count used when
               // selling.
               this.quantitySelected = this.quantitySelected + 10 > 200 ? 200 : this.quantitySelected + 10;
            } else if (SmsSender.containsPoint(180, 162, 20, 28, BaseScene.getPointerX(), BaseScene.getPointerY())) {
               this.qtyMinusTenPressed = true;
               this.quantitySelected = this.quantitySelected - 10 <= 0 ? 1 : this.quantitySelected - 10;
            } else if (SmsSender.containsPoint(150, 142, 28, 20, BaseScene.getPointerX(), BaseScene.getPointerY())) {
               this.qtyMinusPressed = true;
               this.quantitySelected = this.quantitySelected - 1 <= 0 ? 1 : this.quantitySelected - 1;
            } else if (SmsSender.containsPoint(208, 142, 28, 20, BaseScene.getPointerX(), BaseScene.getPointerY())) {
               this.qtyPlusPressed = true;
               this.quantitySelected = this.quantitySelected + 1 > 200 ? 200 : this.quantitySelected + 1;
            }
         }

         // These keys mirror the touch zones, with the same lower limit of 1 and upper limit of
         // 200.
         if (BaseScene.isKeyHeld(4)) {
            this.qtyMinusPressed = true;
            this.quantitySelected = this.quantitySelected - 1 <= 0 ? 1 : this.quantitySelected - 1;
         }

         if (BaseScene.isKeyHeld(8)) {
            this.qtyPlusPressed = true;
            this.quantitySelected = this.quantitySelected + 1 > 200 ? 200 : this.quantitySelected + 1;
         }

         if (BaseScene.isKeyHeld(1)) {
            this.qtyPlusTenPressed = true;
            this.quantitySelected = this.quantitySelected + 10 > 200 ? 200 : this.quantitySelected + 10;
         }

         if (BaseScene.isKeyHeld(2)) {
            this.qtyMinusTenPressed = true;
            // This gives the same result as the touch -10 path: any quantity up to 10 becomes 1,
            // and 14 becomes 4.
            this.quantitySelected = this.quantitySelected - 1 < 10 ? 1 : this.quantitySelected - 10;
         }

         if (BaseScene.isKeyPressed(131072) || BaseScene.isKeyPressed(16) || BaseScene.isKeyPressed(1024)) {
            int cost;
            if (this.isSellAction) {
               cost = this.quantitySelected * Globals.instance.itemTable.priceOf(this.shopItems[this.shopCursor][1], true);
               if (ReviveScene.player.getGold() >= cost) {
                  if (Globals.instance.inventory.addItem(this.shopItems[this.shopCursor][0], this.shopItems[this.shopCursor][1], this.quantitySelected)) {
                     Trigger.reportItem(this.shopItems[this.shopCursor][1], this.quantitySelected);
                     if (ReviveScene.player.hasFlag(8)) {
                     }

                     // Adding the negative cost gives the same balance as the setGold subtraction
                     // in the touch path.
                     ReviveScene.player.addGold(-cost);
                     this.message = "购买成功";
                  } else {
                     this.message = "包裹已满";
                  }
               } else {
                  this.message = "你没那么多钱";
               }
            }

            this.currentState = 7;
         }

         // This key cancels the dialog and returns to the shop grid.
         if (BaseScene.isKeyPressed(262144)) {
            this.currentState = 1;
         }
         break;
      case 6:
         // A tap or the isKeyPressed(16777215) check dismisses the backpack message and returns to
         // the backpack view.
         if (BaseScene.isPointerPressed()) {
            if (SmsSender.containsPoint(0, 0, screenWidth, screenHeight, BaseScene.getPointerX(), BaseScene.getPointerX())) {
               this.currentState = 0;
            }
         }

         if (BaseScene.isKeyPressed(16777215)) {
            this.currentState = 0;
         }
         break;
      case 7:
         // The shop message is dismissed in the same way, but control returns to the shop grid.
         if (BaseScene.isPointerPressed()) {
            if (SmsSender.containsPoint(0, 0, screenWidth, screenHeight, BaseScene.getPointerX(), BaseScene.getPointerX())) {
               this.currentState = 1;
            }
         }

         if (BaseScene.isKeyPressed(16777215)) {
            this.currentState = 1;
         }
         break;
      default:
         break;
      }

      // This key is forwarded to Globals in every state that did not return earlier in this call.
      if (BaseScene.isKeyPressed(65536)) {
         Globals.instance.onShortcutKey();
      }

      // Returning STAY keeps this scene active.
      return STAY;
   }

   private void drawShopView(Graphics graphics, boolean showDetails) {
      // Arrows hide at the first and last reachable cells. The pressed flags are cleared right after
      // drawing, so a pressed frame lasts one paint.
      if (this.shopCursor != 0) {
         if (this.leftArrowPressed) {
            this.sprites[1].drawFrame(graphics, 34, SHOP_ARROW_LEFT_X, SHOP_ARROW_Y, 0);
         } else {
            this.sprites[1].drawFrame(graphics, 33, SHOP_ARROW_LEFT_X, SHOP_ARROW_Y, 0);
         }
      }

      if (this.shopCursor != this.shopCellCount - 1) {
         if (this.rightArrowPressed) {
            this.sprites[1].drawFrame(graphics, 32, SHOP_ARROW_RIGHT_X, SHOP_ARROW_Y, 0);
         } else {
            this.sprites[1].drawFrame(graphics, 31, SHOP_ARROW_RIGHT_X, SHOP_ARROW_Y, 0);
         }
      }

      this.leftArrowPressed = false;
      this.rightArrowPressed = false;
      // The cursor is reduced to its position on the current page. For example, 17 gives cell 5,
      // which is column 1, row 1.
      int column = this.shopCursor % 12 % 4;
      int row = this.shopCursor % 12 / 4;
      // Frame 0 of the UI sprite marks the selected cell, inset by the same padding as the icons.
      Globals.instance.uiSprite.drawFrame(graphics, 0, SHOP_GRID_X + CELL_PADDING + column * SHOP_CELL_W, SHOP_GRID_Y + CELL_PADDING + SHOP_CELL_H * row, 0);
      // The detail panel slides up as the offset shrinks.
      this.detailSlideOffset -= 15;
      if (this.detailSlideOffset < 0) {
         this.detailSlideOffset = 0;
      }

      // When showDetails is true, the panel sits at y = offset + screenHeight - 85 and is 75
      // pixels high, so a nonzero offset pushes it down.
      if (showDetails) {
         int offset = this.detailSlideOffset;
         if (this.shopCursor < this.shopItems.length) {
            switch(this.shopItems[this.shopCursor][0]) {
            case 1:
               graphics.setColor(4076338);
               BitmapFont.fillPanel(graphics, 0, offset + screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);
               graphics.setColor(16777215);
               graphics.setFont(font);
               graphics.drawString(Globals.instance.itemTable.names[this.shopItems[this.shopCursor][1]], 8, offset + screenHeight - 75, Graphics.TOP | Graphics.LEFT);
               // The description is wrapped using the width of one CJK glyph and of one digit as
               // sizing hints. It starts one font line below the name.
               String[] lines = BitmapFont.wrapText(Globals.instance.itemTable.descriptions[this.shopItems[this.shopCursor][1]], DETAIL_WRAP_WIDTH, font.charWidth('阿'), font.charWidth('8'));
               int lineCount = lines.length;
               int lineY = screenHeight - 75;
               // The buy price sits on the right half of the name line.
               graphics.drawString("买入 $" + Globals.instance.itemTable.priceOf(this.shopItems[this.shopCursor][1], true), 8 + (screenWidth >> 1), offset + lineY, Graphics.TOP | Graphics.LEFT);
               lineY += font.getHeight();

               for(int line = 0; line < lineCount; ++line) {
                  graphics.drawString(lines[line], 8, offset + lineY, Graphics.TOP | Graphics.LEFT);
                  lineY += font.getHeight();
               }
               break;
            case 2:
               WeaponData equipment = Globals.instance.weaponTable.getWeapon(this.shopItems[this.shopCursor][1]);
               BitmapFont.fillPanel(graphics, 0, offset + screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);
               graphics.setColor(16777215);
               graphics.setFont(font);
               graphics.drawString(equipment.name, 8, offset + screenHeight - 75, Graphics.TOP | Graphics.LEFT);
               graphics.drawString("买入 $" + equipment.getPrice(true), 8 + (screenWidth >> 1), offset + screenHeight - 75, Graphics.TOP | Graphics.LEFT);
               // Shop stats always use upgrade level 0, the same level passed to addItem when the
               // piece is bought.
               int attack = equipment.getDamage(0);
               int ammo = equipment.getAmmoLimit(0);
               int critical = equipment.getCritRate(0);
               graphics.setColor(16777215);
               graphics.setFont(font);
               if (equipment.kind == 3) {
                  // For kind 3 (armour) the damage value is shown as a percent of 100, e.g. 2500
                  // shows 25%.
                  graphics.drawString("伤害值减少 " + attack / 100 + "%", 8, offset + screenHeight - 75 + font.getHeight(), Graphics.TOP | Graphics.LEFT);
               } else {
                  // Equipment id 0 leaves out the ammo figure. The stats line is 13 pixels below
                  // the star row.
                  if (this.shopItems[this.shopCursor][1] == 0) {
                     graphics.drawString("攻击力" + attack + " 暴击" + critical, 8, offset + screenHeight - 75 + font.getHeight() + 13, Graphics.TOP | Graphics.LEFT);
                  } else {
                     graphics.drawString("攻击力" + attack + " 载弹" + ammo + " 暴击" + critical, 8, offset + screenHeight - 75 + font.getHeight() + 13, Graphics.TOP | Graphics.LEFT);
                  }

                  // The number of outline stars depends on the weapon: 3 for the katana, 2 for the Gatling.
                  switch(equipment.id) {
                  case 0:
                     // Outline stars use frame 4, spaced 15 pixels apart, on the line below the
                     // name.
                     for(int star = 0; star < 3; ++star) {
                        Globals.instance.uiSprite.drawFrame(graphics, 4, 8 + star * 15, offset + screenHeight - 75 + font.getHeight(), 0);
                     }
                     break;
                  case 4:
                     for(int star = 0; star < 2; ++star) {
                        Globals.instance.uiSprite.drawFrame(graphics, 4, 8 + star * 15, offset + screenHeight - 75 + font.getHeight(), 0);
                     }
                     break;
                  default:
                     for(int star = 0; star < 5; ++star) {
                        Globals.instance.uiSprite.drawFrame(graphics, 4, 8 + star * 15, offset + screenHeight - 75 + font.getHeight(), 0);
                     }
                  }
               }
               break;
            default:
               break;
            }
         }

      }
   }

   /**
    * Arrows are hidden at slots 0 and 11, the limits update() clamps to. The pressed flags are
    * cleared after one paint.
    */
   private void drawBackpackView(Graphics graphics) {
      if (this.backpackCursor > 0) {
         if (this.leftArrowPressed) {
            this.sprites[1].drawFrame(graphics, 34, BACKPACK_ARROW_LEFT_X, BACKPACK_ARROW_Y, 0);
         } else {
            this.sprites[1].drawFrame(graphics, 33, BACKPACK_ARROW_LEFT_X, BACKPACK_ARROW_Y, 0);
         }
      }

      if (this.backpackCursor < 11) {
         if (this.rightArrowPressed) {
            this.sprites[1].drawFrame(graphics, 32, BACKPACK_ARROW_RIGHT_X, BACKPACK_ARROW_Y, 0);
         } else {
            this.sprites[1].drawFrame(graphics, 31, BACKPACK_ARROW_RIGHT_X, BACKPACK_ARROW_Y, 0);
         }
      }

      this.leftArrowPressed = false;
      this.rightArrowPressed = false;
      // Only the column is needed for the highlight, because the visible row always matches the
      // cursor row.
      this.sprites[1].drawFrame(graphics, 0, BACKPACK_X + CELL_PADDING + this.backpackCursor % 4 * BACKPACK_SLOT_SPACING, BACKPACK_Y + CELL_PADDING, 0);
      this.detailSlideOffset -= 15;
      if (this.detailSlideOffset < 0) {
         this.detailSlideOffset = 0;
      }

      int offset = this.detailSlideOffset;
      // The slot is refreshed on every paint, so states 2 and 4 act on the slot under the cursor
      // as of the latest frame.
      this.selectedBackpackSlot = Globals.instance.inventory.getSlot(this.backpackCursor);
      if (this.selectedBackpackSlot != null) {
         switch(this.selectedBackpackSlot.kind) {
         case 1:
            BitmapFont.fillPanel(graphics, 0, offset + screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);
            graphics.setColor(16777215);
            graphics.setFont(font);
            graphics.drawString(Globals.instance.itemTable.names[this.selectedBackpackSlot.id], 8, offset + screenHeight - 75, Graphics.TOP | Graphics.LEFT);
            // The sell price comes from priceOf(id, false). The same value is multiplied by the
            // quantity in state 4.
            int itemPrice = Globals.instance.itemTable.priceOf(this.selectedBackpackSlot.id, false);
            if (ReviveScene.player.hasFlag(8)) {
            }

            graphics.setColor(16777215);
            graphics.setFont(font);
            int lineY = screenHeight - 75;
            graphics.drawString("卖出 $" + itemPrice, 8 + (screenWidth >> 1), offset + lineY, Graphics.TOP | Graphics.LEFT);
            // The description wraps the same way as in drawShopView, starting one font line below
            // the name.
            String[] lines = BitmapFont.wrapText(Globals.instance.itemTable.descriptions[this.selectedBackpackSlot.id], DETAIL_WRAP_WIDTH, font.charWidth('阿'), font.charWidth('8'));
            int lineCount = lines.length;
            lineY += font.getHeight();

            for(int line = 0; line < lineCount; ++line) {
               graphics.drawString(lines[line], 8, offset + lineY, Graphics.TOP | Graphics.LEFT);
               lineY += font.getHeight();
            }
            break;
         case 2:
            WeaponData equipment = Globals.instance.weaponTable.getWeapon(this.selectedBackpackSlot.id);
            BitmapFont.fillPanel(graphics, 0, offset + screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);
            graphics.setColor(16777215);
            graphics.setFont(font);
            graphics.drawString(equipment.name, 8, offset + screenHeight - 75, Graphics.TOP | Graphics.LEFT);
            int sellPrice = equipment.getPrice(false);
            if (ReviveScene.player.hasFlag(8)) {
            }

            graphics.setColor(16777215);
            graphics.setFont(font);
            graphics.drawString("卖出 $" + sellPrice, 8 + (screenWidth >> 1), offset + screenHeight - 75, Graphics.TOP | Graphics.LEFT);
            // The stats shown depend on the slot's own upgrade level. The shop view (drawShopView)
            // always uses level 0.
            int attack = equipment.getDamage(this.selectedBackpackSlot.level);
            int ammo = equipment.getAmmoLimit(this.selectedBackpackSlot.level);
            int critical = equipment.getCritRate(this.selectedBackpackSlot.level);

            // Filled stars, one per upgrade level.
            for(int star = 0; star < this.selectedBackpackSlot.level; ++star) {
               Globals.instance.uiSprite.drawFrame(graphics, 5, 8 + star * 15, offset + screenHeight - 75 + font.getHeight(), 0);
            }

            if (equipment.kind == 3) {
               graphics.drawString("伤害值减少 " + attack / 100 + "%", 8, offset + screenHeight - 75 + font.getHeight(), Graphics.TOP | Graphics.LEFT);
            } else {
               if (this.selectedBackpackSlot.id == 0) {
                  graphics.drawString("攻击力" + attack + " 暴击" + critical, 8, offset + screenHeight - 75 + font.getHeight() + 13, Graphics.TOP | Graphics.LEFT);
               } else {
                  graphics.drawString("攻击力" + attack + " 载弹" + ammo + " 暴击" + critical, 8, offset + screenHeight - 75 + font.getHeight() + 13, Graphics.TOP | Graphics.LEFT);
               }

               switch(equipment.id) {
               case 0:
                  for(int star = 0; star < 3; ++star) {
                     Globals.instance.uiSprite.drawFrame(graphics, 4, 8 + star * 15, offset + screenHeight - 75 + font.getHeight(), 0);
                  }
                  break;
               case 4:
                  for(int star = 0; star < 2; ++star) {
                     Globals.instance.uiSprite.drawFrame(graphics, 4, 8 + star * 15, offset + screenHeight - 75 + font.getHeight(), 0);
                  }
                  break;
               default:
                  for(int star = 0; star < 5; ++star) {
                     Globals.instance.uiSprite.drawFrame(graphics, 4, 8 + star * 15, offset + screenHeight - 75 + font.getHeight(), 0);
                  }
               }

               // The filled stars are drawn again on top of the outline stars. For example, level
               // 2 on a five-star weapon shows 2 filled stars followed by 3 outline stars.
               for(int star = 0; star < this.selectedBackpackSlot.level; ++star) {
                  Globals.instance.uiSprite.drawFrame(graphics, 5, 8 + star * 15, offset + screenHeight - 75 + font.getHeight(), 0);
               }
            }
            break;
         default:
            break;
         }
      }

   }

   /**
    * The backpack view stays underneath, then a 50x38 popup opens at menuX, menuY with the sell
    * and discard labels.
    */
   private void drawBackpackActionMenu(Graphics graphics) {
      this.drawBackpackView(graphics);
      graphics.setColor(4076338);
      graphics.fillRect(this.menuX, this.menuY, 50, 38);
      graphics.drawRect(this.menuX, this.menuY, 50, 38);
      // The highlighted row gets frame 0 and highlightFont, and the other row gets frame 1 and
      // plainFont. The rows at y+3 and y+20 sit over the tap rows at +0 and +17 in update().
      if (this.isSellAction) {
         Globals.instance.menuSprite.drawFrame(graphics, 0, this.menuX + 3, this.menuY + 3, 0);
         Globals.instance.menuSprite.drawFrame(graphics, 1, this.menuX + 3, this.menuY + 20, 0);
         Globals.instance.highlightFont.drawString(graphics, "卖出", this.menuX + 10, this.menuY + 5, Graphics.TOP | Graphics.LEFT, 16777215);
         Globals.instance.plainFont.drawString(graphics, "丢弃", this.menuX + 10, this.menuY + 20, Graphics.TOP | Graphics.LEFT, 16777215);
      } else {
         Globals.instance.menuSprite.drawFrame(graphics, 1, this.menuX + 3, this.menuY + 3, 0);
         Globals.instance.menuSprite.drawFrame(graphics, 0, this.menuX + 3, this.menuY + 20, 0);
         Globals.instance.plainFont.drawString(graphics, "卖出", this.menuX + 10, this.menuY + 5, Graphics.TOP | Graphics.LEFT, 16777215);
         Globals.instance.highlightFont.drawString(graphics, "丢弃", this.menuX + 10, this.menuY + 20, Graphics.TOP | Graphics.LEFT, 16777215);
      }

   }

   /**
    * Draws a 199x103 panel with frame 9, the current quantity in a black box, and four arrows that
    * show their pressed frame for one paint.
    */
   private void drawQuantityDialog(Graphics graphics) {
      graphics.setColor(4076338);
      graphics.fillRect(QTY_PANEL_X, QTY_PANEL_Y, 199, 103);
      this.sprites[1].drawFrame(graphics, 9, QTY_PANEL_X, QTY_PANEL_Y, 0);
      graphics.setColor(0);
      graphics.fillRect(QTY_TEXT_X, QTY_TEXT_Y, QTY_TEXT_WIDTH, QTY_TEXT_HEIGHT);
      graphics.setColor(16777215);
      graphics.setFont(font);
      graphics.drawString(String.valueOf(this.quantitySelected), QTY_TEXT_X, QTY_TEXT_Y, Graphics.TOP | Graphics.LEFT);
      // The up and down arrows (+10 and -10) use frames 29/30 and 27/28. The left and right arrows
      // (-1 and +1) reuse the page-arrow frames 33/34 and 31/32.
      if (this.qtyPlusTenPressed) {
         this.sprites[1].drawFrame(graphics, 30, QTY_UP_DOWN_X, QTY_UP_Y, 0);
      } else {
         this.sprites[1].drawFrame(graphics, 29, QTY_UP_DOWN_X, QTY_UP_Y, 0);
      }

      if (this.qtyMinusTenPressed) {
         this.sprites[1].drawFrame(graphics, 28, QTY_UP_DOWN_X, QTY_DOWN_Y, 0);
      } else {
         this.sprites[1].drawFrame(graphics, 27, QTY_UP_DOWN_X, QTY_DOWN_Y, 0);
      }

      if (this.qtyMinusPressed) {
         this.sprites[1].drawFrame(graphics, 34, QTY_MINUS_X, QTY_LEFT_RIGHT_Y, 0);
      } else {
         this.sprites[1].drawFrame(graphics, 33, QTY_MINUS_X, QTY_LEFT_RIGHT_Y, 0);
      }

      if (this.qtyPlusPressed) {
         this.sprites[1].drawFrame(graphics, 32, QTY_PLUS_X, QTY_LEFT_RIGHT_Y, 0);
      } else {
         this.sprites[1].drawFrame(graphics, 31, QTY_PLUS_X, QTY_LEFT_RIGHT_Y, 0);
      }

      graphics.setFont(font);
      graphics.setColor(16759297);
      // The heading asks for the quantity. The three lines below say that the arrow keys adjust
      // it: left -1, right +1, up +10, down -10.
      graphics.drawString("选择需要的数量", QTY_PANEL_X + 3, QTY_PANEL_Y + 10, Graphics.TOP | Graphics.LEFT);
      graphics.setColor(16777215);
      graphics.drawString("方向键调整数量", QTY_PANEL_X + 3, QTY_PANEL_Y + 10 + font.getHeight(), Graphics.TOP | Graphics.LEFT);
      graphics.drawString("左:-1 右:+1", QTY_PANEL_X + 3, QTY_PANEL_Y + 10 + (font.getHeight() << 1), Graphics.TOP | Graphics.LEFT);
      graphics.drawString("上:+10 下:-10", QTY_PANEL_X + 3, QTY_PANEL_Y + 10 + font.getHeight() * 3, Graphics.TOP | Graphics.LEFT);
      // Pressed flags are cleared after drawing, so each pressed arrow frame shows for one paint.
      this.qtyMinusTenPressed = false;
      this.qtyMinusPressed = false;
      this.qtyPlusPressed = false;
      this.qtyPlusTenPressed = false;
   }
}
