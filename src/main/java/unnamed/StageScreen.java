/*
 * Runs one map area of the game each frame. setMode loads a level, and attach places the shared
 * hero and adds cutscene actors, boss fights, hub NPCs and random enemies according to the stage
 * id and the hero's story step. start then picks one path per frame: a stage change driven by exit
 * tiles or story events, a paid SMS registration screen, cutscene playback, or normal movement
 * with NPC talk and combat. A stage change is handed to the owning ReviveScene through its
 * transition and loadArea once a wipe has completed. render draws either the talk icon over the
 * hero near an NPC or, while registration is open, the full-screen registration text. Flags such
 * as cutscenePlaying, exitPending, pendingBoss and inputBlocked carry state from one start call to
 * the next.
 */
package unnamed;

import com.topdgame.aquarius.BaseScene;
import com.topdgame.aquarius.BitmapFont;
import com.topdgame.aquarius.SmsSender;
import javax.microedition.lcdui.Graphics;

public final class StageScreen extends Scene {
    /**
     * Vertical pixel position where render draws the red sent/remaining text. It is set by
     * whichever page was drawn last.
     */
    private int textY;
    /**
     * Set by render on every frame: 0 when the registration text fits on one screen, 1 when it is
     * split over two pages. start reads it to decide whether confirm turns the page or sends.
     */
    private int pageCount;
    /**
     * Page of the registration text on screen, 0 or 1. It is put back to 0 whenever the screen
     * closes.
     */
    private int curPage;
    /**
     * Paid messages still to send. When the screen opens it is the configured total minus the
     * sends already recorded, and the send made while it is 1 completes registration.
     */
    private int smsCount;
    private int smsTotal;
    /**
     * True while the registration screen is open. start then pauses the scene and routes all input
     * to it, and render draws the screen instead of the talk icon.
     */
    private boolean appState;
    /**
     * Set after the last required paid message is sent. Once true, the stage-0 exit no longer
     * opens the registration screen for this instance.
     */
    private boolean registered;
    private SmsSender smsSender;
    private String npcName;
    /**
     * Free messages left. While it is above zero, a send takes the free path and does not count
     * toward registration. It and freeSmsMax are reset to 0 each time the screen opens.
     */
    private int freeSmsCount;
    private int freeSmsMax;
    /**
     * Owning scene, set by attach. start uses its transition and loadArea, so attach must run
     * before start.
     */
    private ReviveScene gameScene;
    /**
     * True from the frame the wipe starts until loadArea is called. It keeps changeStage true on
     * later frames.
     */
    private boolean transitionStarted;
    /**
     * Stage that loadArea will receive. When it differs from stageId, the camera stops following
     * the hero.
     */
    private int targetStage;
    private int stageId;
    /**
     * While true, start sends confirm input to the cutscene instead of moving the hero.
     */
    private boolean cutscenePlaying;
    /**
     * Set when a cutscene or boss event should end in an area change. start then skips every other
     * check and drives the transition to targetStage.
     */
    private boolean exitPending;
    private Cutscene cutscene;
    /**
     * Set by attach in boss areas. start waits until the enemy list is empty, then clears
     * inputBlocked and runs any follow-up event.
     */
    private boolean pendingBoss;
    /**
     * While true, exit tiles are not checked, so the hero cannot leave a boss area mid-fight.
     */
    private boolean inputBlocked;
    /**
     * Set by the proximity test in start and read by render to draw the talk icon.
     */
    private boolean nearNpc;

    /**
     * smsCount and smsTotal start at 4. Both are replaced from the SMS configuration when the
     * registration screen first opens.
     */
    public StageScreen() {
        this.textY = 0;
        this.pageCount = 0;
        this.curPage = 0;
        this.smsCount = 4;
        this.smsTotal = 4;
        this.appState = false;
        this.registered = false;
        this.smsSender = null;
        this.freeSmsCount = 0;
        this.freeSmsMax = 0;
        this.gameScene = null;
        this.transitionStarted = false;
        this.targetStage = 0;
        this.stageId = 0;
        this.cutscenePlaying = false;
        this.exitPending = false;
        this.cutscene = null;
        this.pendingBoss = false;
        this.inputBlocked = false;
        this.nearNpc = false;
    }

    /**
     * stageId and targetStage both start as the loaded level. targetStage is overwritten only when
     * an exit or story event picks a target.
     */
    public final void setMode(int id) {
        this.stageId = id;
        // The map calls below act on the level that was just loaded, so loadLevel has to run
        // first.
        Globals.instance.levelLoader.loadLevel(id);
        // The level is sized to the screen width and a fixed 320-pixel height. render's icon
        // offset subtracts the same 320.
        Globals.instance.levelLoader.map.setLevelSize(BaseScene.screenWidth, 320);
        this.targetStage = id;
    }

    public final int getNextId() {
        // Returns the id given to setMode. targetStage is not reported here.
        return this.stageId;
    }

