/*
 * Models the hero as a lazily created singleton actor. Each update advances the invulnerability
 * flashing, picks the action from state, facing and weapon, moves the sprite, runs the attack
 * handler, ticks the regeneration and boost timers, picks up nearby drops and finishes reloads.
 * walk, tryAttack, takeDamage and tryRevive only change state, hp and flags, and update acts on
 * them on later ticks. Experience goes through gainExp, then levelUp, then updateExpNeeded, and
 * flag bits change the exp, damage, healing and max hp figures. save and load write and read one
 * fixed 21-byte record in the same field order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The hero (singleton). Holds level, experience, gold, flag bits, the weapon slot and the held
 * task, and persists them through save and load.
 */
public final class Player2 extends Actor {

    /**
     * Holds only the surplus toward the next level, because levelUp subtracts expNeeded each time
     * a level is gained.
     */
    private int exp = 0; // 经验值
    private byte level = 1; // 等级 (初始为1)
    private int gold = 0; // 金币
    private int expNeeded = 0; // 升级所需经验
    private byte skillPoints = 0; // 技能点
    /**
     * Bit n is set by addFlag as 1 << n. Single bits switch on bonuses that are read by gainExp,
     * levelUp, takeDamage, heal, getMaxHp and the standing regeneration in update.
     */
    private int flags = 0; // 属性标记位
    /**
     * Grows only while standing and is capped at 255. update clears it each time it passes 10,
     * whether or not regeneration applies.
     */
    private int standTicks = 0; // 站立计数, 用于周期性回血
    /**
     * With -1, selectNextSlot starts its scan at slot 0.
     */
    private int weaponSlot = -1; // 当前武器所在的槽位索引
    /**
     * Percentage applied last in takeDamage, so 25 keeps 75% of the damage.
     */
    private int defenseMod = 0; // 减伤百分比
    
    private com.topdgame.aquarius.Animation deathAnim = null; // 死亡动画
    private com.topdgame.aquarius.Animation levelUpAnim = null; // 升级特效动画

    private int storyStep = 0;

    public int attackBoostTimer = 0;
    private int expBoostTimer = 0; // 大于0时获得经验加成
    private int tickCounter = 0;
    /**
     * Set by the tasks' accept methods and cleared by confirmPendingTask, cancelTask and reset.
     */
    Task task = null;
    
    private byte moveDirection = 0; // 移动方向
    
    /**
     * While true, takeDamage ignores hits and paint blinks the sprite. State 3 sets it, and update
     * clears it once flashTimer passes flashLimit.
     */
    private boolean flashing; // 受伤后的无敌闪烁
    private int flashTimer;
    private int flashLimit;

    /**
     * Added to every action index after the side offset of 8, so it picks one action within the
     * side's block of eight. Values of 4 and above walk slower.
     */
    int weaponIndex; // 当前武器编号 (0为近战)
    private byte requestedTaskId; // -1表示无
    private byte pendingTaskId; // 等待确认, -1表示无
    private byte taskId; // -1表示无
    
    /**
     * When true, walk and tryAttack return at once. update still animates, picks up items and
     * finishes reloads.
     */
    private boolean busy; // 锁定输入
    private boolean reloading; // 换弹中
    /**
     * Counts updates only while reloading, starting from the reload that tryAttack begins.
     */
    private int reloadTicks; // 换弹计时
    
    /**
     * Position used by placeOnMap when the hero is put back on a map.
     */
    private int savedX; // 保存的位置
    private int savedY;
    
    /**
     * Created by getInstance and kept by release, so it survives map changes.
     */
    private static Player2 instance;

