/*
 * Runs the tutorial NPC's conversation as a step machine held in the static step field, which
 * every instance shares, with a static mark that picks an icon drawn overhead. Each talk call
 * locks the player and reads the story chapter, or after the tutorial the held task id. It then
 * performs one step of the matching sequence and leaves step where the next call should resume.
 * Offer sequences put ItemBox.get() in Zombie.screens[15] and register it as the ReviveScene's
 * pending result; a later step reads isAccepted() from that ItemBox and checks the player's task
 * to choose between the hand-in and a reminder. The static helpers set or clear the mark, restart
 * a chapter or restore step after a load, and paint draws the chosen mark frame from the sprite's
 * own sheet.
 */
package unnamed;

import com.topdgame.aquarius.BaseScene;
import com.topdgame.aquarius.PakLoader;

import javax.microedition.lcdui.Graphics;

/**
 * Tutorial NPC whose dialogue runs as a state machine in talk. Each call moves the current
 * chapter forward by at most one step, and paint draws an optional mark above the sprite.
 */
public final class NpcTutorialScene extends CombatSprite {

    // Progress through the current dialogue sequence
    private static int step;

    // 0 = no mark, 1 = the offer mark (frame 7), 2 = the hand-in mark (frame 8)
    private static int mark = 0;

    /**
     * Loads the NPC sprite sheet. paint later draws the mark frames from this sheet too.
     */
    public NpcTutorialScene(Actor target) {
        // The target goes straight to CombatSprite; anim, actions, type and facing are not
        // declared in this class, so they are inherited fields, set only after the super call.
        super(target);
        anim = PakLoader.load(null, "NPC.pak", true, 1);
        // Two Triggers bound to this sprite that differ only in their second byte, 2 and 3; what
        // those arguments select is decided inside Trigger.
        actions = new Trigger[] {
            new Trigger(this, (byte) 2, (byte) -1, (byte) 0, (byte) 0),
            new Trigger(this, (byte) 3, (byte) -1, (byte) 0, (byte) 0)
        };
        type = 9;
        facing = 0;
    }

    /**
     * This NPC adds nothing on update or onTick; its conversation only moves through talk.
     */
    public final void update(Actor actor) {
    }

    public final void onTick(int i) {
    }