    /**
     * The hero keeps its state from area to area; idle() and the story lookups below need it.
     */
    public final void attach(ReviveScene reviveScene) {
        this.gameScene = reviveScene;
        // The shared player sprite joins this map's sprites and becomes the camera target. The
        // recenter request makes the view jump onto the hero.
        Globals.instance.levelLoader.map.addSprite(ReviveScene.player);
        Globals.instance.levelLoader.map.setTarget(ReviveScene.player);
        Globals.instance.levelLoader.map.requestRecenter(true);
        Globals.instance.levelLoader.map.setTarget(ReviveScene.player);
        // The hero is set idle so that no walk or attack carries over from the previous area.
        ReviveScene.player.idle();
        // Each pair names a stage and the story step whose cutscene starts on entry. Some stages
        // appear with several steps; for example, stage 20 matches steps 8, 11, 17, 23 and 25.
        if ((stageId == 0 && ReviveScene.player.getStoryStep() == 0)
                || (stageId == 1 && ReviveScene.player.getStoryStep() == 1)
                || (stageId == 4 && ReviveScene.player.getStoryStep() == 2)
                || (stageId == 6 && ReviveScene.player.getStoryStep() == 3)
                || (stageId == 7 && ReviveScene.player.getStoryStep() == 4)
                || (stageId == 9 && ReviveScene.player.getStoryStep() == 5)
                || (stageId == 10 && ReviveScene.player.getStoryStep() == 6)
                || (stageId == 11 && ReviveScene.player.getStoryStep() == 7)
                || (stageId == 20 && ReviveScene.player.getStoryStep() == 8)
                || (stageId == 11 && ReviveScene.player.getStoryStep() == 9)
                || (stageId == 13 && ReviveScene.player.getStoryStep() == 10)
                || (stageId == 20 && ReviveScene.player.getStoryStep() == 11)
                || (stageId == 11 && ReviveScene.player.getStoryStep() == 12)
                || (stageId == 15 && ReviveScene.player.getStoryStep() == 13)
                || (stageId == 14 && ReviveScene.player.getStoryStep() == 14)
                || (stageId == 10 && ReviveScene.player.getStoryStep() == 15)
                || (stageId == 20 && ReviveScene.player.getStoryStep() == 17)
                || (stageId == 9 && ReviveScene.player.getStoryStep() == 18)
                || (stageId == 21 && ReviveScene.player.getStoryStep() == 19)
                || (stageId == 29 && ReviveScene.player.getStoryStep() == 20)
                || (stageId == 8 && ReviveScene.player.getStoryStep() == 21)
                || (stageId == 20 && ReviveScene.player.getStoryStep() == 23)
                || (stageId == 20 && ReviveScene.player.getStoryStep() == 25)
                || (stageId == 15 && ReviveScene.player.getStoryStep() == 26)
                || (stageId == 19 && ReviveScene.player.getStoryStep() == 27)
                || (stageId == 16 && ReviveScene.player.getStoryStep() == 28)
                || (stageId == 27 && ReviveScene.player.getStoryStep() == 29)
                || (stageId == 18 && ReviveScene.player.getStoryStep() == 30)
                || (stageId == 9 && ReviveScene.player.getStoryStep() == 34)
                || (stageId == 31 && ReviveScene.player.getStoryStep() == 35)
                || (stageId == 29 && ReviveScene.player.getStoryStep() == 36)
                || (stageId == 8 && ReviveScene.player.getStoryStep() == 37)
                || (stageId == 23 && ReviveScene.player.getStoryStep() == 38)
                || (stageId == 24 && ReviveScene.player.getStoryStep() == 39)) {
            // The cutscene's actors and enemies are spawned before it plays, and they are chosen
            // by story step alone. Coordinates are map pixels.
            if (ReviveScene.player.getStoryStep() == 4) {
                EntityManager.spawnEnemy(1, 1152, 896, 99, true);
            }
            if (ReviveScene.player.getStoryStep() == 7) {
                EntityManager.spawnNpc(0, 390, 256);
                EntityManager.spawnEnemy(5, 420, 256, 0, true);
            }
            if (ReviveScene.player.getStoryStep() == 8) {
                EntityManager.spawnNpc(0, 130, 210);
            }
            if (ReviveScene.player.getStoryStep() == 10) {
                EntityManager.spawnNpc(1, 160, 526);
            }
            if (ReviveScene.player.getStoryStep() == 11) {
                EntityManager.spawnNpc(0, 130, 210);
                EntityManager.spawnNpc(1, 170, 210);
            }
            if (ReviveScene.player.getStoryStep() == 15) {
                EntityManager.spawnNpc(1, 32, 254);
                EntityManager.spawnNpc(2, 62, 254);
            }
            if (ReviveScene.player.getStoryStep() == 16) {
                EntityManager.spawnNpc(1, 32, 254);
                EntityManager.spawnNpc(2, 62, 254);
            }
            if (ReviveScene.player.getStoryStep() == 17) {
                EntityManager.spawnNpc(0, 130, 210);
                EntityManager.spawnNpc(1, 170, 210);
                EntityManager.spawnNpc(2, 290, 300);
            }
            if (ReviveScene.player.getStoryStep() == 21) {
                EntityManager.spawnEnemy(7, 128, 240, 99, true);
            }
            if (ReviveScene.player.getStoryStep() == 23) {
                EntityManager.spawnNpc(0, 130, 210);
                EntityManager.spawnNpc(1, 170, 210);
                EntityManager.spawnNpc(2, 290, 300);
            }
            if (ReviveScene.player.getStoryStep() == 25) {
                EntityManager.spawnNpc(0, 130, 210);
                EntityManager.spawnNpc(1, 170, 210);
                EntityManager.spawnNpc(2, 290, 300);
            }
            if (ReviveScene.player.getStoryStep() == 27) {
                EntityManager.spawnNpc(0, 313, 213);
                EntityManager.spawnNpc(1, 92, 213);
                EntityManager.spawnNpc(2, 350, 213);
            }
            if (ReviveScene.player.getStoryStep() == 28) {
                EntityManager.spawnNpc(0, 258, 840);
                EntityManager.spawnNpc(1, 308, 840);
                EntityManager.spawnNpc(2, 350, 213);
            }
            if (ReviveScene.player.getStoryStep() == 30) {
                EntityManager.spawnNpc(0, 592, 272);
                EntityManager.spawnNpc(1, 576, 240);
                EntityManager.spawnNpc(2, 560, 208);
                EntityManager.spawnEnemy(5, 432, 240, 0, true);
            }
            if (ReviveScene.player.getStoryStep() == 31) {
                EntityManager.spawnNpc(0, 159, 231);
                EntityManager.spawnNpc(1, 181, 264);
                EntityManager.spawnNpc(2, 174, 294);
            }
            if (ReviveScene.player.getStoryStep() == 33) {
                EntityManager.spawnNpc(0, 130, 210);
                EntityManager.spawnNpc(1, 170, 210);
                EntityManager.spawnNpc(2, 290, 300);
            }
            if (ReviveScene.player.getStoryStep() == 36) {
                EntityManager.spawnEnemy(6, 448, 240, 0, true);
            }
            // Entering a cutscene returns early, so no hub NPCs or random enemies are added on
            // this entry.
            this.cutscenePlaying = true;
            this.cutscene = Cutscene.getInstance();
            // The story step is narrowed to a byte to pick the scene. The steps listed above are
            // all below 40, so the cast keeps their value.
            this.cutscene.play((byte) ReviveScene.player.getStoryStep());
            return;
        }
        // Boss areas for steps 5, 22, 31, 37 and 40 hold input until the enemy list empties. For
        // four of them the boss spawn follows below, and stage 24 at step 40 goes on into random
        // spawning.
        if ((stageId == 7 && ReviveScene.player.getStoryStep() == 5) || (stageId == 8 && ReviveScene.player.getStoryStep() == 22) || (stageId == 18 && ReviveScene.player.getStoryStep() == 31) || ((stageId == 29 && ReviveScene.player.getStoryStep() == 37) || (stageId == 24 && ReviveScene.player.getStoryStep() == 40))) {
            this.pendingBoss = true;
            this.inputBlocked = true;
        }
        // Hub stages 20 and 32 to 35 add NPCs based on story progress. NPC 1 (David) is
        // left out at steps 14 and 15.
        if (this.stageId == 20 || (stageId >= 32 && stageId <= 35)) {
            // NPC 3 is always present in these stages. The others join as the story step reaches
            // 7, 10 and 16; at step 12, for example, NPCs 3, 0 and 1 are spawned.
            EntityManager.spawnNpc(3, 30, 300);
            if (ReviveScene.player.getStoryStep() >= 7) {
                EntityManager.spawnNpc(0, 32, 193);
            }
            if (ReviveScene.player.getStoryStep() >= 10 && ReviveScene.player.getStoryStep() != 14 && ReviveScene.player.getStoryStep() != 15) {
                EntityManager.spawnNpc(1, 80, 193);
            }
            if (ReviveScene.player.getStoryStep() >= 16) {
                EntityManager.spawnNpc(2, 336, 289);
            }
        }
        // Boss stages return before random spawning. Any extra sprite would keep enemies.size()
        // above zero and stall the pendingBoss check in start().
        if (this.stageId == 7 && ReviveScene.player.getStoryStep() == 5) {
            EntityManager.spawnEnemy(1, 1152, 896, 99, true);
            return;
        }
        if (this.stageId == 8 && ReviveScene.player.getStoryStep() == 22) {
            EntityManager.spawnEnemy(7, 128, 240, 99, true);
            return;
        }
        if (this.stageId == 18 && ReviveScene.player.getStoryStep() == 31) {
            EntityManager.spawnEnemy(5, 432, 240, 0, true);
            return;
        }
        if (stageId == 29 && ReviveScene.player.getStoryStep() == 37) {
            EntityManager.spawnEnemy(6, 448, 240, 0, true);
            return;
        }
        FrameTable frameTable = new FrameTable();
        // The types after a -1 in a row (rows 9 and 14) move up, so the count below reads the
        // whole row. The instance's row is its own. The airport's row brings George (type 8), the
        // boss of (24, 40), from its one spawn tile.
        byte[] row = frameTable.frames[this.stageId];
        // Compacts the row in place. Each slot is first set to -1, then a kept id is written to
        // the next free slot n, which never passes k. For example, {3,-1,5,-1,-1,-1} becomes
        // {3,5,-1,-1,-1,-1}.
        for (int k = 0, n = 0; k < row.length; k++) {
            byte t = row[k];
            row[k] = -1;
            if (t != -1) {
                row[n++] = t;
            }
        }
        int typeCount = 0;
        // Each stage row holds at most 6 sprite ids and ends early at -1. typeCount counts the
        // usable entries, and typeCount == 0 skips random spawning entirely, which also keeps the %
        // below from dividing by zero.
        while (typeCount < 6 && frameTable.frames[this.stageId][typeCount] != -1) {
            typeCount++;
        }
        if (typeCount != 0) {
            // The loops walk the map in tile units, and each flagged tile becomes a 16-pixel step
            // (<< 4) from the map's top-left bound. Tile (3, 2), for example, spawns at origin +
            // (48, 32).
            int frameWidth = Globals.instance.levelLoader.map.getFrameWidth();
            int frameHeight = Globals.instance.levelLoader.map.getFrameHeight();
            for (int tileX = 0; tileX < frameWidth; tileX++) {
                for (int tileY = 0; tileY < frameHeight; tileY++) {
                    // tiles flagged with 0x40 get a random sprite of this stage
                    if ((Globals.instance.levelLoader.map.getCollision(tileX, tileY) & 64) == 64) {
                        // The unsigned shift clears the sign bit so the remainder is never
                        // negative and pick stays in 0 to typeCount-1. For example, with
                        // typeCount = 3 a negative nextInt() still yields 0, 1 or 2.
                        int pick = (Globals.instance.random.nextInt() >>> 1) % typeCount;
                        int originX = Globals.instance.levelLoader.map.getBoundLeft();
                        int originY = Globals.instance.levelLoader.map.getBoundTop();
                        // The fourth argument is stageId / 10, so stages 0 to 9 pass 0, stages 10
                        // to 19 pass 1, and so on.
                        EntityManager.spawnEnemy(frameTable.frames[this.stageId][pick], originX + (tileX << 4), originY + (tileY << 4), this.stageId / 10, true);
                    }
                }
            }
        }
    }