    /**
     * Steps from the current slot to the next slot holding a gun (slot kind 2, weapon kind 1 or 2),
     * wrapping from 11 back to 0. Example with 12 slots: slot 10 checks 11, 0, 1, ... and reaches
     * 10 itself last. With slot -1 the scan starts at 0. If nothing matches, slot and weapon stay
     * unchanged.
     */
    public final void selectNextSlot() {
        Inventory inv = Globals.instance.inventory;
        byte size = inv.getSlotCount();
        
        // 遍历查找可用的枪械槽位 (类型2，武器种类1或2)
        for (int i = 1; i < size + 1; i++) {
            int check = i + this.weaponSlot;
            if (check > 11) check -= 12;
            
            InventorySlot candidate = inv.getSlot(check);
            if (candidate != null && candidate.kind == 2) {
                WeaponData w = Globals.instance.weaponTable.getWeapon(candidate.id);
                if (w.kind == 1 || w.kind == 2) { // 验证武器类型
                    InventoryScreen2.getInstance();
                    InventoryScreen2.equipSlot(check);
                    this.weaponSlot = check;
                    this.weaponIndex = candidate.id;
                    return;
                }
            }
        }
    }

    /**
     * The first call runs the constructor, which reads the level loader's first resource, so that
     * resource must already be loaded.
     */
    public static Player2 getInstance() {
        if (instance == null) {
            instance = new Player2();
        }
        return instance;
    }

    /**
     * Takes the player off the world's map but keeps the instance, so getInstance returns
     * the same object afterwards.
     */
    public static void release() {
        if (instance != null) {
            Globals.instance.levelLoader.map.removeSprite(instance);
        }
    }

    /**
     * Needs Globals.instance.world to be built, since it reads the first action table.
     */
    public Player2() {
        this.flashing = false;
        this.flashLimit = 16;
        this.weaponIndex = 0;
        this.requestedTaskId = -1;
        this.pendingTaskId = -1;
        this.taskId = -1;
        this.busy = false;
        this.reloading = false;
        this.reloadTicks = 0;
        this.savedX = 0;
        this.savedY = 0;
        
        // Anchor 2 means facing right: walk copies direction 2 into anchor, and update maps anchor
        // 2 to side 1.
        this.anchor = 2;
        this.hp = 1200;
        this.maxHp = 1200;
        
        this.anim = com.topdgame.aquarius.PakLoader.load(null, "/main_player/1/renwu.pak", true, 1);
        setActions(Globals.instance.levelLoader.resources[0].data, 0);
        this.attackHandler = new AttackHandler();
        this.actorType = 1;
        
        // 计算升级所需经验
        updateExpNeeded(); 
        
        // 加载特效
        this.deathAnim = com.topdgame.aquarius.PakLoader.load(null, "die.pak", true, 1);
        this.levelUpAnim = com.topdgame.aquarius.PakLoader.load(null, "shengji.pak", true, 1);
        // Both effects stay stopped until levelUp, addFlag(21) or tryRevive plays them.
        this.deathAnim.stop(0);
        this.levelUpAnim.stop(0);
    }

    /**
     * Restores the constructor values without reloading animations or touching the map. The boost
     * timers and tickCounter keep their values, and flashTimer becomes 16.
     */
    public final void reset() {
        // 重置为初始状态
        exp = 0;
        level = 1;
        gold = 0;
        expNeeded = 0;
        skillPoints = 0;
        flags = 0;
        standTicks = 0;
        weaponSlot = -1;
        defenseMod = 0;
        storyStep = 0;
        
        moveDirection = 0;
        flashing = false;
        flashTimer = 16;
        flashLimit = 16;
        weaponIndex = 0;
        requestedTaskId = -1;
        pendingTaskId = -1;
        taskId = -1;
        task = null;
        npcChapter = 0;
        busy = false;
        reloading = false;
        reloadTicks = 0;
        savedX = 0;
        savedY = 0;
        
        anchor = 2;
        hp = 1200;
        maxHp = 1200;
        
        updateExpNeeded(); // 重新计算经验
    }

    /**
     * While locked, walk and tryAttack do nothing.
     */
    public final void lock() {
        busy = true;
    }

    public final void unlock() {
        busy = false;
    }

    public final boolean isLocked() {
        return busy;
    }

