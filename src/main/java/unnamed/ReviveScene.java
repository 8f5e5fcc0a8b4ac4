/*
 * Runs the main in-game scene as a single shared instance whose `mode` byte picks what each frame
 * does: gameplay with HUD, pause menu, revive prompt, SMS revive payment, game over, staged area
 * loading and the scrolling area map. `update()` reads input for the current mode. It returns a
 * screen id for the caller, storing the target screen object in `Zombie.screens` at that index
 * first. `paint()` draws the same mode and also advances some animation and loading state.
 * `loadArea` must run before mode 5. Paint then moves `Globals.instance.loadProgress` through
 * fixed steps, one per frame, and update switches back to gameplay once the shown percentage
 * reaches 100. The hero, entity manager and dropped items are static, so other classes reach them
 * through this class.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.topdgame.aquarius.BaseScene;
import com.topdgame.aquarius.BitmapFont;
import com.topdgame.aquarius.SmsConfig;
import com.topdgame.aquarius.SmsSender;
import com.topdgame.aquarius.config.Settings;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ReviveScene extends BaseScene {
   /**
    * Width of the revive prompt panel. The panel is centred by placing its left edge at half the
    * screen width minus half this value.
    */
   private static short reviveBoxWidth = 170;
   private static short successTextX = 5;
   private static short successTextY = 45;
   private static short dialogTextWidth = 166;
   private static short dialogTextX = 7;
   /**
    * Pixels per painted frame that the area-name banner moves while sliding in (banner state 0),
    * until it reaches the screen centre.
    */
   private static short bannerSpeed = 22;
   /**
    * Y of the first pause-menu row. Each later row and the cursor sit 30 pixels lower per index,
    * so row 4 is at 206.
    */
   private static short menuTop = 86;
   /**
    * Added to every y coordinate on the area map, which shifts the whole drawing 35 pixels up.
    */
   private static short mapOffsetY = -35;
   private static short mapOffsetX = 0;
   private static short rightArrowX = 166;
   private static short buttonMargin = 60;
   /**
    * The combo counter slides in by comboSpeed per frame until comboStopX. When it leaves, it
    * moves right by comboExitSpeed per frame until it passes comboExitX.
    */
   private static short comboSpeed = 30;
   private static short comboStopX = 110;
   private static short comboExitSpeed = 15;
   private static short comboExitX = 200;
   static short spareValue = 0;
   /**
    * 1 when the payment text is too tall for one screen and is split over two pages, else 0. It is
    * recomputed on every paint of mode 4.
    */
   private int lastPage = 0;
   /**
    * Current payment page, 0 or 1. The send action is only accepted when this equals lastPage.
    */
   private int page = 0;
   /**
    * Y where the sent/remaining status is drawn under the payment text. It is set while painting
    * the text, so it depends on the page being shown.
    */
   private int statusY = 0;
   /**
    * Paid messages still to send, counting down from paidTotal. paidTotal is read from smsConfig
    * message kind 5 when the revive prompt is accepted.
    */
   private int paidRemaining = 2;
   private int paidTotal = 2;
   private SmsSender smsSender = null;
   private String smsInfo;
   /**
    * Free messages still to send and their total. While freeRemaining is above zero, each send
    * uses the free variant of sendSms.
    */
   private int freeRemaining = 0;
   private int freeTotal = 0;
   /**
    * Set once the last paid message succeeds. The payment screen then shows the success text, and
    * update restores the hero's health every frame until the player leaves.
    */
   private boolean revived = false;
   /**
    * The hero shared by this scene and the entity code. reset() nulls it, and the constructor
    * takes and resets it again.
    */
   static Player2 player = null;
   static EntityManager entities;
   /**
    * Sprites placed on the map that are still waiting to be picked up. loadArea removes each of
    * them from the map before a new area loads.
    */
   static Vector droppedItems;
   /**
    * Highlighted pause-menu row, 0 to 4. Up and down wrap between the ends.
    */
   private int menuIndex;
   /**
    * Screen position of the combo counter's right edge. comboX animates and comboY stays at 50.
    */
   private int comboX;
   private int comboY;
   /**
    * bounceCount is the number of bounce steps before an animation settles. bounceTicks counts
    * them and is shared by the banner and the combo animations; each resets it to 0 when it
    * settles.
    */
   private int bounceCount;
   private int bounceTicks;
   /**
    * Combo value currently on screen. It lets paintCombo show a change from the old value and keep
    * showing a value while it slides out.
    */
   private int shownCombo;
   /**
    * Combo animation state: 0 slide in, 1 and 2 bounce, 3 reset the combo, 4 steady, 5 slide out.
    */
   private byte comboState;
   /**
    * Image used for all four corners of the pause menu. It is set in load() and dropped in
    * unload().
    */
   private Image menuFrame;
   private boolean dialogVisible;
   private boolean messageVisible;
   private boolean choiceVisible;
   /**
    * Scene object for the current area. loadArea replaces it, and update starts it on every
    * gameplay frame.
    */
   Scene stage;
   public Transition transition;
   /**
    * One-shot screen id. The next update returns it in place of the normal result, then clears the
    * flag.
    */
   private boolean hasPendingResult;
   private int pendingResult;
   /**
    * Paints since the message appeared. The message hides on the 22nd paint: the counter reaches
    * 21, and 21 > 20 is the first true test.
    */
   private int messageTicks;
   // 0 game, 1 menu, 2 revive prompt, 3/8 game over, 4 revive payment, 5/7 loading, 6 map
   private byte mode;
   private static ReviveScene instance;
   private boolean exitRequested;
   /**
    * Percentage shown by the loading bar. It trails loadProgress by 2 per paint and is snapped
    * forward at fixed checkpoints.
    */
   private int loadPercent;
   /**
    * dialogPage is the page of dialogLines on screen. dialogPageCounter counts showDialog calls
    * and goes back to -1 once the last page is reached, so the next text starts at page 0.
    */
   private int dialogPage;
   private int dialogPageCounter;
   private String dialogTitle;
   private String[] dialogLines;
   /**
    * 1 draws the two accept/cancel buttons under the dialog; 0 draws none.
    */
   private byte dialogType;
   private boolean dialogHasButtons;
   /**
    * Result of the guide dialog: -1 for none, 1 for the left button, 2 for the right button.
    */
   private int selectedChoice;
   /**
    * Which of two buttons is highlighted. The revive prompt and the guide dialog share it, and
    * both set it back to true when they open.
    */
   private boolean yesSelected;
   private String[] messageLines;
   /**
    * HUD sprite frame for each weapon, indexed by player.weaponIndex.
    */
   private byte[] weaponIcons;
   private String[] menuItems;
   /**
    * Area id passed to loadArea. The value 100 selects the ending sequence instead of an area.
    */
   private int loadTarget;
   private boolean paused;
   /**
    * True while the scene manager's offer dialog is waiting. Input then goes to that dialog rather
    * than to the menu, map or hero.
    */
   private boolean guideActive;
   /**
    * Horizontal scroll of the area map in pixels. It moves in steps of 20 and is clamped to
    * 0..670.
    */
   private int mapScroll;
   /**
    * Set when the map scrolls. It makes the arrow draw in its pressed frame for one paint, after
    * which paint clears it.
    */
   private boolean leftArrowPressed;
   private boolean rightArrowPressed;
   /**
    * Items of the choice panel, the highlighted index, and the kind that decides which screen each
    * item opens.
    */
   private String[] choiceItems;
   private int choiceIndex;
   private int choiceKind;
   /**
    * Set by paint when the revive prompt is drawn. Update only takes prompt input after the prompt
    * has been painted at least once.
    */
   private boolean revivePromptShown;
   private boolean bannerVisible;
   /**
    * Area-name banner animation: state 0 slide in, 1 and 2 bounce, 3 hold, 4 slide out. bannerX is
    * the text centre and bannerTicks counts the hold.
    */
   private byte bannerState;
   private int bannerX;
   private int bannerTicks;
   private byte flags;
   /**
    * Walking directions chosen by a touch drag. They stay set while the drag point does not move,
    * so holding a finger still keeps the hero walking.
    */
   private boolean moveLeft;
   private boolean moveRight;
   private boolean moveUp;
   private boolean moveDown;
   /**
    * Drag point at the last time the directions were worked out. A change here makes handlePointer
    * choose the directions again.
    */
   private int lastDragX;
   private int lastDragY;

   /**
    * Creates the scene on first use. The constructor builds the stage and resets the hero, so the
    * first call starts a new game state.
    */
   public static ReviveScene getInstance() {
      if(instance == null) {
         instance = new ReviveScene();
      }

      return instance;
   }

   public static void reset() {
      // The hero, EntityManager and this scene are all dropped, so the next getInstance builds a
      // fresh game.
      Player2.release();
      player = null;
      instance = null;
      EntityManager.release();
      Globals.instance.sceneCache = null;
   }

   /**
    * Builds the starting state: empty drop list, a stage in area 25, the shared entity manager and
    * a reset hero. The stage is linked back to this scene, and the wipe transition is created for
    * load() and loadArea to start.
    */
   public ReviveScene() {
      super(6);
      this.comboY = 50;
      this.bounceCount = 2;
      this.dialogVisible = false;
      this.messageVisible = false;
      this.choiceVisible = false;
      this.stage = null;
      this.transition = null;
      this.mode = 0;
      this.exitRequested = false;
      this.dialogPage = -1;
      this.dialogPageCounter = -1;
      this.dialogTitle = null;
      this.dialogType = 0;
      this.dialogHasButtons = false;
      this.selectedChoice = -1;
      this.yesSelected = true;
      this.weaponIcons = new byte[]{9, 5, 7, 8, 6, 4};
      this.menuItems = new String[]{"\u5546 \u57ce", "\u4eba\u7269\u4fe1\u606f", "\u8bbe \u7f6e", "\u5e2e \u52a9", "\u56de\u4e3b\u83dc\u5355"};
      this.paused = false;
      this.guideActive = false;
      this.leftArrowPressed = false;
      this.rightArrowPressed = false;
      this.choiceIndex = 0;
      this.choiceKind = 0;
      this.bannerVisible = false;
      this.bannerX = -120;
      this.bannerTicks = 0;
      this.flags = 1;
      this.moveLeft = false;
      this.moveRight = false;
      this.moveUp = false;
      this.moveDown = false;
      this.flags = 0;
      // droppedItems is static, so building a new scene replaces the list and forgets drops from
      // the previous instance.
      droppedItems = new Vector();
      this.stage = new StageScreen();
      // The game starts in area 25, the safe zone.
      this.stage.setMode(25);
      this.mode = 0;
      entities = EntityManager.getInstance();
      (player = Player2.getInstance()).reset();
      this.stage.attach(this);
      this.transition = new WipeTransition();
   }

   /** A short buzz when the hero is hurt, if vibration is on. */
   public final void onPlayerHurt() {
      if(Globals.instance.options.vibrationEnabled && Zombie.instance != null) {
         javax.microedition.lcdui.Display.getDisplay(Zombie.instance).vibrate(100);
      }
   }

   /** Forgets the dropped items waiting to be picked up. */
   public static void clearDrops() {
      if(droppedItems != null) {
         droppedItems.removeAllElements();
      }
   }

   public final void requestExit() {
      this.exitRequested = true;
   }

   /**
    * Only y and width place the bar: it is always drawn from x 0 and is 10 pixels tall. The
    * displayed percent rises by 2 per call while it is not ahead of loadProgress, and jumps to a
    * checkpoint (5, 30, 80, 94, 96) once loadProgress has reached it. For example, with
    * loadProgress at 80 and loadPercent at 31, the step gives 33 and the snap gives 80. At 50% on
    * a 240-wide screen, the filled part is 120 pixels.
    */
   private void drawLoadingBar(Graphics g, int x, int y, int width, int height) {
      if(this.loadPercent <= Globals.instance.loadProgress) {
         this.loadPercent += 2;
      }

      if(Globals.instance.loadProgress >= 5 && this.loadPercent <= 5) {
         this.loadPercent = 5;
      }

      if(Globals.instance.loadProgress >= 30 && this.loadPercent <= 30) {
         this.loadPercent = 30;
      }

      if(Globals.instance.loadProgress >= 80 && this.loadPercent <= 80) {
         this.loadPercent = 80;
      }

      if(Globals.instance.loadProgress >= 94 && this.loadPercent <= 94) {
         this.loadPercent = 94;
      }

      if(Globals.instance.loadProgress >= 96 && this.loadPercent <= 96) {
         this.loadPercent = 96;
      }

      g.setColor(16777215);
      g.drawRect(-1, y - 1, width + 2, 12);
      g.setColor(291000);
      g.fillRect(0, y, width, 10);
      g.setColor(6416098);
      g.fillRect(0, y, width * this.loadPercent / 100, 10);
   }

   public final void paint(Graphics g) {
      switch(this.mode) {
      case 0:
         this.paintGame(g);
         return;
      case 1: {
         // The one frame image is drawn in each corner using Nokia manipulation flags. Top-right
         // is drawn as it is, top-left flipped horizontally (8192), bottom-left flipped both ways
         // (24576) and bottom-right flipped vertically (16384). The anchors 24, 20, 36 and 40 are
         // TOP|RIGHT, TOP|LEFT, BOTTOM|LEFT and BOTTOM|RIGHT.
         DirectGraphics directGraphics = DirectUtils.getDirectGraphics(g);
         directGraphics.drawImage(this.menuFrame, screenWidth, 0, 24, 0);
         directGraphics.drawImage(this.menuFrame, 0, 0, 20, 8192);
         directGraphics.drawImage(this.menuFrame, 0, screenHeight, 36, 24576);
         directGraphics.drawImage(this.menuFrame, screenWidth, screenHeight, 40, 16384);
         g.drawImage(Globals.instance.menuCursor, screenWidth >> 1, menuTop + this.menuIndex * 30, 17);

         // Every row uses the plain font except the selected row, which uses the highlight font.
         // Rows are top-centre anchored (17), matching the cursor drawn above.
         for(int i = 0; i < 5; ++i) {
            if(i != this.menuIndex) {
               Globals.instance.plainFont.drawString(g, this.menuItems[i], screenWidth >> 1, menuTop + i * 30, 17, 0);
            } else {
               Globals.instance.highlightFont.drawString(g, this.menuItems[i], screenWidth >> 1, menuTop + i * 30, 17, 0);
            }
         }

         Globals.instance.uiSprite.drawFrame(g, 8, screenWidth, screenHeight, 0);
         return;
      }
      case 2:
         // The game is painted first, so the prompt panel appears over the frozen scene. Setting
         // revivePromptShown here allows update to start taking prompt input.
         this.paintGame(g);
         this.revivePromptShown = true;
         if(this.revivePromptShown) {
            g.setColor(4076338);
            BitmapFont.fillPanel(g, (screenWidth >> 1) - (reviveBoxWidth >> 1), screenHeight >> 2, reviveBoxWidth, 90, 1573634, 3, 3484459);
            g.setColor(16777215);
            g.setFont(font);
            g.drawString("\u662f\u5426\u539f\u5730\u590d\u6d3b\u7ee7\u7eed\u6218\u6597?", screenWidth >> 1, (screenHeight >> 2) + 10, 17);
            // The selected side gets sprite frame 2 and the highlight font, and the other side
            // gets frame 3 and the plain font. The right button's left edge is 44 pixels plus the
            // margin in from the right screen edge.
            if(this.yesSelected) {
               Globals.instance.uiSprite.drawFrame(g, 2, buttonMargin, (screenHeight >> 2) + 50, 0);
               Globals.instance.uiSprite.drawFrame(g, 3, screenWidth - buttonMargin - 44, (screenHeight >> 2) + 50, 0);
               Globals.instance.highlightFont.drawString(g, "\u786e\u5b9a", buttonMargin + 10, (screenHeight >> 2) + 51, 20, 16777215);
               Globals.instance.plainFont.drawString(g, "\u53d6\u6d88", screenWidth - buttonMargin - 44 + 10, (screenHeight >> 2) + 51, 20, 16777215);
            } else {
               Globals.instance.uiSprite.drawFrame(g, 3, buttonMargin, (screenHeight >> 2) + 50, 0);
               Globals.instance.uiSprite.drawFrame(g, 2, screenWidth - buttonMargin - 44, (screenHeight >> 2) + 50, 0);
               Globals.instance.plainFont.drawString(g, "\u786e\u5b9a", buttonMargin + 10, (screenHeight >> 2) + 51, 20, 16777215);
               Globals.instance.highlightFont.drawString(g, "\u53d6\u6d88", screenWidth - buttonMargin - 44 + 10, (screenHeight >> 2) + 51, 20, 16777215);
            }
         }
         break;
      case 3:
         // Game over draws nothing of its own. The first paint turns mode 3 into 8, and only mode
         // 8 has input handling in update.
         this.mode = 8;
         return;
      case 4: {
         g.setClip(0, 0, screenWidth, screenHeight);
         g.setColor(0);
         g.fillRect(0, 0, screenWidth, screenHeight);
         g.setColor(16777215);
         g.setFont(font);
         // The widths of a wide character and a digit are passed to wrapText as its measures for
         // the two character classes.
         int wideCharWidth = g.getFont().charWidth('\u9700');
         int digitWidth = g.getFont().charWidth('2');
         if(!this.revived) {
            // The text gives the total message count (paid plus free) and the free count, then the
            // configuration's info text. It is wrapped 20 pixels narrower than the screen.
            String[] lines = BitmapFont.wrapText((new StringBuffer("\u539f\u5730\u6ee1\u8840\u6ee1\u72b6\u6001\u590d\u6d3b\uff0c\u7ee7\u7eed\u6218\u6597\u3002\u70b9\u51fb\u201c\u70b9\u64ad\u201d\u5373\u53ef\u5f00\u901a\u89d2\u8272\u539f\u5730\u590d\u6d3b\u3002\n\u8d44\u8d392\u5143,\u9700\u53d1\u9001")).append(this.paidTotal + this.freeTotal).append("\u6761\u6263\u8d39\u77ed\u4fe1.\uff08\u5176\u4e2d").append(this.freeTotal).append("\u6761\u662f\u514d\u8d39\u77ed\u4fe1\uff09\n").append(this.smsInfo).toString(), screenWidth - 20, wideCharWidth, digitWidth);
            // The check reserves four extra rows for the status and soft-key labels below the
            // text. If those rows would reach the bottom, the text is split over two pages.
            if(6 + (lines.length + 4) * g.getFont().getHeight() >= screenHeight) {
               this.lastPage = 1;
            } else {
               this.lastPage = 0;
            }

            if(this.lastPage == 0) {
               for(int i = 0; i < lines.length; ++i) {
                  g.drawString(lines[i], 10, 6 + g.getFont().getHeight() * i, 20);
               }

               this.statusY = 16 + (lines.length + 2) * g.getFont().getHeight();
            } else if(this.page == 0) {
               // Page 0 of a split text shows all lines but the last third, and page 1 shows that
               // last third. For example, 12 lines give 8 on page 0 and 4 on page 1.
               for(int i = 0; i < lines.length - lines.length / 3; ++i) {
                  g.drawString(lines[i], 10, 6 + g.getFont().getHeight() * i, 20);
               }
            } else {
               for(int i = 0; i < lines.length / 3; ++i) {
                  g.drawString(lines[lines.length - lines.length / 3 + i], 10, 6 + g.getFont().getHeight() * i, 20);
                  this.statusY = 6 + (i + 2) * g.getFont().getHeight();
               }
            }

            // The left soft-key label is the send action on the last page and "next page"
            // otherwise. Both labels are bottom-left anchored (36) on the bottom edge.
            if(this.page == this.lastPage) {
               g.drawString("\u70b9\u64ad", 5, screenHeight, 36);
            } else {
               g.drawString("\u4e0b\u4e00\u9875", 5, screenHeight, 36);
            }

            g.drawString("\u8fd4\u56de", screenWidth - g.getFont().stringWidth("\u8fd4\u56de") - 5, screenHeight, 36);
            g.setColor(16711680);
            // The status appears only on the last page, and only after at least one message has
            // gone out, that is when a remaining count differs from its total.
            if(this.paidRemaining == this.paidTotal && this.freeTotal == this.freeRemaining || this.page != this.lastPage) {
               break;
            }

            // Sent is the total minus both remaining counts. For example, paidTotal 2,
            // paidRemaining 1 and no free messages give 1 sent and 1 remaining.
            String[] status = BitmapFont.wrapText((new StringBuffer("\u5df2\u7ecf\u6210\u529f\u53d1\u9001")).append(this.paidTotal + this.freeTotal - this.freeRemaining - this.paidRemaining).append("\u6761,\u8fd8\u5269\u4f59").append(this.paidRemaining + this.freeRemaining).append("\u6761").toString(), screenWidth - 20, wideCharWidth, digitWidth);

            for(int i = 0; i < status.length; ++i) {
               // Subtraction binds tighter than the shift, so each status line is centred:
               // (screenWidth - lineWidth) / 2.
               g.drawString(status[i], screenWidth - g.getFont().stringWidth(status[i]) >> 1, this.statusY + g.getFont().getHeight() * i, 20);
            }

            return;
         }

         // After a successful revive, a heading and a wrapped message replace the payment text.
         // Lines are 14 pixels apart under successTextY.
         g.drawString("\u751f\u547d\u590d\u6d3b\u6210\u529f:", successTextX, successTextY, 20);
         String[] lines = BitmapFont.wrapText("\u60a8\u597d,\u60a8\u5df2\u7ecf\u6210\u529f\u590d\u6d3b,\u89d2\u8272\u8840\u91cf\u5168\u6ee1,\u53ef\u4ee5\u7ee7\u7eed\u6e38\u620f,\u795d\u60a8\u6e38\u620f\u6109\u5feb!", screenWidth - 2 * successTextX, font.charWidth('\u963f'), font.charWidth('2'));

         for(int i = 0; i < lines.length; ++i) {
            g.drawString(lines[i], successTextX, successTextY + 14 + i * 14, 20);
         }
         break;
      }
      // Falls through into case 5 without a break, so mode 7 also runs the loading steps.
      case 7:
         g.setColor(16777215);
         g.setFont(font);
         g.drawString("\u52a0\u8f7d\u4e2d...", screenWidth >> 1, screenHeight >> 1, 33);
      case 5:
         g.setColor(16777215);
         g.setFont(font);
         g.drawString("\u52a0\u8f7d\u4e2d...", screenWidth >> 1, screenHeight >> 1, 33);
         // Loading is split across frames: each paint does one step for the current loadProgress
         // and moves it to the next checkpoint. The bar is redrawn between heavy steps. For an
         // area, step 30 sets the stage's area, step 80 attaches the stage to this scene, and step
         // 94 starts the banner and the closing transition.
         if(this.loadTarget != 100) {
            if(Globals.instance.loadProgress == 5) {
               this.drawLoadingBar(g, 0, screenHeight * 3 / 4, screenWidth, 10);
               Globals.instance.loadProgress = 30;
               return;
            }

            if(Globals.instance.loadProgress == 30) {
               this.drawLoadingBar(g, 0, screenHeight * 3 / 4, screenWidth, 10);
               getInstance().stage.setMode(this.loadTarget);
               Globals.instance.loadProgress = 80;
               return;
            }

            if(Globals.instance.loadProgress == 80) {
               this.drawLoadingBar(g, 0, screenHeight * 3 / 4, screenWidth, 10);
               getInstance().stage.attach(getInstance());
               Globals.instance.loadProgress = 94;
               return;
            }

            if(Globals.instance.loadProgress == 94) {
               this.drawLoadingBar(g, 0, screenHeight * 3 / 4, screenWidth, 10);
               this.bannerVisible = true;
               this.transition.startClosing();
               Globals.instance.loadProgress = 96;
               return;
            }
         } else {
            if(Globals.instance.loadProgress == 5) {
               this.drawLoadingBar(g, 0, screenHeight * 3 / 4, screenWidth, 10);
               if(getInstance().stage != null) {
                  this.stage.stop();
               }

               Globals.instance.loadProgress = 30;
               return;
            }

            if(Globals.instance.loadProgress == 30) {
               this.drawLoadingBar(g, 0, screenHeight * 3 / 4, screenWidth, 10);
               Zombie.screens[17] = EndingScene.getInstance();
               Globals.instance.loadProgress = 80;
               return;
            }

            if(Globals.instance.loadProgress == 80) {
               this.drawLoadingBar(g, 0, screenHeight * 3 / 4, screenWidth, 10);
               this.setPendingResult(17);
               Globals.instance.loadProgress = 94;
               return;
            }

            if(Globals.instance.loadProgress == 94) {
               this.drawLoadingBar(g, 0, screenHeight * 3 / 4, screenWidth, 10);
               this.bannerVisible = true;
               this.transition.startClosing();
               Globals.instance.loadProgress = 96;
               return;
            }
         }

         // From loadProgress 96 onward, no step matches. Update raises loadProgress by 2 per
         // frame, this bar catches up, and at 100 update returns to gameplay.
         this.drawLoadingBar(g, 0, screenHeight * 3 / 4, screenWidth, 10);
         return;
      case 6: {
         g.setColor(0);
         g.setClip(0, 0, screenWidth, screenHeight);
         g.fillRect(0, 0, screenWidth, screenHeight);
         int left = -this.mapScroll;
         g.setColor(16777215);
         g.setFont(font);
         g.drawString("\u5f53\u524d\u533a\u57df", 17, 17, 20);
         g.drawString("\u5b58\u6863\u533a\u57df", 17, 33, 20);
         g.drawString("\u5b9e\u9a8c\u5ba4", left + 12, 164 + mapOffsetY, 36);
         g.drawString("\u5b9e\u9a8c\u5ba4\u4e09\u697c", left + 25, 178 + mapOffsetY, 20);
         g.drawString("\u5b9e\u9a8c\u5ba4\u4e8c\u697c", left + 95, 188 + mapOffsetY, 20);
         g.drawString("\u5b9e\u9a8c\u5ba4\u4e00\u697c", left + 175, 198 + mapOffsetY, 20);
         g.drawString("\u8857\u9053", left + 276, 188 + mapOffsetY, 20);
         g.drawString("\u8fdc\u671b\u89d2\u5927\u53a6\u4e00\u697c", left + 327, 178 + mapOffsetY, 20);
         g.drawString("\u8fdc\u671b\u89d2\u5927\u53a6\u4e8c\u697c", left + 346, 168 + mapOffsetY, 20);
         g.drawString("\u8fdc\u671b\u89d2\u5927\u53a6\u4e09\u697c", left + 350, 148 + mapOffsetY, 36);
         g.drawString("\u8fdc\u671b\u89d2\u5927\u53a6\u56db\u697c", left + 448, 148 + mapOffsetY, 20);
         g.drawString("\u8fdc\u671b\u89d2\u5927\u53a6\u4e94\u697c", left + 525, 132 + mapOffsetY, 36);
         g.drawString("\u8fdc\u671b\u89d2\u5927\u53a6\u516d\u697c", left + 614, 132 + mapOffsetY, 20);
         g.drawString("\u8fdc\u671b\u89d2\u5927\u53a6\u4e03\u697c", left + 649, 120 + mapOffsetY, 20);
         g.drawString("\u7535\u68af", left + 700, 98 + mapOffsetY, 20);
         g.drawString("\u5929\u53f0", left + 675, 95 + mapOffsetY, 36);
         g.drawString("\u8857\u9053", left + 260, 160 + mapOffsetY, 36);
         g.drawString("\u4e0b\u6c34\u9053", left + 330, 210 + mapOffsetY, 20);
         g.drawString("\u5bc6\u5ba4\u4e0e\u4e66\u623f", left + 480, 200 + mapOffsetY, 20);
         g.drawString("\u5730\u94c1\u7ad9", left + 730, 190 + mapOffsetY, 20);
         g.drawString("\u673a\u573a", left + 810, 170 + mapOffsetY, 36);
         // The two legend swatches at the top-left use the colours of the current-area highlight
         // and of the square markers drawn below.
         g.setColor(16711680);
         g.fillRect(5, 20, 5, 5);
         g.setColor(16776960);
         g.fillRect(5, 35, 5, 5);
         g.setColor(16777215);
         // White segments join the areas into one route. The red highlight below redraws one of
         // these same rectangles for the current area.
         g.fillRect(left + 10, 165 + mapOffsetY, 16, 3);
         g.fillRect(left + 26, 165 + mapOffsetY, 64, 3);
         g.fillRect(left + 25, 165 + mapOffsetY, 3, 13);
         g.fillRect(left + 10, 175 + mapOffsetY, 32, 3);
         g.fillRect(left + 42, 175 + mapOffsetY, 48, 3);
         g.fillRect(left + 90, 175 + mapOffsetY, 3, 13);
         g.fillRect(left + 93, 185 + mapOffsetY, 32, 3);
         g.fillRect(left + 125, 185 + mapOffsetY, 48, 3);
         g.fillRect(left + 173, 185 + mapOffsetY, 3, 13);
         g.fillRect(left + 176, 195 + mapOffsetY, 80, 3);
         g.fillRect(left + 256, 195 + mapOffsetY, 16, 3);
         g.fillRect(left + 272, 185 + mapOffsetY, 3, 13);
         g.fillRect(left + 275, 185 + mapOffsetY, 48, 3);
         g.fillRect(left + 323, 175 + mapOffsetY, 3, 13);
         g.fillRect(left + 326, 175 + mapOffsetY, 16, 3);
         g.fillRect(left + 342, 165 + mapOffsetY, 3, 13);
         g.fillRect(left + 345, 165 + mapOffsetY, 16, 3);
         g.fillRect(left + 361, 155 + mapOffsetY, 3, 13);
         g.fillRect(left + 364, 155 + mapOffsetY, 80, 3);
         g.fillRect(left + 444, 145 + mapOffsetY, 3, 13);
         g.fillRect(left + 447, 145 + mapOffsetY, 80, 3);
         g.fillRect(left + 527, 135 + mapOffsetY, 3, 13);
         g.fillRect(left + 530, 135 + mapOffsetY, 80, 3);
         g.fillRect(left + 610, 125 + mapOffsetY, 3, 13);
         g.fillRect(left + 613, 125 + mapOffsetY, 32, 3);
         g.fillRect(left + 645, 115 + mapOffsetY, 3, 13);
         g.fillRect(left + 648, 115 + mapOffsetY, 48, 3);
         g.fillRect(left + 690, 99 + mapOffsetY, 3, 16);
         g.fillRect(left + 674, 96 + mapOffsetY, 32, 3);
         g.fillRect(left + 290, 168 + mapOffsetY, 3, 20);
         g.fillRect(left + 255, 165 + mapOffsetY, 63, 3);
         g.fillRect(left + 310, 188 + mapOffsetY, 3, 20);
         g.fillRect(left + 313, 205 + mapOffsetY, 96, 3);
         g.fillRect(left + 409, 205 + mapOffsetY, 64, 3);
         g.fillRect(left + 473, 195 + mapOffsetY, 3, 13);
         g.fillRect(left + 476, 195 + mapOffsetY, 96, 3);
         g.fillRect(left + 572, 195 + mapOffsetY, 64, 3);
         g.fillRect(left + 636, 185 + mapOffsetY, 3, 13);
         g.fillRect(left + 639, 185 + mapOffsetY, 96, 3);
         g.fillRect(left + 725, 185 + mapOffsetY, 96, 3);
         g.fillRect(left + 821, 175 + mapOffsetY, 3, 13);
         g.fillRect(left + 806, 172 + mapOffsetY, 32, 3);
         g.setColor(16776960);
         // Square markers sit at fixed spots on the route, drawn in the second legend colour.
         g.fillRect(left + 125, 175 + mapOffsetY, 10, 10);
         g.fillRect(left + 350, 155 + mapOffsetY, 10, 10);
         g.fillRect(left + 648, 105 + mapOffsetY, 10, 10);
         g.fillRect(left + 476, 185 + mapOffsetY, 10, 10);
         g.fillRect(left + 725, 175 + mapOffsetY, 10, 10);
         g.setColor(16711680);
         // highlight the segment of the current area
         switch(this.stage.getNextId()) {
         case 0:
            g.fillRect(left + 10, 165 + mapOffsetY, 16, 3);
            break;
         case 1:
            g.fillRect(left + 26, 165 + mapOffsetY, 64, 3);
            break;
         case 2:
            g.fillRect(left + 10, 175 + mapOffsetY, 32, 3);
            break;
         case 3:
            g.fillRect(left + 42, 175 + mapOffsetY, 48, 3);
            break;
         case 4:
            g.fillRect(left + 93, 185 + mapOffsetY, 32, 3);
            break;
         case 5:
            g.fillRect(left + 125, 185 + mapOffsetY, 48, 3);
            break;
         case 6:
            g.fillRect(left + 176, 195 + mapOffsetY, 80, 3);
            break;
         case 7:
            g.fillRect(left + 256, 195 + mapOffsetY, 16, 3);
            break;
         case 8:
            g.fillRect(left + 572, 195 + mapOffsetY, 64, 3);
            break;
         case 9:
            g.fillRect(left + 275, 185 + mapOffsetY, 48, 3);
            break;
         case 10:
            g.fillRect(left + 326, 175 + mapOffsetY, 16, 3);
            break;
         case 11:
            g.fillRect(left + 345, 165 + mapOffsetY, 16, 3);
            break;
         case 12:
            g.fillRect(left + 364, 155 + mapOffsetY, 80, 3);
            break;
         case 13:
            g.fillRect(left + 447, 145 + mapOffsetY, 80, 3);
            break;
         case 14:
            g.fillRect(left + 530, 135 + mapOffsetY, 80, 3);
            break;
         case 15:
            g.fillRect(left + 613, 125 + mapOffsetY, 32, 3);
            break;
         case 16:
            g.fillRect(left + 648, 115 + mapOffsetY, 48, 3);
            break;
         case 17:
            g.fillRect(left + 690, 99 + mapOffsetY, 3, 16);
            break;
         case 21:
            g.fillRect(left + 313, 205 + mapOffsetY, 96, 3);
            break;
         case 22:
            g.fillRect(left + 409, 205 + mapOffsetY, 64, 3);
            break;
         case 23:
            g.fillRect(left + 639, 185 + mapOffsetY, 96, 3);
            break;
         case 24:
            g.fillRect(left + 806, 172 + mapOffsetY, 32, 3);
            break;
         case 28:
            g.fillRect(left + 725, 185 + mapOffsetY, 96, 3);
            break;
         case 29:
            g.fillRect(left + 476, 195 + mapOffsetY, 96, 3);
            break;
         case 31:
            g.fillRect(left + 255, 165 + mapOffsetY, 63, 3);
            break;
         default:
            break;
         }

         // The pressed arrow frame shows for one paint after a scroll, then the flag is cleared so
         // the next paint shows the normal frame.
         if(this.rightArrowPressed) {
            Globals.instance.uiSprite.drawFrame(g, 32, rightArrowX, screenHeight >> 1, 0);
            this.rightArrowPressed = false;
         } else {
            Globals.instance.uiSprite.drawFrame(g, 31, rightArrowX, screenHeight >> 1, 0);
         }

         if(this.leftArrowPressed) {
            Globals.instance.uiSprite.drawFrame(g, 34, 0, screenHeight >> 1, 0);
            this.leftArrowPressed = false;
         } else {
            Globals.instance.uiSprite.drawFrame(g, 33, 0, screenHeight >> 1, 0);
         }

         Globals.instance.uiSprite.drawFrame(g, 8, screenWidth, screenHeight, 0);
         return;
      }
      case 8:
         return;
      default:
         break;
      }

   }

   private void paintGame(Graphics g) {
      // The map is drawn so that a 320-high layout lines up with the bottom of the screen, plus
      // the base scene's vertical offset.
      Globals.instance.levelLoader.map.paint(g, 0, screenHeight - 320 + getScreenOffsetY());
      if(this.stage != null) {
         this.stage.render(g);
      }

      // The banner animation advances once per paint, so its speed depends on the paint rate. The
      // text is chosen from stage.getNextId().
      if(this.bannerVisible) {
         int y = screenHeight >> 2;
         int areaId = this.stage.getNextId();
         switch(this.bannerState) {
         // Bounce trace with bounceCount 2: state 1 moves +4, state 2 moves -4, and this repeats.
         // On the third entry into state 1, bounceTicks becomes 3, which exceeds 2, so state 3
         // holds the banner 4 pixels right of centre.
         case 0:
            this.bannerX += bannerSpeed;
            if(this.bannerX >= screenWidth >> 1) {
               this.bannerX = screenWidth >> 1;
               this.bannerState = 1;
            }
            break;
         case 1:
            this.bannerX += 4;
            this.bannerState = 2;
            if(++this.bounceTicks > this.bounceCount) {
               this.bannerState = 3;
               this.bounceTicks = 0;
            }
            break;
         case 2:
            this.bannerX -= 4;
            this.bannerState = 1;
            break;
         case 3:
            // The test is true on the 16th frame, when the counter reaches 15, so the banner holds
            // for 16 frames.
            if(this.bannerTicks++ > 14) {
               this.bannerTicks = 0;
               this.bannerState = 4;
            }
            break;
         case 4:
            this.bannerX += 30;
            // Once the banner is past the right edge, it is reset to half a screen off the left
            // side and hidden, ready for the next area.
            if(this.bannerX > screenWidth + 20) {
               this.bannerX = -(screenWidth >> 1);
               this.bannerState = 0;
               this.bannerVisible = false;
            }
            break;
         default:
            break;
         }

         switch(areaId) {
         case 0:
         case 1:
            Globals.instance.highlightFont.drawString(g, "\u5b9e\u9a8c\u5ba4", this.bannerX, y, 17, 0);
            break;
         case 2:
         case 3:
            Globals.instance.highlightFont.drawString(g, "\u5b9e\u9a8c\u5ba4\u4e09\u697c", this.bannerX, y, 17, 0);
            break;
         case 4:
         case 5:
            Globals.instance.highlightFont.drawString(g, "\u5b9e\u9a8c\u5ba4\u4e8c\u697c", this.bannerX, y, 17, 0);
            break;
         case 6:
         case 7:
            Globals.instance.highlightFont.drawString(g, "\u5b9e\u9a8c\u5ba4\u4e00\u697c", this.bannerX, y, 17, 0);
            break;
         case 8:
            Globals.instance.highlightFont.drawString(g, "\u5b9e\u9a8c\u5ba4\u4e66\u623f", this.bannerX, y, 17, 0);
            break;
         case 9:
            Globals.instance.highlightFont.drawString(g, "\u8857\u9053", this.bannerX, y, 17, 0);
            break;
         case 10:
            Globals.instance.highlightFont.drawString(g, "\u8fdc\u671b\u89d2\u5927\u53a6\u4e00\u697c", this.bannerX, y, 17, 0);
            break;
         case 11:
            Globals.instance.highlightFont.drawString(g, "\u8fdc\u671b\u89d2\u5927\u53a6\u4e8c\u697c", this.bannerX, y, 17, 0);
            break;
         case 12:
            Globals.instance.highlightFont.drawString(g, "\u8fdc\u671b\u89d2\u5927\u53a6\u4e09\u697c", this.bannerX, y, 17, 0);
            break;
         case 13:
            Globals.instance.highlightFont.drawString(g, "\u8fdc\u671b\u89d2\u5927\u53a6\u56db\u697c", this.bannerX, y, 17, 0);
            break;
         case 14:
            Globals.instance.highlightFont.drawString(g, "\u8fdc\u671b\u89d2\u5927\u53a6\u4e94\u697c", this.bannerX, y, 17, 0);
            break;
         case 15:
            Globals.instance.highlightFont.drawString(g, "\u8fdc\u671b\u89d2\u5927\u53a6\u516d\u697c", this.bannerX, y, 17, 0);
            break;
         case 16:
            Globals.instance.highlightFont.drawString(g, "\u8fdc\u671b\u89d2\u5927\u53a6\u4e03\u697c", this.bannerX, y, 17, 0);
            break;
         case 17:
            Globals.instance.highlightFont.drawString(g, "\u8fdc\u671b\u89d2\u7535\u68af", this.bannerX, y, 17, 0);
            break;
         case 18:
            Globals.instance.highlightFont.drawString(g, "\u8fdc\u671b\u89d2\u5929\u53f0", this.bannerX, y, 17, 0);
            break;
         case 19:
            Globals.instance.highlightFont.drawString(g, "\u8fdc\u671b\u89d2\u63a7\u7535\u5ba4", this.bannerX, y, 17, 0);
            break;
         case 20:
            Globals.instance.highlightFont.drawString(g, "\u8fdc\u671b\u89d2\u4fdd\u5b89\u5ba4", this.bannerX, y, 17, 0);
            break;
         case 21:
         case 22:
            Globals.instance.highlightFont.drawString(g, "\u4e0b\u6c34\u9053", this.bannerX, y, 17, 0);
            break;
         case 23:
            Globals.instance.highlightFont.drawString(g, "\u5730\u94c1", this.bannerX, y, 17, 0);
            break;
         case 24:
            Globals.instance.highlightFont.drawString(g, "\u673a\u573a", this.bannerX, y, 17, 0);
            break;
         case 25:
            Globals.instance.highlightFont.drawString(g, "\u5b89\u5168\u533a", this.bannerX, y, 17, 0);
            break;
         case 26:
            Globals.instance.highlightFont.drawString(g, "\u8fdc\u671b\u89d2\u5927\u53a6\u8d70\u5eca", this.bannerX, y, 17, 0);
            break;
         default:
            break;
         }
      }

      if(!this.paused) {
         Globals.instance.hudSprite.drawFrame(g, 0, 0, 0, 0);
         Globals.instance.hudSprite.drawFrame(g, 1, 0, 0, 0);
         Globals.instance.hudSprite.drawFrame(g, 2, 0, 0, 0);
         // The fourth HUD frame appears only after story step 11.
         if(player.getStoryStep() > 11) {
            Globals.instance.hudSprite.drawFrame(g, 3, 0, 0, 0);
         }

         // The map label is drawn only when touch input is present. It is anchored top-right (24)
         // at x 183, inside the map hit area (150 to 200) tested in update.
         if(hasPointerEvent()) {
            g.setColor(16777215);
            g.drawString("\u5730\u56fe", 183, 295, 24);
         }

         if(SceneManager.getInstance().offerWaiting) {
            Globals.instance.hudSprite.drawOverlay(g, 0, 0, 0, -1);
         }

         // The health bar is 1 pixel wide per 15 max HP. For example, maxHp 600 gives a 40-pixel
         // bar, and 300 HP fills 20 of it.
         drawBar(g, player.getHp(), player.getMaxHp(), 35, 15, player.getMaxHp() / 15, 19, 13567243, 9240843, 9276813, 7434609);
         Globals.instance.hudFont.drawString(g, (new StringBuffer(String.valueOf(player.getHp()))).append("/").append(String.valueOf(player.getMaxHp())).toString(), 37, 16, 20, 0);
         Globals.instance.hudFont.drawString(g, (new StringBuffer("LV:")).append(player.getLevel()).toString(), 36, 1, 20, 0);
         int exp = player.getExp();
         int expNeeded = player.getExpNeeded();
         // The experience bar is 32 pixels wide inside a 34×3 black frame. For example, 50 of 200
         // experience fills 8 pixels.
         g.setColor(0);
         g.fillRect(0, 31, 34, 3);
         g.setColor(7434609);
         g.fillRect(1, 32, 32, 1);
         g.setColor(65352);
         g.fillRect(1, 32, exp * 32 / expNeeded, 1);
         int boxX = screenWidth - 47;
         int boxY = 12;
         g.setColor(0);
         g.fillRect(boxX, boxY, 46, 23);
         g.setColor(16777215);
         g.drawRoundRect(boxX, boxY, 46, 23, 5, 5);
         Globals.instance.hudSprite.drawFrame(g, 1, 0, 0, 0);
         int weaponSlot;
         if((weaponSlot = player.getWeaponSlot()) != -1) {
            InventorySlot slot;
            // A count of 255, or a game mode other than 0, shows sprite frame 31 instead of a
            // number.
            if((slot = Globals.instance.inventory.getSlot(weaponSlot)).count != 255 && Globals.instance.getGameMode() == 0) {
               g.setColor(16777215);
               g.setFont(font);
               g.drawString(String.valueOf(slot.count), boxX + 20, boxY + 4, 20);
            } else {
               Globals.instance.digitSprite.drawFrame(g, 31, boxX + 20, boxY + 5, 0);
            }
         }

         g.setColor(16711935);
         // The reload gauge is 46 pixels at 22 reload ticks. 11 ticks fill 23 pixels.
         g.fillRect(boxX, boxY + 23 + 1, 46 * player.getReloadTicks() / 22, 4);
         // player.weaponIndex, 0 to 5, indexes weaponIcons.
         Globals.instance.hudSprite.drawFrame(g, this.weaponIcons[player.weaponIndex], 0, 0, 0);
         this.paintBossBars(g);
         int combo;
         // While the combo is above 1, it animates normally. When it drops but a value above 1 is
         // still shown, state 5 slides that value out. Otherwise the counter is parked off-screen
         // at x 0.
         if((combo = entities.getComboCount()) > 1) {
            this.paintCombo(g, combo, 0, 0);
         } else if(this.shownCombo > 1) {
            this.comboState = 5;
            this.paintCombo(g, combo, 0, 0);
         } else {
            this.comboX = 0;
            this.comboState = 0;
         }
      }

      // The dialog, choice panel and message are drawn in that order, and the transition bars go
      // on top of everything.
      if(this.dialogVisible) {
         this.paintDialog(g);
      }

      if(this.choiceVisible) {
         this.paintChoices(g, screenWidth >> 1, screenHeight >> 2);
      }

      if(this.messageVisible) {
         this.paintMessage(g);
      }

      this.transition.drawBars(g);
   }

   /**
    * value and max set the filled share: a 140-wide bar at 50 of 100 fills 70 pixels. The lower
    * fill uses fillColor, and a band one third of the height uses highlightColor. The frame and
    * background use fixed colours.
    */
   private static void drawBar(Graphics g, int value, int max, int x, int y, int width, int height, int highlightColor, int fillColor, int shadeColor, int backColor) {
      g.setColor(0);
      g.fillRect(x, y, width + 2, height);
      g.setColor(7434609);
      g.fillRect(x + 1, y + 1, width, height - 2);
      g.setColor(9276813);
      g.fillRect(x + 1, y + 2, width, height / 3);
      g.setColor(fillColor);
      g.fillRect(x + 1, y + 1, width * value / max, height - 2);
      g.setColor(highlightColor);
      g.fillRect(x + 1, y + 2, width * value / max, height / 3);
   }

   public final boolean showDialog(int kind, String title, String text) {
      this.dialogTitle = title;
      this.dialogLines = BitmapFont.wrapText(text, dialogTextWidth, font.charWidth('\u963f'), font.charWidth('2'));
      this.dialogVisible = true;
      this.dialogPage = ++this.dialogPageCounter;
      int lineHeight = font.getHeight();

      int rows;
      for(rows = 1; (rows + 1) * lineHeight <= 65; ++rows) {
         ;
      }

      // On the last page the counter goes back to -1, so the next showDialog starts a new text at
      // page 0.
      if(this.dialogPage < (this.dialogLines.length - 1) / (rows - 1)) {
         return false;
      } else {
         this.dialogPageCounter = -1;
         return true;
      }
   }

   public final void hideDialog() {
      this.dialogVisible = false;
   }

   /**
    * Pages through the text like showDialog. Only when the last page is reached does it turn on
    * the accept/cancel buttons, which the guide-dialog input in update reads.
    */
   public final boolean showChoiceDialog(int kind, String title, String text) {
      if(this.showDialog(1, title, text)) {
         this.dialogHasButtons = true;
         this.dialogType = 1;
         return true;
      } else {
         return false;
      }
   }

   /**
    * Turns off the buttons without hiding the dialog itself.
    */
   public final void closeChoiceDialog() {
      this.dialogType = 0;
      this.dialogHasButtons = false;
   }

   public final void clearSelection() {
      this.selectedChoice = -1;
   }

   public final int getSelectedChoice() {
      return this.selectedChoice;
   }

   private void paintDialog(Graphics g) {
      BitmapFont.fillPanel(g, 0, screenHeight - 10 - 75, screenWidth, 75, 2909022, 2, 4076338);
      g.setColor(16777215);
      g.setFont(font);
      int lineHeight = g.getFont().getHeight();
      int drawn = 0;

      int rows;
      // Uses the same row count as showDialog, minus one for the title. The page index stored
      // there therefore maps to the same slice of lines: page p starts at line p × rows.
      for(rows = 1; (rows + 1) * lineHeight <= 65; ++rows) {
         ;
      }

      rows = rows - 1;
      // The shift applies to the whole difference. With 3 rows and a 16-pixel font, (75 - 64) >> 2
      // = 2, so the title sits at screenHeight - 78.
      int top = screenHeight - 80 + (75 - (rows + 1) * lineHeight >> 2);
      g.drawString(this.dialogTitle, dialogTextX, top, 20);

      for(int i = this.dialogPage * rows; i < this.dialogLines.length; ++i) {
         g.drawString(this.dialogLines[i], dialogTextX, top + (drawn + 1) * lineHeight, 20);
         ++drawn;
         if(drawn >= rows) {
            break;
         }
      }

      Globals.instance.uiSprite.drawFrame(g, 16, screenWidth - 20, screenHeight - 20, 0);
      // The highlighted button follows yesSelected, as in the revive prompt. Touch hits for these
      // buttons use fixed rectangles in update's guide branch.
      if(this.dialogType == 1) {
         if(this.yesSelected) {
            Globals.instance.uiSprite.drawFrame(g, 2, 30, screenHeight - 30, 0);
            Globals.instance.uiSprite.drawFrame(g, 3, screenWidth - 74, screenHeight - 30, 0);
            Globals.instance.highlightFont.drawString(g, "\u63a5\u53d7", 40, screenHeight - 29, 20, 16777215);
            Globals.instance.plainFont.drawString(g, "\u53d6\u6d88", screenWidth - 40, screenHeight - 29, 24, 16777215);
         } else {
            Globals.instance.uiSprite.drawFrame(g, 3, 30, screenHeight - 30, 0);
            Globals.instance.uiSprite.drawFrame(g, 2, screenWidth - 74, screenHeight - 30, 0);
            Globals.instance.plainFont.drawString(g, "\u63a5\u53d7", 40, screenHeight - 29, 20, 16777215);
            Globals.instance.highlightFont.drawString(g, "\u53d6\u6d88", screenWidth - 40, screenHeight - 29, 24, 16777215);
         }
      }

   }

   /**
    * The array is kept as given, not copied. Element 0 is a heading and later elements are wrapped
    * paragraphs. The tick counter restarts so the message shows for its full time.
    */
   public final void showMessage(String[] lines) {
      this.messageLines = lines;
      this.messageVisible = true;
      this.messageTicks = 0;
   }

   private void paintMessage(Graphics g) {
      if(this.messageLines == null) {
         return;
      } else {
         // The hide happens before drawing, so the last visible frame is still drawn.
         if(this.messageTicks++ > 20) {
            this.messageTicks = 0;
            this.messageVisible = false;
         }

         int y = 64;
         g.setColor(16777215);
         g.setFont(font);
         // A null heading is skipped and the paragraphs start at y 64.
         if(this.messageLines[0] != null) {
            g.drawString(this.messageLines[0], screenWidth >> 1, 64, 17);
            y = 64 + font.getHeight();
         }

         for(int i = 1; i < this.messageLines.length; ++i) {
            String[] wrapped;
            int count = (wrapped = BitmapFont.wrapText(this.messageLines[i], screenWidth, font.charWidth('\u6b63'), font.charWidth('8'))).length;

            for(int j = 0; j < count; ++j) {
               g.drawString(wrapped[j], screenWidth >> 1, y, 17);
               y += font.getHeight();
            }
         }

      }
   }

   private void paintCombo(Graphics g, int count, int offset, int unused) {
      // State 3 calls entities.resetCombo() once the bounce ends, then stays in state 4 and
      // redraws the current value each frame.
      switch(this.comboState) {
      case 0:
         this.comboX += comboSpeed;
         if(this.comboX >= comboStopX) {
            this.comboState = 1;
            this.comboX = comboStopX;
         }
         break;
      case 1:
         this.comboX += 4;
         this.comboState = 2;
         if(++this.bounceTicks > this.bounceCount) {
            this.comboState = 3;
            this.bounceTicks = 0;
         }
         break;
      case 2:
         this.comboX -= 4;
         this.comboState = 1;
         break;
      case 3:
         entities.resetCombo();
         this.comboState = 4;
         break;
      case 4:
         // A new count other than 2 is drawn below the old one for a single frame, with the old
         // one 10 pixels above. After that only the new value is shown. A change to 2 updates
         // shownCombo without this two-value frame.
         if(this.shownCombo != count) {
            if(count != 2) {
               int labelX = drawNumber(g, this.shownCombo, offset, this.comboX, this.comboY - 10);
               drawNumber(g, count, offset, this.comboX, this.comboY + 10);
               this.shownCombo = count;
               Globals.instance.digitSprite.drawFrame(g, Globals.instance.comboDigits[10], labelX, this.comboY, 0);
               return;
            }
            this.shownCombo = count;
         }
         break;
      case 5:
         // The exit slide draws the last shown value, not the live count, until comboExitX. It
         // then resets position, state and shownCombo, so the next combo slides in again.
         this.comboX += comboExitSpeed;
         if(this.comboX < comboExitX) {
            int labelX = drawNumber(g, this.shownCombo, offset, this.comboX, this.comboY);
            Globals.instance.digitSprite.drawFrame(g, Globals.instance.comboDigits[10], labelX, this.comboY, 0);
            return;
         }

         this.comboX = 0;
         this.comboState = 0;
         this.shownCombo = 0;
         return;
      default:
         break;
      }

      int labelX = drawNumber(g, count, offset, this.comboX, this.comboY);
      Globals.instance.digitSprite.drawFrame(g, Globals.instance.comboDigits[10], labelX, this.comboY, 0);
   }

   // draws the digits ending at x and returns where the label after them goes
   private static int drawNumber(Graphics g, int value, int offset, int x, int y) {
      // Counts the decimal digits, then draws them left to right, 16 pixels apart, so the last
      // digit ends at x + offset. For example, 123 at x 110 draws at 62, 78 and 94, and the label
      // goes at 115. A value of 0 has no digits, so only the label is drawn.
      int digits = 0;
      int rest = value;
      while(rest > 0) {
         rest /= 10;
         ++digits;
      }

      int digitX = x - (digits << 4) + offset;
      int remaining = value;
      while(digits > 0) {
         int divisor = 1;
         for(int i = 1; i < digits; ++i) {
            divisor *= 10;
         }

         int digit = remaining / divisor;
         Globals.instance.digitSprite.drawFrame(g, Globals.instance.comboDigits[digit], digitX, y, 0);
         remaining -= digit * divisor;
         --digits;
         digitX += 16;
      }

      return x + 5;
   }

   public final void unload() {
      this.menuFrame = null;
   }

   /**
    * Starts music track 0 looping (-1) when sound is on, otherwise only prepares it so it can
    * start later. It also starts the closing transition and takes the shared background image for
    * the menu corners.
    */
   public final void load() {
      if(Settings.soundEnabled) {
         Globals.instance.soundPlayer.play(0, -1);
      } else {
         Globals.instance.soundPlayer.prepare(0);
      }

      this.transition.startClosing();
      this.menuFrame = Globals.instance.backgroundImage;
   }

   public final void loadArea(int target) {
      // Only prepares the load. The heavy steps run in paint over the next frames, driven by
      // loadProgress, which is set to 5 last so the first step can run.
      this.mode = 5;
      Globals.instance.loadProgress = 0;
      this.loadPercent = 0;
      this.loadTarget = target;

      // Each dropped sprite is taken off the map before the list is emptied, so none stay behind
      // in the new area.
      while(!droppedItems.isEmpty()) {
         AnimatedSprite obj = (AnimatedSprite)droppedItems.elementAt(0);
         Globals.instance.levelLoader.map.removeSprite(obj);
         droppedItems.removeElementAt(0);
      }

      // Every target stops the current stage first. Area targets get a fresh StageScreen, and its
      // area is set later at load step 30. Target 24 also preloads entity resources first.
      if(this.loadTarget == 25) {
         if(getInstance().stage != null) {
            getInstance().stage.stop();
         }

         getInstance().stage = new StageScreen();
      } else if(this.loadTarget == 24) {
         if(getInstance().stage != null) {
            getInstance().stage.stop();
         }

         EntityManager.getInstance();
         EntityManager.preloadPaks();
         getInstance().stage = new StageScreen();
      } else if(this.loadTarget == 100) {
         if(getInstance().stage != null) {
            this.stage.stop();
         }

         Zombie.screens[17] = EndingScene.getInstance();
         this.setPendingResult(17);
      } else {
         if(getInstance().stage != null) {
            getInstance().stage.stop();
         }

         getInstance().stage = new StageScreen();
      }

      this.bannerVisible = true;
      this.transition.startClosing();
      Globals.instance.loadProgress = 5;
   }

   public final void pause() {
      this.paused = true;
   }

   public final void resume() {
      this.paused = false;
   }

   public final int update() {
      switch(this.mode) {
      case 0:
         // While paused, only the stage is kept running; the revive check, input and map update
         // are skipped.
         if(this.paused) {
            if(this.stage != null) {
               this.stage.start();
            }
            break;
         }

         // When tryRevive reports true, the revive prompt opens with the accept button
         // preselected.
         if(player.tryRevive()) {
            this.mode = 2;
            this.yesSelected = true;
            break;
         }

         // The guide dialog takes all input. Either touch button or the confirm key records 1 or 2
         // in selectedChoice and advances the scene manager. The guide ends only when advance()
         // returns true.
         if(this.guideActive) {
            if(this.dialogHasButtons) {
               if(SmsSender.containsPoint(24, 275, 60, 25, getPointerX(), getPointerY())) {
                  this.selectedChoice = 1;
                  this.dialogType = 0;
                  if(SceneManager.getInstance().advance()) {
                     this.guideActive = false;
                  }
               } else if(SmsSender.containsPoint(160, 275, 60, 25, getPointerX(), getPointerY())) {
                  this.selectedChoice = 2;
                  this.dialogType = 0;
                  if(SceneManager.getInstance().advance()) {
                     this.guideActive = false;
                  }
               }

               if(isKeyPressed(4)) {
                  this.yesSelected = true;
               }

               if(isKeyPressed(8)) {
                  this.yesSelected = false;
               }

               if(isKeyPressed(16)) {
                  if(this.yesSelected) {
                     this.selectedChoice = 1;
                  } else {
                     this.selectedChoice = 2;
                  }

                  this.dialogType = 0;
                  if(SceneManager.getInstance().advance()) {
                     this.guideActive = false;
                  }
               }
            } else {
               if(SmsSender.containsPoint(0, 0, screenWidth, screenHeight, getPointerX(), getPointerY()) && SceneManager.getInstance().advance()) {
                  this.guideActive = false;
               }

               if((isKeyPressed(16) || isKeyPressed(1024)) && SceneManager.getInstance().advance()) {
                  this.guideActive = false;
               }
            }
         } else if(hasPointerEvent()) {
            // Touch areas at the bottom edge: the left corner opens the pause menu, the next area
            // advances a waiting offer, and the map label opens the map. Each is blocked while a
            // dialog or choice panel is open.
            if(SmsSender.containsPoint(0, 280, 20, 25, getPointerX(), getPointerY())) {
               if(this.dialogVisible || this.paused || this.choiceVisible) {
                  break;
               }

               this.menuIndex = 0;
               this.mode = 1;
            } else if(SmsSender.containsPoint(210, 279, 30, 16, getPointerX(), getPointerY())) {
               if(this.dialogVisible || this.choiceVisible) {
                  break;
               }

               if(SceneManager.getInstance().offerWaiting) {
                  if(SceneManager.getInstance().advance()) {
                     this.guideActive = false;
                  } else {
                     this.guideActive = true;
                  }
               }
            } else if(SmsSender.containsPoint(150, 290, 50, 30, getPointerX(), getPointerY())) {
               if(Globals.instance.mapLocked || this.dialogVisible || this.choiceVisible) {
                  break;
               }

               this.mode = 6;
            }
         }

         // The same actions are available on keys: menu, offer and map. The map stays closed while
         // Globals marks it locked.
         if(isKeyPressed(131072)) {
            if(this.dialogVisible || this.paused || this.choiceVisible) {
               break;
            }

            this.menuIndex = 0;
            this.mode = 1;
         }

         if(isKeyPressed(262144) && SceneManager.getInstance().offerWaiting) {
            if(SceneManager.getInstance().advance()) {
               this.guideActive = false;
            } else {
               this.guideActive = true;
            }
         }

         if(isKeyPressed(32) && !Globals.instance.mapLocked) {
            this.mode = 6;
         }

         if(this.choiceVisible) {
            if(hasPointerEvent()) {
               if(SmsSender.containsPoint(216, 304, 24, 16, getPointerX(), getPointerY())) {
                  this.choiceVisible = false;
               }

               // Touch rectangles are fixed per item count and laid out for a 240×320 screen. With
               // two items, kind 0 opens shop screens 9 and 10, kind 1 opens 7 and 8, and kind 2
               // saves or opens the inventory (12).
               switch(this.choiceItems.length) {
               case 2:
                  if(SmsSender.containsPoint(70, 94, 62, 25, getPointerX(), getPointerY())) {
                     this.choiceIndex = 0;
                     this.choiceVisible = false;
                     switch(this.choiceKind) {
                     case 0:
                        Zombie.screens[9] = ShopScreen2.getInstance();
                        return 9;
                     case 1:
                        Zombie.screens[7] = ShopScreen2.getInstance();
                        return 7;
                     case 2:
                        Globals.instance.saveGame();
                        this.showMessage(new String[]{"", "\u5b58\u6863\u6210\u529f"});
                        break;
                     default:
                        break;
                     }
                     break;
                  }

                  if(SmsSender.containsPoint(70, 130, 62, 25, getPointerX(), getPointerY())) {
                     this.choiceIndex = 1;
                     this.choiceVisible = false;
                     switch(this.choiceKind) {
                     case 0:
                        Zombie.screens[10] = ShopScreen2.getInstance();
                        return 10;
                     case 1:
                        Zombie.screens[8] = ShopScreen2.getInstance();
                        return 8;
                     case 2:
                        Zombie.screens[12] = InventoryScreen.getInstance();
                        return 12;
                     default:
                        break;
                     }
                  }
                  break;
               case 3:
                  if(SmsSender.containsPoint(70, 85, 62, 25, getPointerX(), getPointerY())) {
                     this.choiceIndex = 0;
                     this.choiceVisible = false;
                     Zombie.screens[9] = ShopScreen2.getInstance();
                     return 9;
                  }

                  if(SmsSender.containsPoint(88, 113, 62, 25, getPointerX(), getPointerY())) {
                     this.choiceIndex = 1;
                     this.choiceVisible = false;
                     Zombie.screens[10] = ShopScreen2.getInstance();
                     return 10;
                  }

                  if(SmsSender.containsPoint(88, 140, 62, 25, getPointerX(), getPointerY())) {
                     this.choiceIndex = 2;
                     this.choiceVisible = false;
                     Zombie.screens[11] = ShopScreen2.getInstance();
                     return 11;
                  }
                  break;
               default:
                  break;
               }
            }

            // Down and up move the highlight with wrap-around: from the last item down goes to 0,
            // and from 0 up goes to the last.
            if(isKeyPressed(2)) {
               if(this.choiceIndex == this.choiceItems.length - 1) {
                  this.choiceIndex = 0;
               } else {
                  ++this.choiceIndex;
               }
            }

            if(isKeyPressed(1)) {
               if(this.choiceIndex == 0) {
                  this.choiceIndex = this.choiceItems.length - 1;
               } else {
                  --this.choiceIndex;
               }
            }

            if(isKeyPressed(262144)) {
               this.choiceVisible = false;
            }

            // Confirm acts on the highlighted item. Kind 0 maps items 0–2 to shop screens 9–11,
            // kind 1 maps items 0–1 to 7–8, and kind 2 item 0 saves in place and shows a message
            // while item 1 opens screen 12.
            if(isKeyPressed(16)) {
               this.choiceVisible = false;
               switch(this.choiceKind) {
               case 0:
                  switch(this.choiceIndex) {
                  case 0:
                     Zombie.screens[9] = ShopScreen2.getInstance();
                     return 9;
                  case 1:
                     Zombie.screens[10] = ShopScreen2.getInstance();
                     return 10;
                  case 2:
                     Zombie.screens[11] = ShopScreen2.getInstance();
                     return 11;
                  default:
                     break;
                  }
                  break;
               case 1:
                  switch(this.choiceIndex) {
                  case 0:
                     Zombie.screens[7] = ShopScreen2.getInstance();
                     return 7;
                  case 1:
                     Zombie.screens[8] = ShopScreen2.getInstance();
                     return 8;
                  default:
                     break;
                  }
                  break;
               case 2:
                  switch(this.choiceIndex) {
                  case 0:
                     Globals.instance.saveGame();
                     this.showMessage(new String[]{"", "\u5b58\u6863\u6210\u529f"});
                     break;
                  case 1:
                     Zombie.screens[12] = InventoryScreen.getInstance();
                     return 12;
                  default:
                     break;
                  }
                  break;
               default:
                  break;
               }

               this.choiceVisible = false;
            }
         } else if(this.stage != null) {
            this.stage.start();
         } else {
            if(isKeyRepeated(65536)) {
               EntityManager.prepare(player);
            }

            if(isKeyPressed(32768)) {
               player.selectNextSlot();
            }

            player.update();
            entities.update();
            player.idle();
            if(isKeyHeld(16)) {
               player.tryAttack();
            } else if(isKeyHeld(8)) {
               player.walk((byte)2);
            } else if(isKeyHeld(4)) {
               player.walk((byte)1);
            } else if(isKeyHeld(1)) {
               player.walk((byte)3);
            } else if(isKeyHeld(2)) {
               player.walk((byte)4);
            }
         }

         // The map updates on every gameplay frame that reaches here, after the stage or hero
         // logic.
         Globals.instance.levelLoader.map.update();
         break;
      case 1:
         if(hasPointerEvent()) {
            // Menu hit areas are fixed rectangles roughly 30 pixels apart, matching menuTop + i *
            // 30 with menuTop 86 and rows anchored at their top.
            if(SmsSender.containsPoint(66, 86, 118, 20, getPointerX(), getPointerY())) {
               this.menuIndex = 0;
               Zombie.screens[14] = PurchaseScreen.getInstance();
               return 14;
            }

            if(SmsSender.containsPoint(66, 116, 118, 20, getPointerX(), getPointerY())) {
               this.menuIndex = 1;
               Zombie.screens[5] = InventoryScreen2.getInstance();
               return 5;
            }

            if(SmsSender.containsPoint(66, 145, 118, 20, getPointerX(), getPointerY())) {
               this.menuIndex = 2;
               Zombie.screens[2] = OptionsMenu.getInstance();
               return 2;
            }

            if(SmsSender.containsPoint(66, 176, 118, 20, getPointerX(), getPointerY())) {
               this.menuIndex = 3;
               Zombie.screens[3] = HelpScreen.getInstance();
               return 3;
            }

            if(SmsSender.containsPoint(66, 206, 118, 20, getPointerX(), getPointerY())) {
               // The last row clears enemies and NPCs, puts the scene back to gameplay for later,
               // and returns screen 1.
               this.menuIndex = 4;
               EntityManager.clearEnemies();
               EntityManager.clearNpcs();
               this.mode = 0;
               return 1;
            }

            // The right soft-key area closes the menu. The left one activates the highlighted row,
            // like the confirm keys below.
            if(SmsSender.containsPoint(216, 304, 24, 16, getPointerX(), getPointerY())) {
               this.mode = 0;
            } else if(SmsSender.containsPoint(0, 304, 24, 16, getPointerX(), getPointerY())) {
               switch(this.menuIndex) {
               case 0:
                  Zombie.screens[14] = PurchaseScreen.getInstance();
                  return 14;
               case 1:
                  Zombie.screens[5] = InventoryScreen2.getInstance();
                  return 5;
               case 2:
                  Zombie.screens[2] = OptionsMenu.getInstance();
                  return 2;
               case 3:
                  Zombie.screens[3] = HelpScreen.getInstance();
                  return 3;
               case 4:
                  EntityManager.clearEnemies();
                  EntityManager.clearNpcs();
                  this.mode = 0;
                  return 1;
               default:
                  break;
               }
            }
         }

         if(isKeyPressed(16) || isKeyPressed(131072) || isKeyPressed(1024)) {
            switch(this.menuIndex) {
            case 0:
               Zombie.screens[14] = PurchaseScreen.getInstance();
               return 14;
            case 1:
               Zombie.screens[5] = InventoryScreen2.getInstance();
               return 5;
            case 2:
               Zombie.screens[2] = OptionsMenu.getInstance();
               return 2;
            case 3:
               Zombie.screens[3] = HelpScreen.getInstance();
               return 3;
            case 4:
               EntityManager.clearEnemies();
               EntityManager.clearNpcs();
               this.mode = 0;
               return 1;
            default:
               break;
            }
         }

         if(isKeyRepeated(1)) {
            // Up from row 0 wraps to 4, and down from row 4 wraps to 0.
            this.menuIndex = this.menuIndex <= 0 ? 4 : this.menuIndex - 1;
         }

         if(isKeyRepeated(2)) {
            this.menuIndex = this.menuIndex > 3 ? 0 : this.menuIndex + 1;
         }

         if(isKeyPressed(262144)) {
            this.mode = 0;
         }
         break;
      case 2:
         if(this.revivePromptShown) {
            if(hasPointerEvent()) {
               // Prompt buttons are hit-tested at the press position, not the current pointer.
               // Accepting creates a sender from the SMS configuration and reloads the paid count
               // and info text for message kind 5, so each revive starts from a full count.
               if(SmsSender.containsPoint(60, 125, 50, 40, getPressX(), getPressY())) {
                  this.revivePromptShown = false;
                  this.mode = 4;
                  this.smsSender = SmsSender.create(Globals.instance.smsConfig);
                  this.paidTotal = Globals.instance.smsConfig.getMessageCount(5);
                  this.smsInfo = Globals.instance.smsConfig.getInfoText(5);
                  this.paidRemaining = this.paidTotal;
                  this.revived = false;
                  this.lastPage = 0;
                  this.freeRemaining = 0;
                  this.freeTotal = 0;
               } else if(SmsSender.containsPoint(126, 125, 50, 40, getPressX(), getPressY())) {
                  this.revivePromptShown = false;
                  this.mode = 3;
                  if(Settings.soundEnabled) {
                     Globals.instance.soundPlayer.play(0, -1);
                  } else {
                     Globals.instance.soundPlayer.prepare(0);
                  }
               }
            }

            if(isKeyPressed(4)) {
               this.yesSelected = true;
            }

            if(isKeyPressed(8)) {
               this.yesSelected = false;
            }

            // Without a confirm key this frame, the rest of the prompt handling is skipped.
            if(!isKeyPressed(16) && !isKeyPressed(131072)) {
               break;
            }

            if(this.yesSelected) {
               this.revivePromptShown = false;
               this.mode = 4;
               this.smsSender = SmsSender.create(Globals.instance.smsConfig);
               this.paidTotal = Globals.instance.smsConfig.getMessageCount(5);
               this.smsInfo = Globals.instance.smsConfig.getInfoText(5);
               this.paidRemaining = this.paidTotal;
               this.freeRemaining = 0;
               this.freeTotal = 0;
               this.revived = false;
               this.lastPage = 0;
               break;
            }

            this.revivePromptShown = false;
            this.mode = 3;
            if(Settings.soundEnabled) {
               Globals.instance.soundPlayer.play(0, -1);
               break;
            }

            Globals.instance.soundPlayer.prepare(0);
         }
         break;
      case 4:
         if(hasPointerEvent()) {
            // The right corner returns to the revive prompt and resets to page 0.
            if(SmsSender.containsPoint(screenWidth - 40, 300, 40, 20, getPointerX(), getPointerY())) {
               this.page = 0;
               this.yesSelected = true;
               this.mode = 2;
            } else if(this.page == this.lastPage && SmsSender.containsPoint(0, 300, 40, 20, getPointerX(), getPointerY()) && !this.revived) {
               // Free messages go first. A paid send that succeeds lowers the count, and the last
               // one sets revived. For example, paidTotal 2: the first success leaves 1, the
               // second revives. A failed send changes nothing, so the user can try again.
               if(this.freeRemaining > 0) {
                  if(this.smsSender.sendSms(5, true)) {
                     --this.freeRemaining;
                  }
               } else if(this.smsSender.sendSms(5, false)) {
                  if(this.paidRemaining > 1) {
                     --this.paidRemaining;
                  } else {
                     this.revived = true;
                     this.page = 0;
                     break;
                  }
               }
            } else if(SmsSender.containsPoint(0, 300, 40, 20, getPointerX(), getPointerY()) && this.page <= 0 && this.lastPage == 1) {
               ++this.page;
            }
         }

         if(isKeyPressed(262144)) {
            this.page = 0;
            this.yesSelected = true;
            this.mode = 2;
         } else if(this.page == this.lastPage && (isKeyPressed(16) || isKeyPressed(131072) || isKeyPressed(1024)) && !this.revived) {
            if(this.freeRemaining > 0) {
               if(this.smsSender.sendSms(5, true)) {
                  --this.freeRemaining;
               }
            } else if(this.smsSender.sendSms(5, false)) {
               if(this.paidRemaining > 1) {
                  --this.paidRemaining;
               } else {
                  this.revived = true;
                  this.page = 0;
                  break;
               }
            }
         } else if(isKeyPressed(16777215) && this.page <= 0 && this.lastPage == 1) {
            ++this.page;
         }

         // After a revive, health is restored every frame until a tap or key press returns to
         // gameplay.
         if(this.revived) {
            player.resetHp();
            if(hasPointerEvent() && SmsSender.containsPoint(0, 0, screenWidth, screenHeight, getPointerX(), getPointerY())) {
               this.mode = 0;
            }

            if(isKeyPressed(16777215)) {
               this.mode = 0;
            }
         }
         break;
      case 5:
         // Once paint has finished the load steps (96), loadProgress climbs 2 per frame so the
         // shown percentage can reach 100. Gameplay then resumes.
         if(Globals.instance.loadProgress >= 96) {
            Globals.instance.loadProgress += 2;
         }

         if(this.loadPercent >= 100) {
            this.loadPercent = 100;
            getInstance().mode = 0;
         }
         break;
      case 6:
         if(hasPointerEvent()) {
            // The left and right edge areas and keys scroll the map by 20 pixels, clamped to
            // 0..670, and mark the arrow for a pressed frame.
            if(SmsSender.containsPoint(0, 122, 30, 70, getPointerX(), getPointerY())) {
               this.leftArrowPressed = true;
               this.mapScroll -= 20;
               if(this.mapScroll < 0) {
                  this.mapScroll = 0;
               }
            } else if(SmsSender.containsPoint(screenWidth - 30, 122, 30, 70, getPointerX(), getPointerY())) {
               this.rightArrowPressed = true;
               this.mapScroll += 20;
               if(this.mapScroll > 670) {
                  this.mapScroll = 670;
               }
            } else if(SmsSender.containsPoint(216, 304, 24, 16, getPointerX(), getPointerY())) {
               this.mode = 0;
            }
         }

         if(isKeyRepeated(4)) {
            this.leftArrowPressed = true;
            this.mapScroll -= 20;
            if(this.mapScroll < 0) {
               this.mapScroll = 0;
            }
         }

         if(isKeyRepeated(8)) {
            this.rightArrowPressed = true;
            this.mapScroll += 20;
            if(this.mapScroll > 670) {
               this.mapScroll = 670;
            }
         }

         if(isKeyPressed(262144)) {
            this.mode = 0;
         }
         break;
      case 8:
         // In game over, a tap anywhere or a confirm key clears enemies and NPCs, resets the mode
         // and returns screen 1.
         if(hasPointerEvent() && SmsSender.containsPoint(0, 0, screenWidth, screenHeight, getPointerX(), getPointerY())) {
            EntityManager.clearEnemies();
            EntityManager.clearNpcs();
            this.mode = 0;
            return 1;
         }

         if(!isKeyPressed(16) && !isKeyPressed(131072)) {
            break;
         }

         EntityManager.clearEnemies();
         EntityManager.clearNpcs();
         this.mode = 0;
         return 1;
      default:
         break;
      }

      // A queued result overrides this frame's normal result and skips the random-event logic
      // below.
      if(this.hasPendingResult) {
         this.hasPendingResult = false;
         return this.pendingResult;
      }

      // Input is cleared only when update gets this far. Screen-change returns above skip both the
      // clear and the random events.
      clearInput();
      SceneManager manager;
      // Random events start only when enabled, when no task is held, and when no event is
      // running. Until the timer passes the threshold for the chosen frequency, update returns
      // early.
      if((manager = SceneManager.getInstance()).randomEvents && player.getTaskId() == -1 && manager.currentEvent == -1) {
         // The timer counts only frames that meet the conditions above. For example, at frequency
         // 1 the 71st counted frame resets it and goes on to pick an event.
         ++manager.timer;
         switch(manager.frequency) {
         case 0:
            if(manager.timer > 140) {
               manager.timer = 0;
               break;
            }

            this.transition.updateTransition();
            return screenId;
         case 1:
            if(manager.timer > 70) {
               manager.timer = 0;
               break;
            }

            this.transition.updateTransition();
            return screenId;
         case 2:
            if(manager.timer > 168) {
               manager.timer = 0;
               break;
            }

            this.transition.updateTransition();
            return screenId;
         default:
            break;
         }

         int event;
         // The unsigned shift makes the random value non-negative, so the index is 0 to 6. Events
         // 4–6 also show the offer mark. Events 7, 9, 10 and 12 only start and become the hero's
         // task. Any other value starts nothing and waits a full period again.
         switch(event = manager.eventPool[(Globals.instance.random.nextInt() >>> 1) % 7]) {
         case 4:
         case 5:
         case 6:
            NpcTutorialScene.showOfferMark();
            manager.startEvent(event);
            player.setTaskId(event);
            break;
         case 7:
         case 9:
         case 10:
         case 12:
            manager.startEvent(event);
            player.setTaskId(event);
            break;
         default:
            break;
         }
      }

      this.transition.updateTransition();
      return screenId;
   }

   /**
    * The id is returned by the next update that reaches the pending check. A later call before
    * then replaces it.
    */
   public final void setPendingResult(int result) {
      this.hasPendingResult = true;
      this.pendingResult = result;
   }

   /**
    * Opens the choice panel with the first item highlighted. kind decides which screens the items
    * open in update.
    */
   public final void showChoices(int kind, String[] items) {
      this.choiceIndex = 0;
      this.choiceVisible = true;
      this.choiceItems = items;
      this.choiceKind = kind;
   }

   private void paintChoices(Graphics g, int centerX, int top) {
      BitmapFont.fillPanel(g, centerX - 70, top, 140, 90, 1573634, 3, 3484459);
      // The 90-pixel panel is split into equal gaps around 12-pixel rows. With 2 items, the gap is
      // (90 - 24) / 3 = 22, so rows sit at top + 22 and top + 56. With 3 items, the gap is 13.
      int slots = this.choiceItems.length + 1;
      int gap = (90 - (slots - 1) * 12) / slots;

      for(int i = 0; i < slots - 1; ++i) {
         if(this.choiceIndex == i) {
            g.setColor(16777215);
            g.setFont(font);
            g.drawString(this.choiceItems[i], centerX, top + gap * (i + 1) + i * 12, 17);
         } else {
            g.setColor(5592405);
            g.setFont(font);
            g.drawString(this.choiceItems[i], centerX, top + gap * (i + 1) + i * 12, 17);
         }
      }

      Globals.instance.uiSprite.drawFrame(g, 8, screenWidth, screenHeight, 0);
   }

   public final void setFlagBit(byte bit) {
      // Sets bit value 2 in flags; hasFlagBit tests the same bit.
      this.flags = (byte)(this.flags | 2);
   }

   public final boolean hasFlagBit(byte bit) {
      if((this.flags & 2) == 2) {
         return true;
      }
      return false;
   }

   private void paintBossBars(Graphics g) {
      if(this.stage == null) {
         return;
      }

      // A bar is drawn only for fixed pairs of story step and area id, for each enemy of the
      // matching type. Several matching enemies draw their bars in the same place.
      if(player.getStoryStep() == 22 && this.stage.getNextId() == 8) {
         for(int i = 0; i < EntityManager.enemies.size(); ++i) {
            CombatSprite sprite = (CombatSprite)EntityManager.enemies.elementAt(i);
            if(sprite.type == 7) {
               this.paintBossBar(g, sprite.hp, sprite.maxHp);
            }
         }
      }

      if(player.getStoryStep() == 31 && this.stage.getNextId() == 18) {
         for(int i = 0; i < EntityManager.enemies.size(); ++i) {
            CombatSprite sprite = (CombatSprite)EntityManager.enemies.elementAt(i);
            if(sprite.type == 5) {
               this.paintBossBar(g, sprite.hp, sprite.maxHp);
            }
         }
      }

      if(player.getStoryStep() == 37 && this.stage.getNextId() == 29) {
         for(int i = 0; i < EntityManager.enemies.size(); ++i) {
            CombatSprite sprite = (CombatSprite)EntityManager.enemies.elementAt(i);
            if(sprite.type == 6) {
               this.paintBossBar(g, sprite.hp, sprite.maxHp);
            }
         }
      }

      if(player.getStoryStep() == 40 && this.stage.getNextId() == 24) {
         for(int i = 0; i < EntityManager.enemies.size(); ++i) {
            CombatSprite sprite = (CombatSprite)EntityManager.enemies.elementAt(i);
            if(sprite.type == 8) {
               this.paintBossBar(g, sprite.hp, sprite.maxHp);
            }
         }
      }
   }

   // health above 100000 is shown as stacked bars of 100000 each
   private void paintBossBar(Graphics g, int hp, int maxHp) {
      // Widths scale at 714 HP per pixel, so a full 100000 bar is 140 pixels. Up to 100000 max HP,
      // a single bar is drawn, for example 70000 giving 98 pixels. For maxHp 150000, there is a
      // full top bar plus a 70-pixel bar for the remaining 50000. At hp 120000 the top is full and
      // the lower one holds 20000; at hp 80000 the top holds 80000 and the lower one is empty.
      // From 300003 max HP, extraBars is 3 and nothing is drawn.
      int extraBars = maxHp / 100001;
      int lastBarMax = 0;
      if(extraBars != 0) {
         lastBarMax = maxHp % 100000 == 0 ? 100000 : maxHp % 100000;
      }

      int fullBars = hp / 100001;
      int barHp = hp % 100000 == 0 ? 100000 : hp % 100000;
      switch(extraBars) {
      case 0:
         drawBar(g, hp, maxHp, 12, screenHeight - 14 - 8 - 8, maxHp / 714, 7, 487606, 152983, 9276813, 7434609);
         return;
      case 1:
         switch(fullBars) {
         case 0:
            drawBar(g, barHp, 100000, 12, screenHeight - 14 - 8 - 8, 140, 7, 487606, 152983, 9276813, 7434609);
            drawBar(g, 0, lastBarMax, 12, screenHeight - 14 - 8, lastBarMax / 714, 7, 487606, 152983, 9276813, 7434609);
            return;
         case 1:
            drawBar(g, 100000, 100000, 12, screenHeight - 14 - 8 - 8, 140, 7, 487606, 152983, 9276813, 7434609);
            drawBar(g, barHp, lastBarMax, 12, screenHeight - 14 - 8, lastBarMax / 714, 7, 487606, 152983, 9276813, 7434609);
            break;
         default:
            break;
         }
         return;
      case 2:
         switch(fullBars) {
         case 0:
            drawBar(g, barHp, 100000, 12, screenHeight - 14 - 8 - 8, 140, 7, 487606, 152983, 9276813, 7434609);
            drawBar(g, 0, 100000, 12, screenHeight - 14 - 8, 140, 7, 487606, 152983, 9276813, 7434609);
            drawBar(g, 0, lastBarMax, 12, screenHeight - 14, lastBarMax / 714, 7, 487606, 152983, 9276813, 7434609);
            return;
         case 1:
            drawBar(g, 100000, 100000, 12, screenHeight - 14 - 8 - 8, 140, 7, 487606, 152983, 9276813, 7434609);
            drawBar(g, barHp, 100000, 12, screenHeight - 14 - 8, 140, 7, 487606, 152983, 9276813, 7434609);
            drawBar(g, 0, lastBarMax, 12, screenHeight - 14, lastBarMax / 714, 7, 487606, 152983, 9276813, 7434609);
            return;
         case 2:
            drawBar(g, 100000, 100000, 12, screenHeight - 14 - 8 - 8, 140, 7, 487606, 152983, 9276813, 7434609);
            drawBar(g, 100000, 100000, 12, screenHeight - 14 - 8, 140, 7, 487606, 152983, 9276813, 7434609);
            drawBar(g, barHp, lastBarMax, 12, screenHeight - 14, lastBarMax / 714, 7, 487606, 152983, 9276813, 7434609);
            return;
         default:
            return;
         }
      default:
         break;
      }

   }

   public final void handlePointer() {
      // A tap on the weapon box at the top right cycles the weapon slot.
      if(SmsSender.containsPoint(193, 8, 47, 29, getPointerX(), getPointerY())) {
         player.selectNextSlot();
         return;
      }

      // A drag within a 40×60 box above the hero's feet attacks. Hero coordinates plus the camera
      // offset give the hero's screen position.
      if(SmsSender.containsPoint(Globals.instance.levelLoader.map.getCameraX() + player.getX() - 20, Globals.instance.levelLoader.map.getCameraY() + player.getY() - 60, 40, 60, getDragX(), getDragY())) {
         player.tryAttack();
         return;
      }

      if(getPressX() != -1) {
         // Directions are recomputed only when the drag point moves or none is set. Left and right
         // need the point more than 25 pixels to the side and between 90 above and 20 below the
         // hero. Otherwise, more than 70 above means up and below the hero means down.
         if(this.lastDragX != getDragX() || this.lastDragY != getDragY() || !this.moveLeft && !this.moveRight && !this.moveUp && !this.moveDown) {
            this.lastDragX = getDragX();
            this.lastDragY = getDragY();
            this.moveLeft = false;
            this.moveRight = false;
            this.moveUp = false;
            this.moveDown = false;
            if(getDragX() < Globals.instance.levelLoader.map.getCameraX() + player.getX() - 25 && getDragX() >= 0 && getDragY() < Globals.instance.levelLoader.map.getCameraY() + player.getY() + 20 && getDragY() >= Globals.instance.levelLoader.map.getCameraY() + player.getY() - 90) {
               this.moveLeft = true;
            } else if(getDragX() > Globals.instance.levelLoader.map.getCameraX() + player.getX() + 25 && getDragX() <= 240 && getDragY() < Globals.instance.levelLoader.map.getCameraY() + player.getY() + 20 && getDragY() >= Globals.instance.levelLoader.map.getCameraY() + player.getY() - 90) {
               this.moveRight = true;
            } else if(getDragY() < Globals.instance.levelLoader.map.getCameraY() + player.getY() - 70 && getDragY() >= 0) {
               this.moveUp = true;
            } else if(getDragY() > Globals.instance.levelLoader.map.getCameraY() + player.getY() && getDragY() <= 320) {
               this.moveDown = true;
            }
         }
      } else {
         this.moveLeft = false;
         this.moveRight = false;
         this.moveUp = false;
         this.moveDown = false;
      }

      if(this.moveUp) {
         player.walk((byte)3);
      }

      if(this.moveDown) {
         player.walk((byte)4);
      }

      if(this.moveLeft) {
         player.walk((byte)1);
      }

      if(this.moveRight) {
         player.walk((byte)2);
      }
   }

   public static boolean isPointerOnPlayer() {
      if(player == null) {
         return false;
      }

      // With the hero unlocked, only a 50×70 box over the hero counts. When locked, any point on a
      // 240×320 screen counts.
      if(!player.isLocked()) {
         if(SmsSender.containsPoint(Globals.instance.levelLoader.map.getCameraX() + player.getX() - 25, Globals.instance.levelLoader.map.getCameraY() + player.getY() - 70, 50, 70, getPointerX(), getPointerY())) {
            return true;
         }
      } else if(SmsSender.containsPoint(0, 0, 240, 320, getPointerX(), getPointerY())) {
         return true;
      }

      return false;
   }
}