    /**
     * Both lists are cleared so the next stage's attach starts with no leftover enemies or
     * NPCs.
     */
    public final void stop() {
        EntityManager.clearEnemies();
        EntityManager.clearNpcs();
    }

    /**
     * Called once per frame. It first settles changeStage: a pending exit wins, then boss-clear
     * events, then the exit tile under the hero. A stage change drives the transition. Otherwise
     * the registration screen runs if it is open, and if not, the cutscene or normal play is
     * updated.
     */
    public final void start() {
        boolean changeStage;
        if (this.exitPending) {
            // Leaving stage 18 at step 32 is sent to hub 20 at a fixed spot. The step also
            // advances, so this runs only once.
            if (this.stageId == 18 && ReviveScene.player.getStoryStep() == 32) {
                this.targetStage = 20;
                ReviveScene.player.setPosition(240, 210);
                ReviveScene.player.setStoryStep(ReviveScene.player.getStoryStep() + 1);
            }
            // At step 25 the pending exit is dropped: the cutscene ends and the hero stays in this
            // area.
            if (ReviveScene.player.getStoryStep() == 25) {
                this.cutscenePlaying = false;
                this.exitPending = false;
                changeStage = false;
            } else {
                changeStage = true;
            }
        } else {
            // Once the wipe of a stage change has started, the change goes on until it is done.
            changeStage = this.transitionStarted;
            // triggered records that a boss-clear event already acted this frame. The exit-tile
            // check below is then skipped.
            boolean triggered = false;
            // Only once every enemy is gone is input released. The branches below then choose what
            // follows the fight.
            if (this.pendingBoss && EntityManager.enemies.size() == 0) {
                this.inputBlocked = false;
                // Stage 8 at step 22 sends the hero to the hub and changes area at once.
                if (this.stageId == 8 && ReviveScene.player.getStoryStep() == 22) {
                    ReviveScene.player.idle();
                    this.targetStage = 20;
                    ReviveScene.player.setPosition(240, 210);
                    ReviveScene.player.setStoryStep(ReviveScene.player.getStoryStep() + 1);
                    this.exitPending = true;
                    changeStage = true;
                    triggered = true;
                } else if (this.stageId == 18 && ReviveScene.player.getStoryStep() == 31) {
                    ReviveScene.player.idle();
                    this.targetStage = 20;
                    ReviveScene.player.setPosition(240, 210);
                    this.cutscenePlaying = true;
                    ReviveScene.player.setStoryStep(ReviveScene.player.getStoryStep() + 1);
                    this.cutscene = Cutscene.getInstance();
                    this.cutscene.play((byte) ReviveScene.player.getStoryStep());
                    triggered = true;
                } else if (this.stageId == 20 && ReviveScene.player.getStoryStep() == 15) {
                    ReviveScene.player.idle();
                    this.targetStage = 20;
                    ReviveScene.player.setPosition(150, 259);
                    ReviveScene.player.setStoryStep(ReviveScene.player.getStoryStep() + 1);
                    this.exitPending = true;
                    changeStage = true;
                    triggered = true;
                }
            }
            if (!triggered && !this.inputBlocked && !changeStage) {
                // The tile comes from the hero's pixel position divided by the tile size. With
                // tileWidth 16, x = 100 gives column 6.
                int tileX = ReviveScene.player.getX() / Globals.instance.levelLoader.map.tileWidth;
                int tileY = ReviveScene.player.getY() / Globals.instance.levelLoader.map.tileHeight;
                // low two bits of the tile flag select one of the map's exits (1-based)
                int tileFlag = Globals.instance.levelLoader.map.getTileFlag(tileX, tileY) & 3;
                if (tileFlag != 0) {
                    // In hub 20 at step 33, any exit starts that step's cutscene and targets stage
                    // 11 instead of the exit's own destination.
                    if (this.stageId == 20 && ReviveScene.player.getStoryStep() == 33 && !this.cutscenePlaying) {
                        this.targetStage = 11;
                        // Attributes B and C of the exit give the arrival tile, scaled here to
                        // pixels.
                        ReviveScene.player.setPosition(Globals.instance.levelLoader.map.getAttributeB(tileFlag - 1) * Globals.instance.levelLoader.map.tileWidth, Globals.instance.levelLoader.map.getAttributeC(tileFlag - 1) * Globals.instance.levelLoader.map.tileHeight);
                        this.cutscenePlaying = true;
                        this.cutscene = Cutscene.getInstance();
                        this.cutscene.play((byte) ReviveScene.player.getStoryStep());
                        ReviveScene.player.idle();
                    } else if (this.stageId != 20 || ReviveScene.player.getStoryStep() != 33 || !this.cutscenePlaying) {
                        // From stage 0, an exit leading to stage 1 opens the registration screen
                        // until enough sends are recorded. The screen state is set up only when it
                        // is not already open.
                        if (Globals.instance.levelLoader.map.getAttributeA(tileFlag - 1) == 1 && this.stageId == 0 && !this.registered && Globals.instance.getSentSmsCount() < Globals.instance.smsConfig.getAverage(0)) {
                            if (!this.appState) {
                                this.smsSender = SmsSender.create(Globals.instance.smsConfig);
                                this.npcName = Globals.instance.smsConfig.getName(0);
                                // smsCount is what remains. A configured total of 4 with 1 already
                                // sent leaves 3.
                                this.smsTotal = Globals.instance.smsConfig.getAverage(0);
                                this.smsCount = this.smsTotal - Globals.instance.getSentSmsCount();
                                this.appState = true;
                                this.freeSmsCount = 0;
                                this.freeSmsMax = 0;
                            }
                        } else if (Globals.instance.levelLoader.map.getAttributeA(tileFlag - 1) != 9 || ReviveScene.player.getStoryStep() > 4) {
                            if (Globals.instance.levelLoader.map.getAttributeA(tileFlag - 1) == 21 && ReviveScene.player.getStoryStep() <= 17) {
                                ReviveScene.getInstance().showMessage(new String[]{null, "这个下水道盖是开的，下面好像有些什么"});
                            } else if (Globals.instance.levelLoader.map.getAttributeA(tileFlag - 1) == 19 && ReviveScene.player.getStoryStep() <= 26) {
                                ReviveScene.getInstance().showMessage(new String[]{null, "房间里黑漆漆的什么也看不见"});
                            } else if (Globals.instance.levelLoader.map.getAttributeA(tileFlag - 1) == 27 && ReviveScene.player.getStoryStep() <= 28) {
                                ReviveScene.getInstance().showMessage(new String[]{null, "电梯已经坏了"});
                            } else if ((Globals.instance.levelLoader.map.getAttributeA(tileFlag - 1) != 17 || ReviveScene.player.getStoryStep() > 31) && !(this.stageId == 18 && ReviveScene.player.getStoryStep() == 32)) {
                                if (Globals.instance.levelLoader.map.getAttributeA(tileFlag - 1) == 31 && ReviveScene.player.getStoryStep() <= 34) {
                                    ReviveScene.getInstance().showMessage(new String[]{null, "从这里可以看见另外一条街道"});
                                } else if (Globals.instance.levelLoader.map.getAttributeA(tileFlag - 1) != 23 || ReviveScene.player.getStoryStep() > 37) {
                                    this.targetStage = Globals.instance.levelLoader.map.getAttributeA(tileFlag - 1);
                                    ReviveScene.player.setPosition(Globals.instance.levelLoader.map.getAttributeB(tileFlag - 1) * Globals.instance.levelLoader.map.tileWidth, Globals.instance.levelLoader.map.getAttributeC(tileFlag - 1) * Globals.instance.levelLoader.map.tileHeight);
                                    changeStage = true;
                                } else {
                                    ReviveScene.getInstance().showMessage(new String[]{null, "这个门锁住了"});
                                }
                            }
                        }
                    }
                }
            }
        }
        // The hero, already placed for the stage it is going to, is no longer kept in this one.
        if (this.targetStage != this.stageId) {
            Globals.instance.levelLoader.map.setTarget(null);
        }
        if (changeStage) {
            // This is a two-phase switch. The first frame with a finished transition starts the
            // wipe and sets transitionStarted. Later frames wait until the transition reports
            // finished again, then switch to targetStage.
            if ((!this.gameScene.transition.isFinished()) || this.transitionStarted) {
                if (this.gameScene.transition.isFinished() && this.transitionStarted) {
                    // loadArea receives targetStage, which may be the same stage, as with the
                    // step-15 hub event.
                    this.gameScene.loadArea(this.targetStage);
                    return;
                }
                return;
            }
            this.gameScene.transition.startOpening();
            this.transitionStarted = true;
        } else if (this.appState) {
            // The scene is paused on each frame the registration screen is open, and all input
            // goes to the screen.
            ReviveScene.getInstance().pause();
            // This key closes the screen, resumes play, puts the hero at a fixed point in stage 0
            // and goes back to the first page.
            if (BaseScene.isKeyPressed(262144)) {
                ReviveScene.getInstance().resume();
                ReviveScene.player.setPosition(272, 208);
                this.appState = false;
                this.curPage = 0;
            } else if (this.curPage == this.pageCount && (BaseScene.isKeyPressed(16) || BaseScene.isKeyPressed(131072) || BaseScene.isKeyPressed(1024))) {
                if (this.freeSmsCount > 0) {
                    if (this.smsSender.sendSms(0, true)) {
                        this.freeSmsCount--;
                    }
                } else if (this.smsSender.sendSms(0, false)) {
                    // Each paid send is recorded and saved at once. The send made while smsCount
                    // is 1 completes registration and closes the screen. With smsCount 2, the
                    // first send leaves 1 and the second finishes.
                    if (this.smsCount > 1) {
                        Globals.instance.addSentSms();
                        Globals.instance.saveData();
                        this.smsCount--;
                    } else {
                        Globals.instance.addSentSms();
                        this.registered = true;
                        ReviveScene.getInstance().resume();
                        Globals.instance.saveData();
                        this.curPage = 0;
                        this.appState = false;
                    }
                }
            } else if (BaseScene.isKeyPressed(16777215) && this.curPage <= 0 && pageCount == 1) {
                this.curPage++;
            }
            // Touch mirrors the keys. A 40x20 box at the right edge (y 300) closes the screen. The
            // box at the left edge sends on the last page, or otherwise turns the page.
            if (BaseScene.isPointerPressed()) {
                if (SmsSender.containsPoint(BaseScene.screenWidth - 40, 300, 40, 20, BaseScene.getPointerX(), BaseScene.getPointerY())) {
                    ReviveScene.getInstance().resume();
                    ReviveScene.player.setPosition(272, 208);
                    this.appState = false;
                    this.curPage = 0;
                    return;
                }
                if (curPage == pageCount && SmsSender.containsPoint(0, 300, 40, 20, BaseScene.getPointerX(), BaseScene.getPointerY())) {
                    if (this.freeSmsCount > 0) {
                        if (this.smsSender.sendSms(0, true)) {
                            this.freeSmsCount--;
                            return;
                        }
                    } else if (this.smsSender.sendSms(0, false)) {
                        if (this.smsCount > 1) {
                            Globals.instance.addSentSms();
                            Globals.instance.saveData();
                            this.smsCount--;
                            return;
                        }
                        Globals.instance.addSentSms();
                        this.registered = true;
                        ReviveScene.getInstance().resume();
                        Globals.instance.saveData();
                        this.curPage = 0;
                        this.appState = false;
                        return;
                    }
                } else if (SmsSender.containsPoint(0, 300, 40, 20, BaseScene.getPointerX(), BaseScene.getPointerY()) && this.curPage <= 0 && pageCount == 1) {
                    this.curPage++;
                    return;
                }
            }
        } else {
            // Stage 10 at step 16 starts the next cutscene once every enemy is dead, with the hub
            // as the target for the exit that follows.
            if (this.stageId == 10 && ReviveScene.player.getStoryStep() == 16 && EntityManager.enemies.size() == 0 && !this.cutscenePlaying) {
                ReviveScene.player.idle();
                this.targetStage = 20;
                ReviveScene.player.setPosition(240, 210);
                this.cutscenePlaying = true;
                this.cutscene = Cutscene.getInstance();
                this.cutscene.play((byte) ReviveScene.player.getStoryStep());
            }
            // At step 24, flag bit 2 of the scene starts that step's cutscene. cutscenePlaying
            // keeps it from restarting on each frame.
            if (ReviveScene.player.getStoryStep() == 24 && ReviveScene.getInstance().hasFlagBit((byte) 2) && !this.cutscenePlaying) {
                ReviveScene.player.idle();
                this.cutscenePlaying = true;
                this.cutscene = Cutscene.getInstance();
                this.cutscene.play((byte) ReviveScene.player.getStoryStep());
            }
            if (this.cutscenePlaying) {
                // Confirm or a tap on the hero moves the cutscene on. A true result from play is
                // treated as the end of the scene: the story step advances, and for every step but
                // 0 the area then changes.
                if (BaseScene.isKeyPressed(16) || ReviveScene.isPointerOnPlayer()) {
                    if (this.cutscene.play((byte) ReviveScene.player.getStoryStep())) {
                        // The step-0 cutscene ends in place, and play goes on in the same area.
                        if (ReviveScene.player.getStoryStep() == 0) {
                            this.cutscenePlaying = false;
                        } else {
                            this.exitPending = true;
                        }
                        ReviveScene.player.setStoryStep(ReviveScene.player.getStoryStep() + 1);
                    }
                }
            } else {
                if (BaseScene.isKeyReleased(65536)) {
                    EntityManager.prepare(ReviveScene.player);
                }
                // Entities move first, so the NPC test below uses this frame's positions.
                ReviveScene.entities.update();
                // The hero counts as near the first NPC within 30 px horizontally and 15 px
                // vertically. nearNpc drives the icon drawn over the hero in render.
                if (this.stageId == 20 || (this.stageId >= 32 && this.stageId <= 35)) {
                    int npcIndex = 0;
                    for (int i = 0; i < EntityManager.npcs.size(); i++) {
                        CombatSprite sprite = (CombatSprite) EntityManager.npcs.elementAt(i);
                        if (Math.abs(ReviveScene.player.getPosX() - sprite.getX()) < 30 && Math.abs(ReviveScene.player.getPosY() - sprite.getY()) < 15) {
                            this.nearNpc = true;
                            npcIndex = i;
                            break;
                        }
                        this.nearNpc = false;
                    }
                    // used is true when confirm was spent on talking. That keeps the same press
                    // from also attacking through handleInput.
                    boolean used;
                    if (this.nearNpc) {
                        // Confirming while near an NPC calls talk(chapter, task) on it and
                        // skips normal input for this frame.
                        if (BaseScene.isKeyPressed(16) || ReviveScene.isPointerOnPlayer()) {
                            ((CombatSprite) EntityManager.npcs.elementAt(npcIndex)).talk(ReviveScene.player.getNpcChapter(), ReviveScene.player.getTaskId());
                            ReviveScene.player.idle();
                            used = true;
                        } else {
                            used = false;
                        }
                    } else {
                        used = false;
                    }
                    if (!used) {
                        ReviveScene.player.idle();
                        handleInput();
                    }
                } else {
                    // Outside the hubs there is no NPC test, and input goes straight to the hero.
                    ReviveScene.player.idle();
                    handleInput();
                }
            }
            // The hero is updated on every frame outside the registration screen, during cutscenes
            // too.
            ReviveScene.player.update();
        }
    }