    public final void update() {
        super.update();
        
        // Counting up from 0 with flashLimit 16, flashing clears on the update that takes
        // flashTimer to 17.
        if (flashing) {
            flashTimer++;
            if (flashTimer > flashLimit) {
                flashing = false;
                flashTimer = 0;
            }
        }
        
        int side = 0;
        
        switch (state) {
            case 0: // 站立
                // An action index is base + side * 8 + weaponIndex. For example, standing while
                // facing right with weapon 3 gives 0 + 8 + 3 = 11.
                side = (anchor == 2) ? 1 : 0;
                setAction(0 + (side << 3) + weaponIndex);
                if (standTicks < 255) standTicks++;
                break;
                
            case 1: { // 移动
                side = (anchor == 2) ? 1 : 0;
                int slow = 0;
                // slow is taken off twice sideways and once vertically, so heavy weapons move 4
                // instead of 6 sideways and 3 instead of 4 vertically.
                if (weaponIndex >= 4) slow = 1; // 重武器移动较慢
                
                switch (moveDirection) {
                    case 1: // 向左移动
                        // The hero moves only on updates whose current action has hasMotion set,
                        // which ties each step to the animation. Walking actions start at 16.
                        if (actions[actionIndex].hasMotion) this.move(-(6 - slow - slow), 0);
                        setAction(16 + (side << 3) + weaponIndex);
                        break;
                    case 2: // 向右
                        if (actions[actionIndex].hasMotion) this.move(6 - slow - slow, 0);
                        setAction(16 + (side << 3) + weaponIndex);
                        break;
                    case 3: // 向上
                        if (actions[actionIndex].hasMotion) this.move(0, -(4 - slow));
                        setAction(16 + (side << 3) + weaponIndex);
                        break;
                    case 4: // 向下
                        if (actions[actionIndex].hasMotion) this.move(0, 4 - slow);
                        setAction(16 + (side << 3) + weaponIndex);
                        break;
                    default:
                        break;
                }
                break;
            }
                
            // Hurt actions start at 48. When the hurt animation has finished, the hero goes back
            // to standing, and alive becomes true again, which re-enables walk, tryAttack and idle
            // after takeDamage cleared it.
            case 3: { // 受伤
                flashing = true;
                side = (anchor == 2) ? 1 : 0;
                int hurtIdx = 48 + (side << 3) + weaponIndex;
                int standIdx = (side << 3) + weaponIndex;
                
                if (anim.isFinished(actions[hurtIdx].animId)) {
                    state = 0;
                    alive = true;
                    anim.play(actions[hurtIdx].animId);
                    setAction(standIdx);
                    break;
                }
                setAction(hurtIdx);
                break;
            }
            default:
                break;
        }
        
        // Stores an action offset rather than a direction. In any state other than 0, 1 and 3,
        // side stays 0 here.
        facing = (side << 3) + weaponIndex;
        
        // An exception from the attack handler is printed and swallowed, so regeneration, the
        // timers, pickups and the reload check still run on this update.
        try {
            if (attackHandler != null) attackHandler.update(Globals.instance.levelLoader.map);
        } catch (Exception e) { e.printStackTrace(); }
        
        // With bit 0x1000 set, the hero heals 1 each time standTicks passes 10, that is once every
        // 11 standing updates. heal's 5/4 and 11/10 scaling leaves 1 at 1 under integer division.
        if (standTicks > 10) {
            if ((flags & 0x1000) == 0x1000) {
                this.heal(1); // 站立时周期性回血
            }
            standTicks = 0;
        }
        
        // The attack and EXP boost timers each drop by 1 every 11 updates, so a boost of 48 lasts
        // about 528 updates.
        if (tickCounter > 10) {
            if (attackBoostTimer > 0) attackBoostTimer--;
            if (expBoostTimer > 0) expBoostTimer--;
            tickCounter = 0;
        }
        tickCounter++;
        
        // 拾取逻辑
        Vector drops = ReviveScene.droppedItems;
        
        if (drops.size() > 0) {
            for (int i = 0; i < drops.size(); i++) {
                AnimatedSprite obj = (AnimatedSprite) drops.elementAt(i);
                
                // 简单的距离检测
                int dist = obj.getY() - getY();
                // A cheap vertical check comes first, within 13 pixels. Then the hit test uses a
                // 10 by 20 box centred on the drop's x and y.
                if (Math.abs(dist) < 14) {
                    // 精确碰撞
                    if (anim.intersects(getAnimationId(), getPosX(), getPosY(), obj.getX() - 5, obj.getY() - 10, 10, 20)) {
                        String[] msg = new String[2];
                        msg[0] = "";
                        msg[1] = Globals.instance.itemTable.names[obj.getItemId()];
                        ReviveScene.getInstance().showMessage(msg);
                        
                        // The drop is removed only if the inventory accepts it. Otherwise it
                        // stays, and its name is shown again on every later update that still
                        // touches it.
                        if (Globals.instance.inventory.addItem(obj.kind, obj.getItemId(), obj.getCount())) {
                            // Items picked up count for the item tasks, as items bought do.
                            if (obj.kind == 1) Trigger.reportItem(obj.getItemId(), obj.getCount());
                            Globals.instance.levelLoader.map.removeSprite(obj);
                            // Decrementing i keeps the loop on the element that moved into the
                            // freed index.
                            drops.removeElementAt(i--);
                        }
                    }
                }
            }
        }
        
        if (reloading) {
            reloadTicks++;
        }
        
        // Because of the short-circuit, finishReload is only asked once more than 22 ticks have
        // passed. After that it is asked on every update until it succeeds, and endReload then
        // clears both fields.
        if (reloadTicks > 22 && InventoryScreen2.getInstance().finishReload(weaponIndex)) {
            endReload();
        }
    }

