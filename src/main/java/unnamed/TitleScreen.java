/*
 * Runs the title sequence as a three-state machine driven by two per-frame calls. update reads
 * taps and keys and either changes state or returns a screen number; before returning, it places
 * that screen's instance in the matching Zombie.screens slot (2, 3, 4, 6 or 13). In the loading
 * state, paint draws the bar and also performs one setup step per frame for continue or new game
 * until progress reaches 95. update then counts progress on to 100 and hands over to the revive
 * scene for a save or the intro scene for a new game. load must run first, because it resets the
 * state, progress and default selection.
 */
package unnamed;

import com.topdgame.aquarius.BaseScene;
import com.topdgame.aquarius.SmsSender;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * States: 0 is the blinking prompt, 1 is the menu and 2 is loading. Selection runs 0-5 when a save
 * exists and 1-5 when none does, so item 0 (continue) is only reachable with a save.
 */
public final class TitleScreen
extends BaseScene {
    /**
     * Loaded in load and released in unload, and paint draws them only while state is not 2. A
     * failed load leaves them null.
     */
    private Image background = null;
    private Image menuImage = null;
    /**
     * The highest selection the menu moves reach. Moving forward past it wraps to 0 or 1, and
     * moving back from 0 lands on it.
     */
    private static byte lastMenuItem = 5;
    /**
     * Height in pixels of the top strip that paint alternates, set to 32 by load.
     */
    private byte scrollOffset = 0;
    private int selectedItem;
    private byte state = 0;
    /**
     * Loading percentage from 0 to 100. paint moves it through fixed steps up to 95, and update
     * adds the rest.
     */
    private byte progress = 0;

    public TitleScreen() {
        super(1);
    }

    @Override
    public final void paint(Graphics graphics) {
        int pos;
        graphics.setFont(BaseScene.font);
        // Resets the clip on every frame, because the menu branch narrows it to the label window.
        graphics.setClip(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
        if (this.state != 2) {
            // The background is drawn raised by scrollOffset, and on alternating ten-frame spans
            // the top strip is redrawn from the image's first rows. Frames 0 to 9 show image rows
            // 0 to 31 there, and frames 10 to 19 show rows 32 to 63.
            graphics.drawImage(this.background, 0, -this.scrollOffset, 0);
            if (this.frameCounter / 10 % 2 == 0) {
                graphics.setClip(0, 0, BaseScene.screenWidth, this.scrollOffset);
                graphics.drawImage(this.background, 0, 0, 0);
            }
        }
        switch (this.state) {
            case 1: {
                // Only the 64 by 16 window at 56, 184 is drawn, so each case picks part of
                // menuImage by where it places the image. Drawn at 56, 104, the window shows image
                // rows 80 to 95. A second draw at 88, 88 covers the window's right half, x 88 to
                // 119, with image rows 96 to 111.
                graphics.setClip(56, 184, 64, 16);
                switch (this.selectedItem) {
                    case 0: {
                        graphics.drawImage(this.menuImage, 56, 104, 0);
                        graphics.drawImage(this.menuImage, 88, 88, 0);
                        break;
                    }
                    case 1: {
                        graphics.drawImage(this.menuImage, 56, 184, 0);
                        graphics.drawImage(this.menuImage, 88, 88, 0);
                        break;
                    }
                    case 2: {
                        graphics.drawImage(this.menuImage, 72, 120, 0);
                        break;
                    }
                    case 3: {
                        graphics.drawImage(this.menuImage, 72, 152, 0);
                        break;
                    }
                    case 4: {
                        graphics.drawImage(this.menuImage, 72, 136, 0);
                        break;
                    }
                    case 5: {
                        graphics.drawImage(this.menuImage, 56, 168, 0);
                        graphics.drawImage(this.menuImage, 88, 88, 0);
                        break;
                    }
                    case 6: {
                        graphics.drawImage(this.menuImage, 56, 168, 0);
                        graphics.drawImage(this.menuImage, 88, 88, 0);
                    }
                }
                graphics.setClip(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
                // pos runs 0, 1, 2, 2, 1, 0 over every six frames. For frame 4, 4 / 3 is odd, so
                // pos is 2 - 4 % 3 = 1.
                pos = this.frameCounter / 3 % 2 == 0 ? this.frameCounter % 3 : 2 - this.frameCounter % 3;
                graphics.setColor(15843425);
                // Each arrow is an outer triangle, a smaller inner triangle in a second color and
                // a line along its lower edge. The left tip is at x 40 + pos and the right tip at
                // 138 - pos, so the arrows move inward and back.
                graphics.fillTriangle(73 + pos - 27, 187, 73 + pos - 27, 199, 67 + pos - 27, 193);
                graphics.fillTriangle(169 - pos - 37, 187, 169 - pos - 37, 199, 175 - pos - 37, 193);
                graphics.setColor(16033544);
                graphics.fillTriangle(72 + pos - 27, 189, 72 + pos - 27, 197, 68 + pos - 27, 193);
                graphics.fillTriangle(170 - pos - 37, 189, 170 - pos - 37, 197, 174 - pos - 37, 193);
                graphics.setColor(9590283);
                graphics.drawLine(67 + pos - 27, 193, 72 + pos - 27, 198);
                graphics.drawLine(174 - pos - 37, 193, 169 - pos - 37, 198);
                break;
            }
            case 2: {
                graphics.setColor(0xFFFFFF);
                graphics.setFont(BaseScene.font);
                graphics.drawString("\u52a0\u8f7d\u4e2d...", BaseScene.screenWidth >> 1, BaseScene.screenHeight >> 1, 33);
                // The bar sits at three quarters of the screen height, spans the full width and is
                // 10 pixels tall.
                pos = BaseScene.screenHeight * 3 / 4;
                int barHeight = 10;
                this.drawProgressBar(graphics, 0, pos, BaseScene.screenWidth, barHeight);
                // One loading step per frame, so the progress bar advances between steps.
                if (this.selectedItem == 0 && this.progress < 95) {
                    // Continue path: the intro scene is created at progress 0, the revive scene at
                    // 35 and the save is loaded at 70. Each return ends paint after its step.
                    if (this.progress == 0) {
                        Zombie.screens[13] = IntroScene.getInstance();
                        this.progress = 35;
                        return;
                    }
                    if (this.progress == 35) {
                        Zombie.screens[6] = ReviveScene.getInstance();
                        this.progress = 70;
                        return;
                    }
                    if (this.progress == 70) {
                        Globals.instance.loadSavedGame();
                        this.progress = 95;
                        return;
                    }
                    break;
                }
                if (this.selectedItem == 1 && this.progress < 95) {
                    // New-game path: resets the revive scene and scene manager, then inventory,
                    // storage and the new-game flag, then links the map to the player, then
                    // creates the revive scene. Progress moves to 10, 40, 70 and 95.
                    if (this.progress == 0) {
                        ReviveScene.reset();
                        SceneManager.getInstance().reset();
                        this.progress = 10;
                        return;
                    }
                    if (this.progress == 10) {
                        Globals.instance.inventory.reset();
                        Globals.instance.storageBox.reset();
                        Globals.instance.newGame = true;
                        this.progress = 40;
                        return;
                    }
                    if (this.progress == 40) {
                        // If the map or the saved state is null, the attach step is skipped but
                        // progress still advances.
                        if (Globals.instance.levelLoader.map != null && ReviveScene.player != null) {
                            Globals.instance.levelLoader.map.setTarget(ReviveScene.player);
                        }
                        this.progress = 70;
                        return;
                    }
                    if (this.progress == 70) {
                        Zombie.screens[6] = ReviveScene.getInstance();
                        // There is no return here, and the break below ends this frame's paint the
                        // same way.
                        this.progress = 95;
                    }
                }
                break;
            }
            case 0: {
                // The prompt shows for five frames and hides for five, drawn only while
                // frameCounter / 5 is even.
                if (this.frameCounter / 5 % 2 != 0) break;
                graphics.setColor(0xFFFFFF);
                graphics.drawString("\u8bf7\u6309\u4efb\u610f\u952e\u7ee7\u7eed", BaseScene.screenWidth >> 1, 185, 17);
            }
        }
    }

    @Override
    public final void unload() {
        this.background = null;
        this.menuImage = null;
    }

    @Override
    public final void load() {
        Zombie.screens[0] = null;
        this.state = 0;
        try {
            // If the first image fails to load, the second is not attempted, and the exception is
            // only printed.
            this.background = Image.createImage("/176/title.png");
            this.menuImage = Image.createImage("/titlemenu.png");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        this.scrollOffset = 32;
        this.progress = 0;
        // Item 0 is the default only while a save exists.
        this.selectedItem = Globals.instance.options.saveExists ? 0 : 1;
    }

    /**
     * Draws a white outline one pixel outside the bar, a dark trough and a fill of width *
     * progress / 100. A 176-pixel bar at progress 35 fills 61 pixels.
     */
    private void drawProgressBar(Graphics graphics, int x, int y, int width, int height) {
        graphics.setColor(0xFFFFFF);
        graphics.drawRect(x - 1, y - 1, width + 2, height + 2);
        graphics.setColor(291000);
        graphics.fillRect(x, y, width, height);
        graphics.setColor(6416098);
        graphics.fillRect(x, y, width * this.progress / 100, height);
    }

    @Override
    public final int update() {
        switch (this.state) {
            case 1: {
                int moveDelta = -1;
                if (this.isPointerPressed()) {
                    // Taps in the boxes at x 60 and 160 step the selection back and forward, and a
                    // tap in the wider box between them confirms it.
                    if (SmsSender.containsPoint(60, 258, 20, 30, this.getPointerX(), this.getPointerY())) {
                        // Moving back from 0 wraps to 5. Without a save, landing on 0 also jumps
                        // to 5, so moving back from 1 gives 5.
                        this.selectedItem = this.selectedItem == 0 ? lastMenuItem : this.selectedItem - 1;
                        if (!Globals.instance.options.saveExists && this.selectedItem <= 0) {
                            this.selectedItem = lastMenuItem;
                        }
                    } else if (SmsSender.containsPoint(160, 258, 20, 30, this.getPointerX(), this.getPointerY())) {
                        // Moving forward from 5 wraps to 0 with a save or to 1 without one.
                        this.selectedItem = this.selectedItem > lastMenuItem - 1 ? (Globals.instance.options.saveExists ? 0 : 1) : this.selectedItem + 1;
                    } else if (SmsSender.containsPoint(85, 258, 70, 30, this.getPointerX(), this.getPointerY())) {
                        // On this tap path, items 0 and 1 enter loading without calling unload.
                        // Items 2 to 4 return the screen number just filled, and item 5 exits.
                        switch (this.selectedItem) {
                            case 0: {
                                this.state = 2;
                                break;
                            }
                            case 1: {
                                this.state = 2;
                                break;
                            }
                            case 2: {
                                Zombie.screens[2] = OptionsMenu.getInstance();
                                return 2;
                            }
                            case 3: {
                                Zombie.screens[3] = HelpScreen.getInstance();
                                return 3;
                            }
                            case 4: {
                                Zombie.screens[4] = AboutScreen.getInstance();
                                return 4;
                            }
                            case 5: {
                                this.exitApp();
                                break;
                            }
                            case 6: {
                                this.exitApp();
                            }
                        }
                        // A confirm tap ends this frame's handling, so keys are not also checked.
                        // Left and right taps fall through to the key checks below.
                        break;
                    }
                }
                boolean movedSelection = false;
                // Moves use isKeyHeld with two key codes per direction, while confirm below uses
                // isKeyPressed.
                if (this.isKeyHeld(8) || this.isKeyHeld(2048)) {
                    this.selectedItem = this.selectedItem > lastMenuItem - 1 ? (Globals.instance.options.saveExists ? 0 : 1) : this.selectedItem + 1;
                    movedSelection = true;
                } else if (this.isKeyHeld(4) || this.isKeyHeld(512)) {
                    this.selectedItem = this.selectedItem == 0 ? lastMenuItem : this.selectedItem - 1;
                    if (!Globals.instance.options.saveExists && this.selectedItem <= 0) {
                        this.selectedItem = lastMenuItem;
                    }
                    movedSelection = true;
                }
                // A move ends the frame, so a confirm key in the same frame is ignored.
                if (movedSelection) {
                    return STAY;
                }
                if (this.isKeyPressed(16) || this.isKeyPressed(131072) || this.isKeyPressed(1024)) {
                    switch (this.selectedItem) {
                        case 0: {
                            this.state = 2;
                            // unload drops both images before loading starts, and paint in state 2
                            // does not draw them.
                            this.unload();
                            break;
                        }
                        case 1: {
                            this.state = 2;
                            this.unload();
                            break;
                        }
                        case 2: {
                            Zombie.screens[2] = OptionsMenu.getInstance();
                            return 2;
                        }
                        case 3: {
                            Zombie.screens[3] = HelpScreen.getInstance();
                            return 3;
                        }
                        case 4: {
                            Zombie.screens[4] = AboutScreen.getInstance();
                            return 4;
                        }
                        case 5: {
                            this.exitApp();
                            break;
                        }
                        case 6: {
                            this.exitApp();
                        }
                    }
                    break;
                }
                break;
            }
            case 0: {
                if (this.isPointerPressed()) {
                    // Any tap inside the full-screen rectangle opens the menu.
                    if (SmsSender.containsPoint(0, 0, BaseScene.screenWidth, BaseScene.screenHeight, this.getPointerX(), this.getPointerY())) {
                        this.state = 1;
                    }
                }
                // 1048575 sets the low 20 bits, so pressing any key those bits cover also opens
                // the menu.
                if (!this.isKeyPressed(1048575)) break;
                this.state = 1;
                break;
            }
            case 2: {
                // Counts on only once paint has reached 95, taking five frames to reach 100. Then
                // continue returns 6 and new game returns 13, each after filling that slot.
                if (this.progress >= 95) {
                    ++this.progress;
                }
                if (this.progress < 100) break;
                if (this.selectedItem == 0) {
                    Zombie.screens[6] = ReviveScene.getInstance();
                    return 6;
                }
                if (this.selectedItem != 1) break;
                Zombie.screens[13] = IntroScene.getInstance();
                return 13;
            }
        }
        return STAY;
    }
}