    /**
     * Pointer handling runs first. Then at most one held key acts per frame, tested in the order
     * attack, then walk directions 2, 1, 3 and 4, so attack wins over movement.
     */
    private static void handleInput() {
        ReviveScene.getInstance().handlePointer();
        if (BaseScene.isKeyPressed(32768)) {
            ReviveScene.player.selectNextSlot();
        }
        if (BaseScene.isKeyHeld(16)) {
            ReviveScene.player.tryAttack();
        } else if (BaseScene.isKeyHeld(8)) {
            ReviveScene.player.walk((byte) 2);
        } else if (BaseScene.isKeyHeld(4)) {
            ReviveScene.player.walk((byte) 1);
        } else if (BaseScene.isKeyHeld(1)) {
            ReviveScene.player.walk((byte) 3);
        } else if (BaseScene.isKeyHeld(2)) {
            ReviveScene.player.walk((byte) 4);
        }
    }

    /**
     * Draws only an overlay: the talk icon above the hero near an NPC, or the full registration
     * screen.
     */
    public final void render(Graphics graphics) {
        if (!this.appState) {
            if (this.nearNpc) {
                // The icon sits 80 pixels above the hero in screen space. The + screenHeight - 320
                // term moves it for screens of a height other than the 320-pixel level height set
                // in setMode.
                Globals.instance.uiSprite.drawFrame(graphics, 5, ReviveScene.player.getPosX() + Globals.instance.levelLoader.map.getCameraX(), ReviveScene.player.getPosY() + Globals.instance.levelLoader.map.getCameraY() - 80 + BaseScene.screenHeight - 320, -1);
                return;
            }
            return;
        }
        // The whole screen is cleared to black (0), then text is drawn in white (0xFFFFFF).
        graphics.setColor(0);
        graphics.setClip(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
        graphics.fillRect(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
        graphics.setColor(16777215);
        graphics.setFont(BaseScene.font);
        // The widths of a wide glyph and of a digit are passed to wrapText as character measures.
        // Lines wrap at screenWidth - 20, leaving 10-pixel margins.
        int width = graphics.getFont().charWidth('需');
        int charWidth = graphics.getFont().charWidth('2');
        // The text states the total send count, smsTotal plus freeSmsMax, and the free count, and
        // ends with npcName.
        String[] wrapText = BitmapFont.wrapText(new StringBuffer().append("请先注册后，才可以继续游戏。\n资费4元,需发送").append(this.smsTotal + this.freeSmsMax).append("条扣费短信.（其中").append(this.freeSmsMax).append("条是免费短信）\n").append(this.npcName).toString(), BaseScene.screenWidth - 20, width, charWidth);
        // The text splits into two pages if its lines, plus four spare lines and a 6-pixel top
        // margin, reach the screen height. For example, 12 lines of a 16-pixel font give 6 + 16 *
        // 16 = 262, which splits on a 240-pixel screen.
        if (6 + ((wrapText.length + 4) * graphics.getFont().getHeight()) >= BaseScene.screenHeight) {
            this.pageCount = 1;
        } else {
            this.pageCount = 0;
        }
        int i;
        if (this.pageCount == 0) {
            for (i = 0; i < wrapText.length; i++) {
                graphics.drawString(wrapText[i], 10, (i * graphics.getFont().getHeight()) + 6, 20);
            }
            // textY leaves two blank lines plus a margin below the text for the progress message.
            this.textY = ((wrapText.length + 2) * graphics.getFont().getHeight()) + 16;
        } else if (this.curPage == 0) {
            // Page 0 shows all but the last length / 3 lines, and page 1 shows those last lines.
            // For example, 10 lines give 7 and 3.
            for (i = 0; i < wrapText.length - (wrapText.length / 3); i++) {
                graphics.drawString(wrapText[i], 10, (i * graphics.getFont().getHeight()) + 6, 20);
            }
        } else {
            for (i = 0; i < wrapText.length / 3; i++) {
                graphics.drawString(wrapText[(wrapText.length - (wrapText.length / 3)) + i], 10, (i * graphics.getFont().getHeight()) + 6, 20);
                // Set inside the loop, textY ends two lines below the last line drawn on page 1.
                this.textY = ((i + 2) * graphics.getFont().getHeight()) + 6;
            }
        }
        // The left label is the send action on the last page and a next-page label otherwise.
        // Anchor 36 (BOTTOM | LEFT) places it on the bottom edge.
        if (this.curPage == this.pageCount) {
            graphics.drawString("点播", 5, BaseScene.screenHeight, 36);
        } else {
            graphics.drawString("下一页", 5, BaseScene.screenHeight, 36);
        }
        // The right label is right-aligned 5 pixels from the screen edge.
        graphics.drawString("返回", (BaseScene.screenWidth - graphics.getFont().stringWidth("返回")) - 5, BaseScene.screenHeight, 36);
        graphics.setColor(16711680);
        // Progress shows in red on the last page once any send has been counted. Sent = smsTotal +
        // freeSmsMax - freeSmsCount - smsCount; for example, 4 + 0 - 0 - 3 = 1 sent and 3 left.
        if ((this.smsCount != this.smsTotal || this.freeSmsMax != this.freeSmsCount) && this.curPage == this.pageCount) {
            wrapText = BitmapFont.wrapText(new StringBuffer().append("已经成功发送").append(this.smsTotal + this.freeSmsMax - this.freeSmsCount - this.smsCount).append("条,还剩余").append(this.smsCount + this.freeSmsCount).append("条").toString(), BaseScene.screenWidth - 20, width, charWidth);
            for (i = 0; i < wrapText.length; i++) {
                // Each line is centred with (screenWidth - stringWidth) >> 1 and stacked one font
                // height apart from textY.
                graphics.drawString(wrapText[i], (BaseScene.screenWidth - graphics.getFont().stringWidth(wrapText[i])) >> 1, this.textY + (graphics.getFont().getHeight() * i), 20);
            }
        }
    }
}