    /**
     * Sets the timer to 48 even if time is left, so a new boost restarts the countdown rather than
     * adding to it.
     */
    public final void startExpBoost() {
        expBoostTimer = 48;
    }

    /**
     * Attack effects and the death and level-up animations are drawn before the hero. The show
     * argument is not read; visibility comes from hp and flashing.
     */
    public final void paint(Graphics g, int ox, int oy, boolean show) {
        AttackHandler.drawEffects(g, ox, oy);
        attackHandler.draw(g, ox, oy);
        
        deathAnim.paint(g, 0, getPosX() + ox, getPosY() + oy, 1, true);
        levelUpAnim.paint(g, 0, getPosX() + ox, getPosY() + oy, 1, true);
        
        if (hp <= 0) {
            super.paint(g, ox, oy, false);
            if (anchor == 2) {
                anim.paint(g, 0, getPosX() + ox, getPosY() + oy, 1, true);
            } else {
                anim.paint(g, 1, getPosX() + ox, getPosY() + oy, 1, true);
            }
            return;
        }
        
        // Blinking hides the sprite when flashTimer is 4, 7, 10 and so on, where flashTimer % 3 is
        // 1 and flashTimer is above 2.
        if (flashing) {
            int t = flashTimer % 3;
            if ((t == 1) && (flashTimer > 2)) {
                super.paint(g, ox, oy, false);
                return;
            }
        }
        
        super.paint(g, ox, oy, true);
    }

    public final void setSavedPosition(int x, int y) {
        savedX = x;
        savedY = y;
    }

    /**
     * Pairs with setSavedPosition, and release undoes it. Calling it twice adds the same sprite to
     * the map again.
     */
    public final void placeOnMap() {
        setPosition(savedX, savedY);
        Globals.instance.levelLoader.map.addSprite(this);
    }

    /**
     * Ignored while alive is false, from takeDamage until the hurt animation ends, so the hurt
     * state can't be cut short.
     */
    public final void idle() {
        if (alive) state = 0;
    }

    /**
     * Only records the direction and the moving state. The actual displacement happens in update.
     */
    public final void walk(byte direction) {
        if (alive && !busy) {
            moveDirection = direction;
            
            switch (direction) {
                case 1: case 2: // 左右移动时改变朝向
                    this.anchor = direction;
                    break;
                default:
                    break;
            }
            
            this.state = 1; // 移动动作
        }
    }