    /**
     * Dialogue driver. chapter picks the chapter (0 to 3); with any other chapter (-1 once the
     * tutorial is over) taskId, the held task, picks the talk. In every branch, step only
     * advances when showDialog returns true, so a call that fails to show its message leaves
     * step unchanged and the same line is retried on the next call.
     */
    public final void talk(int chapter, int taskId) {
        // Slot 6 is cast to ReviveScene without a check, so any other object in that slot throws
        // ClassCastException here, before the player is locked.
        ReviveScene scene = (ReviveScene) Zombie.screens[6];
        // Locked on every call before any branch. Branches that end an exchange call unlock, while
        // most branches that only show a line leave the player locked.
        ReviveScene.player.lock();
        switch (chapter) {
            case 0:
                // Chapter 0 records its chapter on every call before the step switch, whereas
                // chapter 1 only does so at its acceptance check.
                ReviveScene.player.setNpcChapter(chapter);
                switch (step) {
                    case 0:
                        if (scene.showDialog(1, "艾丽西亚:", "哈哈你终于醒过来了,感觉怎么样?你已经昏睡了好几个小时了.")) {
                            step++;
                        }
                        break;
                    case 1:
                        // The hint follows the input device and is chosen again on each attempt:
                        // the touch wording when BaseScene.hasPointerEvent() is true, the keypad
                        // wording otherwise.
                        if (scene.showDialog(1, "艾丽西亚:", BaseScene.hasPointerEvent() ? "貌似你行动还不太灵活,先热热身吧!触摸以你为中心的4个方向你就可以移动,试试看" : "貌似你行动还不太灵活,先热热身吧!按数字键2468或者方向键就可以移动,试试看.")) {
                            step++;
                        }
                        break;
                    case 2:
                        scene.hideDialog();
                        ReviveScene.player.unlock();
                        // Closing the hint sets step back to 1, not 0, so every later talk in this
                        // chapter repeats the movement hint, not the greeting; chapter 0 never
                        // moves the NPC chapter on by itself.
                        step = 1;
                        break;
                    // The branches above never reach step 3 (they cycle 0, 1, 2, 1), but
                    // resumeErrand sets 3 for any chapter other than 2. Here it restarts the
                    // chapter, drops the held task and unlocks.
                    case 3:
                        step = 0;
                        ReviveScene.player.cancelTask();
                        ReviveScene.player.unlock();
                        break;
                }
                break;
            case 1:
                switch (step) {
                    case 0:
                        if (scene.showDialog(1, "艾丽西亚:", "干的不错,现在有事情拜托你,我想要一些体力药剂,你能去乔治教授那买一些来么?大概10瓶就够了,这是一些钱,乔治教授一个人站在角落里.")) {
                            step++;
                        }
                        break;
                    case 1:
                        if (scene.showDialog(1, "艾丽西亚:", "还有一件需要说明的事情,当你放弃任务的时候和该任务相关的道具都会消失掉哦,请谨慎考虑.")) {
                            step++;
                            // offeredTask is only replaced once this line has actually shown, so a
                            // failed show creates no MerchantScene and the retry creates it then.
                            Globals.instance.offeredTask = new MerchantScene();
                        }
                        break;
                    case 2:
                        // Gives slot 15 the ItemBox and marks it as the scene's pending result.
                        // The next step then asks the same ItemBox through isAccepted().
                        Zombie.screens[15] = ItemBox.get();
                        scene.setPendingResult(15);
                        // Step moves to 3 whatever the player picks; the answer is only read on
                        // the next talk.
                        ReviveScene.player.unlock();
                        scene.hideDialog();
                        step++;
                        break;
                    case 3:
                        // If the offer was not accepted, or no task is held, the chapter starts
                        // again from step 0.
                        if (ItemBox.get().isAccepted()) {
                            if (ReviveScene.player.task != null) {
                                // The chapter is recorded only here, once an accepted offer and a
                                // held task are both confirmed.
                                ReviveScene.player.setNpcChapter(chapter);
                                // Example: with the task complete, step goes 3 to 4 (thanks, then
                                // hand-in); with it incomplete, 3 to 5 (reminder), and step 5
                                // subtracts two back to 3.
                                if (ReviveScene.player.task.isComplete()) {
                                    if (scene.showDialog(1, "艾丽西亚:", "谢谢你,克里斯,剩下的都给你吧.")) {
                                        step++;
                                    }
                                } else if (scene.showDialog(1, "艾丽西亚:", "没有买到吗?")) {
                                    step += 2;
                                }
                            } else {
                                ReviveScene.player.unlock();
                                step = 0;
                            }
                        } else {
                            ReviveScene.player.unlock();
                            step = 0;
                        }
                        break;
                    case 4:
                        scene.hideDialog();
                        // task is used here without a null check; step 3 confirmed a held task on
                        // the way in.
                        ReviveScene.player.task.complete();
                        scene.showMessage(ReviveScene.player.task.getTexts(2));
                        ReviveScene.player.unlock();
                        ReviveScene.player.cancelTask();
                        // The next conversation is chapter 2.
                        ReviveScene.player.setNpcChapter(2);
                        step = 0;
                        break;
                    case 5:
                        scene.hideDialog();
                        ReviveScene.player.unlock();
                        // Minus two returns step to 3, so the next talk checks acceptance and
                        // completion again instead of making a new offer.
                        step -= 2;
                        break;
                }
                break;
            case 2:
                ReviveScene.player.setNpcChapter(chapter);
                switch (step) {
                    case 0:
                        if (scene.showDialog(1, "艾丽西亚:", "还有一件事情,我们刚才发现一群丧尸在附近游荡,你去把他们干掉吧.危险的时候我们会帮你的.")) {
                            step++;
                            // Chapter 2 has a single offer line, so the task offer is created with
                            // it and the ItemBox goes out at step 1 rather than 2.
                            Globals.instance.offeredTask = new WeaponScene();
                        }
                        break;
                    case 1:
                        // Unlike chapter 1, the dialog is hidden and the player unlocked before
                        // the ItemBox is placed in slot 15; step 2 reads the answer on the next
                        // talk.
                        scene.hideDialog();
                        ReviveScene.player.unlock();
                        Zombie.screens[15] = ItemBox.get();
                        scene.setPendingResult(15);
                        step++;
                        break;
                    case 2:
                        if (ItemBox.get().isAccepted()) {
                            // Accepted: step goes 2 to 3, step 3 shows the weapon-switch hint, and
                            // step 4 resets the task and shows its texts.
                            if (scene.showDialog(1, "艾丽西亚:", "不过你的武器好像不能用了,大卫准备了一些新的武器让我转交给你,他在没头没脑的找他的扳手呢,拿去吧!")) {
                                step++;
                            }
                        } else {
                            ReviveScene.player.unlock();
                            // The offer was not accepted, so the opening line is shown again and
                            // the chapter drops back to the step that hands out the ItemBox.
                            if (scene.showDialog(1, "艾丽西亚:", "还有一件事情,我们刚才发现一群丧尸在附近游荡,你去把他们干掉吧.危险的时候我们会帮你的.")) {
                                step = 1;
                            }
                        }
                        break;
                    case 3:
                        // Same device split as chapter 0's movement hint, tested on each attempt.
                        if (BaseScene.hasPointerEvent()) {
                            if (scene.showDialog(1, "艾丽西亚:", "拥有多个武器的时候,触摸右上角的武器图标,可以在武器间快速切换")) {
                                step++;
                            }
                        } else {
                            if (scene.showDialog(1, "艾丽西亚:", "拥有多个武器的时候左软键打开背包可以装备新的武器,或者按*键在武器间快速切换")) {
                                step++;
                            }
                        }
                        break;
                    case 4:
                        scene.hideDialog();
                        // reset() and getTexts(1) only run when a task is held. With none, step
                        // still moves to 5, where the null task then sends it back to 0 on the
                        // next talk.
                        if (ReviveScene.player.task != null) {
                            ReviveScene.player.task.reset();
                            scene.showMessage(ReviveScene.player.task.getTexts(1));
                        }
                        ReviveScene.player.unlock();
                        step++;
                        break;
                    case 5:
                        // Example: task complete, 5 to 6 and the hand-in follows; incomplete, 5 to
                        // 7, and step 7 subtracts two back to 5 for the next check.
                        if (ReviveScene.player.task != null) {
                            if (ReviveScene.player.task.isComplete()) {
                                if (scene.showDialog(1, "艾丽西亚:", "已经回来了啊!辛苦你了!大卫好像有事情找你.")) {
                                    step++;
                                }
                            } else {
                                if (scene.showDialog(1, "艾丽西亚:", "它们就在楼梯附近,走过去就能看到了,请小心.")) {
                                    step += 2;
                                }
                            }
                        } else {
                            ReviveScene.player.unlock();
                            step = 0;
                        }
                        break;
                    case 6:
                        scene.hideDialog();
                        // task is dereferenced without a null check here; step 5 confirmed a held
                        // task before moving to 6.
                        scene.showMessage(ReviveScene.player.task.getTexts(2));
                        ReviveScene.player.task.complete();
                        ReviveScene.player.cancelTask();
                        ReviveScene.player.unlock();
                        ReviveScene.player.setNpcChapter(3);
                        step = 0;
                        break;
                    case 7:
                        scene.hideDialog();
                        step -= 2;
                        ReviveScene.player.unlock();
                        break;
                }
                break;
            case 3:
                // Chapter 3 is one closing line followed by the switch to the post-tutorial
                // chapter.
                ReviveScene.player.setNpcChapter(chapter);
                switch (step) {
                    case 0:
                        if (scene.showDialog(1, "艾丽西亚:", "大卫和乔治教授会提供各种各样的武器和道具给你,经常来看看哦!")) {
                            step++;
                        }
                        break;
                    case 1:
                        scene.hideDialog();
                        ReviveScene.player.unlock();
                        // The tutorial is over: from now on she offers tasks and tips.
                        ReviveScene.player.setNpcChapter(-1);
                        step = 0;
                        break;
                }
                break;
            default:
                // After the tutorial the held task picks the talk. Tasks 4 to 6 reuse the same
                // five-step offer and hand-in loop as chapter 1; any other task gets a tip.
                switch (taskId) {
                    // This loop is numbered one lower than chapter 1's because there is a single
                    // offer line: 0 offers LostPartsTask, 1 posts the ItemBox, 2 checks, 3 hands
                    // in, and 4 subtracts two back to 2.
                    case 4:
                        switch (step) {
                            case 0:
                                if (scene.showDialog(1, "艾丽西亚:", "大卫现在需要一些零件,他们都被装在一种深蓝色的箱子里,如果你有发现这样的箱子你顺道拿一些回来吧.")) {
                                    step++;
                                    Globals.instance.offeredTask = new LostPartsTask();
                                }
                                break;
                            case 1:
                                Zombie.screens[15] = ItemBox.get();
                                scene.setPendingResult(15);
                                ReviveScene.player.unlock();
                                scene.hideDialog();
                                step++;
                                break;
                            case 2:
                                if (ItemBox.get().isAccepted()) {
                                    if (ReviveScene.player.task != null) {
                                        // Records the chapter value that routed here, for example
                                        // -1 once chapter 3 has finished.
                                        ReviveScene.player.setNpcChapter(chapter);
                                        if (ReviveScene.player.task.isComplete()) {
                                            if (scene.showDialog(1, "艾丽西亚:", "啊,就是这些,辛苦你了!")) {
                                                step++;
                                            }
                                        } else if (scene.showDialog(1, "艾丽西亚:", "没有买到吗?")) {
                                            step += 2;
                                        }
                                    } else {
                                        ReviveScene.player.unlock();
                                        step = 0;
                                    }
                                } else {
                                    ReviveScene.player.unlock();
                                    step = 0;
                                }
                                break;
                            case 3:
                                scene.hideDialog();
                                ReviveScene.player.task.complete();
                                scene.showMessage(ReviveScene.player.task.getTexts(2));
                                ReviveScene.player.unlock();
                                // Unlike chapter 1's hand-in, no setNpcChapter follows, so the
                                // chapter stays as it was and the next talk, back at step 0, is
                                // routed by whatever taskId is passed then.
                                ReviveScene.player.cancelTask();
                                step = 0;
                                break;
                            case 4:
                                scene.hideDialog();
                                ReviveScene.player.unlock();
                                step -= 2;
                                break;
                        }
                        break;
                    case 5:
                        // Task 5 repeats task 4's steps with MedicineStorageTask as the offer and
                        // its own opening line.
                        switch (step) {
                            case 0:
                                if (scene.showDialog(1, "艾丽西亚:", "克里斯,我们的药快吃完了,你能带回一些吗?另外如果找到个道具箱的话,拿回来,那里面可能有教授能用到的东西,那样就能做出更多的药水了.")) {
                                    step++;
                                    Globals.instance.offeredTask = new MedicineStorageTask();
                                }
                                break;
                            case 1:
                                Zombie.screens[15] = ItemBox.get();
                                scene.setPendingResult(15);
                                ReviveScene.player.unlock();
                                scene.hideDialog();
                                step++;
                                break;
                            case 2:
                                if (ItemBox.get().isAccepted()) {
                                    if (ReviveScene.player.task != null) {
                                        ReviveScene.player.setNpcChapter(chapter);
                                        if (ReviveScene.player.task.isComplete()) {
                                            if (scene.showDialog(1, "艾丽西亚:", "啊,就是这些,辛苦你了!")) {
                                                step++;
                                            }
                                        } else if (scene.showDialog(1, "艾丽西亚:", "没有买到吗?")) {
                                            step += 2;
                                        }
                                    } else {
                                        ReviveScene.player.unlock();
                                        step = 0;
                                    }
                                } else {
                                    ReviveScene.player.unlock();
                                    step = 0;
                                }
                                break;
                            case 3:
                                scene.hideDialog();
                                ReviveScene.player.task.complete();
                                scene.showMessage(ReviveScene.player.task.getTexts(2));
                                ReviveScene.player.unlock();
                                ReviveScene.player.cancelTask();
                                step = 0;
                                break;
                            case 4:
                                scene.hideDialog();
                                ReviveScene.player.unlock();
                                step -= 2;
                                break;
                        }
                        break;
                    case 6:
                        switch (step) {
                            case 0:
                                if (scene.showDialog(1, "艾丽西亚:", "克里斯,附近出现了许多丧尸犬.它们太危险了,我们被堵在这里已经不敢行动了,请帮帮我们.")) {
                                    step++;
                                    // Task 6 offers ZombieScene; its sequence differs from tasks 4
                                    // and 5 only in what the hand-in at step 3 does afterwards.
                                    Globals.instance.offeredTask = new ZombieScene();
                                }
                                break;
                            case 1:
                                Zombie.screens[15] = ItemBox.get();
                                scene.setPendingResult(15);
                                ReviveScene.player.unlock();
                                scene.hideDialog();
                                step++;
                                break;
                            case 2:
                                if (ItemBox.get().isAccepted()) {
                                    if (ReviveScene.player.task != null) {
                                        ReviveScene.player.setNpcChapter(chapter);
                                        if (ReviveScene.player.task.isComplete()) {
                                            if (scene.showDialog(1, "艾丽西亚:", "啊,就是这些,辛苦你了!")) {
                                                step++;
                                            }
                                        } else if (scene.showDialog(1, "艾丽西亚:", "没有买到吗?")) {
                                            step += 2;
                                        }
                                    } else {
                                        ReviveScene.player.unlock();
                                        step = 0;
                                    }
                                } else {
                                    ReviveScene.player.unlock();
                                    step = 0;
                                }
                                break;
                            case 3:
                                scene.hideDialog();
                                ReviveScene.player.task.complete();
                                scene.showMessage(ReviveScene.player.task.getTexts(2));
                                ReviveScene.player.unlock();
                                ReviveScene.player.cancelTask();
                                // Among the branches of talk, only task 6's hand-in clears
                                // Globals.instance.paused and calls refresh(), after the task is
                                // cancelled.
                                Globals.instance.paused = false;
                                Globals.instance.refresh();
                                step = 0;
                                break;
                            case 4:
                                scene.hideDialog();
                                ReviveScene.player.unlock();
                                step -= 2;
                                break;
                        }
                        break;
                    default:
                        switch (step) {
                            case 0:
                                // The unsigned shift makes the value non-negative before the
                                // modulo, so it always lands in 0 to 5. Example: nextInt()
                                // returning -7 is 0xFFFFFFF9, which becomes 2147483644, and
                                // 2147483644 % 6 is 4, the pistol tip; a signed -7 % 6 would give
                                // -1, match no case, and leave step at 0.
                                switch ((Globals.instance.random.nextInt() >>> 1) % 6) {
                                    case 0:
                                        if (scene.showDialog(1, "艾丽西亚:", "受伤了请及时打开背包使用药水哦")) {
                                            step++;
                                        }
                                        break;
                                    case 1:
                                        if (scene.showDialog(1, "艾丽西亚:", "升级后别忘了学习新的技能")) {
                                            step++;
                                        }
                                        break;
                                    case 2:
                                        if (scene.showDialog(1, "艾丽西亚:", "学习\"军火专家\"后,就可以在武器商店升级武器了")) {
                                            step++;
                                        }
                                        break;
                                    case 3:
                                        if (scene.showDialog(1, "艾丽西亚:", "暂时不需要的东西你可以把它放在储物箱中")) {
                                            step++;
                                        }
                                        break;
                                    case 4:
                                        if (scene.showDialog(1, "艾丽西亚:", "你的手枪拥有一个无限的弹匣")) {
                                            step++;
                                        }
                                        break;
                                    case 5:
                                        if (scene.showDialog(1, "艾丽西亚:", "太刀升级后可以多段攻击哦")) {
                                            step++;
                                        }
                                        break;
                                }
                                break;
                            case 1:
                                // The tip closes on the next talk and step returns to 0, so each
                                // later talk draws a new random tip.
                                scene.hideDialog();
                                ReviveScene.player.unlock();
                                step = 0;
                                break;
                        }
                        break;
                }
                break;
        }
    }