    /**
     * Returns true when the hero is dead and useRevive fails, and false when the hero is alive or
     * was revived. The death animation plays either way. A revive restores a tenth of the
     * effective max hp, for example 120 of 1200.
     */
    public final boolean tryRevive() {
        if (hp <= 0) {
            deathAnim.play(0);
            
            if (!InventoryScreen2.getInstance().useRevive()) {
                return true;
            }
            hp = getMaxHp() / 10;
        }
        return false;
    }

    public final void tryAttack() {
        if (!alive || busy) return;
        if (attackHandler == null) return;
        
        // 前置条件验证
        if (weaponIndex == 0 && !com.topdgame.aquarius.BaseScene.isKeyHeld(16)) {
            if (!ReviveScene.isPointerOnPlayer()) return;
        }
        
        // Guns fire with ammo only in scene type 0. In other scenes every weapon takes the melee
        // branch, and no ammo is spent.
        if (weaponIndex != 0 && Globals.instance.getSceneType() == 0) {
            // 远程攻击：消耗子弹
            if (!reloading) {
                Inventory inv = Globals.instance.inventory;
                InventorySlot current = inv.getSlot(weaponSlot);
                if (current == null) return;
                
                // Ammo is spent only when the attack handler actually fires. While a reload is
                // running, shots are ignored.
                if (current.count > 0) {
                    if (attackHandler.fire(getPosX(), getPosY(), anchor == 1, this)) {
                        state = 2;
                        current.count--;
                    }
                } else {
                    // An empty slot starts a reload only when findAmmo returns something other
                    // than -1. update finishes the reload later.
                    int w = InventoryScreen2.getInstance().findAmmo(current.id);
                    if (w == -1) {
                        String[] msg = new String[2];
                        msg[1] = "没子弹了";
                        ReviveScene.getInstance().showMessage(msg);
                    } else {
                        reloading = true; // 开始换弹
                    }
                }
            }
        } else {
            // 近战攻击
            if (attackHandler.fire(getPosX(), getPosY(), anchor == 1, this)) {
                state = 2;
            }
        }
    }

    public final int getReloadTicks() {
        return reloadTicks;
    }

    public final void endReload() {
        reloading = false;
        reloadTicks = 0;
    }

    /**
     * Adds the animation offset at index -1 minus the one at index 0. getX does this only for
     * actions with hasOffset, while getY always does it.
     */
    public final int getX() {
        // 按动画帧偏移
        if (actions[actionIndex].hasOffset) {
            return super.getX() + anim.getOffsetX(getAnimationId(), -1) - anim.getOffsetX(getAnimationId(), 0);
        }
        return super.getX();
    }

    public final int getY() {
        return super.getY() + anim.getOffsetY(getAnimationId(), -1) - anim.getOffsetY(getAnimationId(), 0);
    }

    public final void setDefenseMod(int mod) {
        defenseMod = mod;
    }

    /**
     * Each step truncates under integer division, so the order matters. Example: 100 damage, flags
     * 0x400000 and 0x100, hp below 20% of base maxHp, defenseMod 10 gives 50, then 40, then 36.
     * Clearing alive blocks walk, attack and idle until the hurt animation ends.
     */
    public final void takeDamage(int damage) {
        if (flashing) return; // 无敌帧
        
        alive = false;
        
        // 减伤计算
        if ((flags & 0x400000) == 0x400000) { // 低血量时伤害减半
             // The low-hp test uses the base maxHp, not getMaxHp.
             if (((hp * 10) / maxHp) < 2) damage /= 2;
        }
        
        // 属性防御
        if ((flags & 0x100) == 0x100) damage = (damage * 8) / 10;
        else if ((flags & 0x80) == 0x80) damage = (damage * 17) / 20;
        else if ((flags & 0x40) == 0x40) damage = (damage * 9) / 10;
        
        damage = (damage * (100 - defenseMod)) / 100;
        hp -= damage;
        
        state = 3;
        ReviveScene.getInstance().onPlayerHurt();
    }

    public final int getGold() { return gold; }
    public final void setGold(int g) { this.gold = g; }

    /**
     * Refuses any change that would make gold negative and leaves it untouched, so a negative
     * amount acts as a checked payment.
     */
    public final boolean addGold(int amount) {
        if (gold + amount < 0) return false;
        gold += amount;
        return true;
    }

    /**
     * Stored as a byte, so ids outside -128 to 127 wrap.
     */
    public final void setPendingTaskId(int id) { pendingTaskId = (byte) id; }
    public final int getRequestedTaskId() { return requestedTaskId; }
    public final int getPendingTaskId() { return pendingTaskId; }

    /**
     * Promotes the pending task id to the requested one, then clears the pending id and the task.
     */
    public final void confirmPendingTask() {
        TaskPanel.refresh();
        requestedTaskId = pendingTaskId;
        pendingTaskId = -1;
        task = null;
    }

    public final int getTaskId() { return taskId; }
    public final void setTaskId(int id) { taskId = (byte) id; }
    /**
     * Clears only the held id and the task object. The requested and pending ids stay as they are.
     */
    public final void cancelTask() { TaskPanel.refresh(); taskId = -1; task = null; }

    // 成长逻辑
    public final void gainExp(int amount) {
        // Bonuses stack in order: EXP boost +25%, double-exp mode x2, then flag 4 +10% or flag 2
        // +5%. Example: 100 becomes 125, then 250, then 275.
        if (expBoostTimer > 0) amount += amount >> 2; // 加成期间多得25%
        if (Globals.instance.getExpBonusMode() != 0) amount <<= 1; // 双倍经验
        
        // 属性加成
        if ((flags & 4) == 4) exp += amount + (amount / 10);
        else if ((flags & 2) == 2) exp += amount + (amount / 20);
        else exp += amount;
        
        // levelUp may loop several times if one gain crosses several levels.
        levelUp();
    }

    /**
     * Each level gained subtracts that level's requirement and recomputes the next one. Flag bit 0
     * gives 2 skill points per level instead of 1, and hp is refilled to the effective maximum.
     */
    private void levelUp() {
        while (exp >= expNeeded) {
            levelUpAnim.play(0); // 播放特效
            exp -= expNeeded;
            level++;
            
            if ((flags & 1) == 1) skillPoints += 2;
            else skillPoints++;
            
            resetHp();
            updateExpNeeded(); // 重新计算所需经验
        }
    }

    private void updateExpNeeded() { // 计算升级经验
        // Evaluated left to right with integer division. Level 1 gives 60/5 = 12, 12 * 60 = 720,
        // /10 * 10 = 720. Level 2 gives 12 * 63 = 756, rounded down to 750. Level 3 gives 790.
        expNeeded = ((level - 1) * (level - 1) + 60) / 5 * ((level - 1) * 3 + 60) / 10 * 10;
    }

    public final int getExp() { return exp; }
    public final int getExpNeeded() { return expNeeded; }

    public final int getHp() {
        // Clamps at 0 because takeDamage can drive hp below zero.
        if (hp < 0) return 0;
        return this.hp;
    }

    /**
     * Bit 0x4000 takes priority over 0x2000, so heal(40) gives 50 or 44. The result is capped at
     * the effective max hp.
     */
    public final void heal(int amount) {
        if ((flags & 0x4000) == 0x4000) amount = (amount * 5) / 4; // 治疗强化
        else if ((flags & 0x2000) == 0x2000) amount = (amount * 11) / 10;
        
        hp += amount;
        int m = getMaxHp();
        if (hp > m) hp = m;
    }

    public final void resetHp() {
        hp = getMaxHp();
    }

    /**
     * The stored maxHp stays the base, and the highest set bit wins. A base of 1200 gives 1620
     * with 0x800, 1500 with 0x400 and 1380 with 0x200.
     */
    public final int getMaxHp() {
        if ((flags & 0x800) == 0x800) return (maxHp * 27) / 20; // 属性强化
        if ((flags & 0x400) == 0x400) return (maxHp * 5) / 4;
        if ((flags & 0x200) == 0x200) return (maxHp * 23) / 20;
        return maxHp;
    }