    /**
     * mark is static, so setting it changes what paint draws over every instance.
     */
    public static void showOfferMark() {
        mark = 1;
    }

    public static void showHandInMark() {
        mark = 2;
    }

    /**
     * Static counterpart of chapter 0's step 3: step goes back to 0, the held task is dropped and
     * the player is unlocked. The dialog is not hidden and the NPC chapter is left as it is.
     */
    public static void resetDialog() {
        step = 0;
        ReviveScene.player.cancelTask();
        ReviveScene.player.unlock();
    }

    public static void hideMark() {
        mark = 0;
    }

    /**
     * Clears only this class's static state; unlike resetDialog it leaves the player's task, lock
     * and chapter untouched.
     */
    public static void resetAll() {
        step = 0;
        mark = 0;
    }

    /**
     * The mark is drawn after the base sprite so it sits on top. When mark is 0 nothing extra
     * is drawn.
     */
    public final void paint(Graphics g, int x, int y, boolean show) {
        super.paint(g, x, y, show);
        switch (mark) {
            case 1:
                // Frame 7 is drawn 70 pixels above the sprite's position plus the x and y offset.
                // Frame 8 for mark 2 uses the same placement.
                anim.drawFrame(g, 7, getX() + x, getY() + y - 70, 0);
                break;
            case 2:
                anim.drawFrame(g, 8, getX() + x, getY() + y - 70, 0);
                break;
        }
    }

    /** The story moves her on to a new chapter, whose talk starts from its first line. */
    static void startChapter(int chapter) {
        ReviveScene.player.setNpcChapter(chapter);
        step = 0;
    }

    /**
     * After a load with her errand of the given chapter held, her next talk asks after it as it
     * did before the save, instead of handing it out, with its money or weapons, once more.
     */
    static void resumeErrand(int chapter) {
        // Example: resumeErrand(2) gives step 5, the completion check of chapter 2;
        // resumeErrand(1) gives step 3, which in chapter 1 first asks ItemBox.get().isAccepted().
        step = chapter == 2 ? 5 : 3;
        // accepted is set on the same shared ItemBox that the acceptance checks in talk query.
        ItemBox.get().accepted = true;
    }

    /**
     * Returns the shared static step, which is the same value for every instance.
     */
    public static int getStep() {
        return step;
    }
}