    /**
     * Only the base is capped at 3000, so the effective value can reach 4050 with bit 0x800.
     */
    public final void addMaxHp(int amount) {
        maxHp += amount;
        if (maxHp > 3000) maxHp = 3000;
    }

    public final int getFlags() { return flags; }
    
    public final void addFlag(int flag) {
        // Flag 21 grants an immediate level-up that discards the current exp. Each call with 21
        // levels up again, even when the bit was already set.
        if (flag > 24) return;
        flags |= 1 << flag;
        
        if (flag == 21) {
            levelUpAnim.play(0);
            exp = 0;
            level++;
            if ((flags & 1) == 1) skillPoints += 2;
            else skillPoints++;
            resetHp();
            updateExpNeeded();
        }
    }

    public final boolean hasFlag(int flag) {
        if ((flags & (1 << flag)) == (1 << flag)) return true;
        return false;
    }

    public final void addSkillPoints(int amount) {
        skillPoints += 10;
    }

    public final int getSkillPoints() { return skillPoints; }
    /**
     * A cost larger than the points held is silently ignored, and nothing is returned to tell the
     * caller.
     */
    public final void spendSkillPoints(int cost) {
        if (skillPoints >= cost) skillPoints -= cost;
    }

    public final void setWeaponSlot(int s) { weaponSlot = s; }
    public final int getWeaponSlot() { return weaponSlot; }
    public final int getLevel() { return level; }
    public final int getStoryStep() { return storyStep; }
    public final void setStoryStep(int step) { storyStep = step; }

    /** The chapter of Alicia's talk the hero was last in. */
    private int npcChapter;
    public final void setNpcChapter(int chapter) { npcChapter = chapter; }
    public final int getNpcChapter() { return npcChapter; }

    // 存档逻辑
    public final boolean save(com.topdgame.aquarius.Storage store, String key) {
        // Layout: story step at 0, level at 1, exp at 2-5, skill points at 6, flags at 7-10, hp at
        // 11-12, maxHp at 13-14, gold at 15-18, held task id at 19, Alicia's chapter at 20. load
        // reads the same fields in the same order and widths, so both must change together.
        byte[] data = new byte[21];
        data[0] = (byte) storyStep;
        data[1] = level;
        com.topdgame.aquarius.ByteUtil.writeInt(exp, data, 2);
        data[6] = skillPoints;
        com.topdgame.aquarius.ByteUtil.writeInt(flags, data, 7);
        com.topdgame.aquarius.ByteUtil.writeShort(hp, data, 11);
        com.topdgame.aquarius.ByteUtil.writeShort(maxHp, data, 13);
        com.topdgame.aquarius.ByteUtil.writeInt(gold, data, 15);
        data[19] = taskId;
        data[20] = (byte) npcChapter;
        
        try {
            // The store is closed in finally whether or not the write succeeds. maxHp stays within
            // its two bytes because addMaxHp caps the base at 3000.
            store.write(key, data);
            return true;
        } catch (Exception e) { e.printStackTrace(); return false; }
        finally { store.close(); }
    }

    /**
     * Returns false when the key has no data or a read fails. A failure partway leaves the fields
     * read so far already overwritten.
     */
    public final boolean load(com.topdgame.aquarius.Storage store, String key) {
        DataInputStream ds = store.read(key);
        if (ds == null) return false;
        
        try {
            storyStep = ds.readByte();
            level = ds.readByte();
            exp = ds.readInt();
            skillPoints = ds.readByte();
            flags = ds.readInt();
            hp = ds.readShort();
            maxHp = ds.readShort();
            gold = ds.readInt();
            taskId = ds.readByte();
            npcChapter = ds.readByte();
        } catch (IOException e) { e.printStackTrace(); return false; }
        finally { if (ds != null) try { ds.close(); } catch (IOException e) { e.printStackTrace(); } }
        
        // expNeeded is not part of the saved record, so it is derived again from the loaded level.
        updateExpNeeded(); // 重新计算所需经验
        return true;
    }
}
