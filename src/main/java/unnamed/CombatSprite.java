package unnamed;

import javax.microedition.lcdui.Graphics;

import com.topdgame.aquarius.Animation;
import com.topdgame.aquarius.PakLoader;

public abstract class CombatSprite extends Actor {
	
	public int type;
	
	boolean hasDied = false;
	
	boolean facingLeft;
	
	int attackDamage;
	
	int expReward;
	
	int damageSpread;
	
	Actor target;
	
	private Animator animator;
	
	private int lastFrameId = -1;
	
	boolean hasDropped = false;
	
	int halfWidth;
	int height;
	
	boolean critHit;
	
	int stunTicks = 0;
	
	int attackMode = -1;
	private int attackOffsetY = -1;
	
	Animation[] attackImages;
	private int attackIndex = 0;
	int attackFrames = 4;
	private byte[] attackFrameIds;
	private Animation[] bloodImages;
	private int bloodIndex = 0;
	private int bloodFrames = 4;
	private byte[] bloodFrameIds;
	
	public final int getType() {
		return type;
	}

	/** Never set by the game: every sprite on the list acts. */
	boolean paused, hidden;

	/** The chapter and task an NPC was last told about. */
	int taskChapter, taskType;

	/**
	 * One tick of the sprite; a sprite that has just died drops its loot before it is taken off
	 * the map.
	 */
	public final void act() {
		update();
		if (hasDied && !hasDropped)
			dropItems();
	}

	/**
	 * The hit effects move on as the sprite is painted, which the map does every tick whether it
	 * is on screen or not, so there is nothing left to move here.
	 */
	public final void animate() {
	}

	public final void setTask(int chapter, int type) {
		taskChapter = chapter;
		taskType = type;
	}

	/**
	 * attackFrameIds is sized with bloodFrames, so attackFrames must not exceed bloodFrames.
	 */
	public CombatSprite(Actor target) {
		this.target = target;
		
		attackImages = new Animation[attackFrames];
		attackFrameIds = new byte[bloodFrames];
		
		bloodImages = new Animation[bloodFrames];
		bloodFrameIds = new byte[bloodFrames];
	}
	
	/**
	 * Each hit takes the next slot of two four-slot rings. A slot's animation is loaded once and
	 * then reused, so only the last four effects show.
	 */
	public final void addHitEffects() {
		Animation sprite = attackImages[attackIndex];
		if (sprite == null) {
			sprite = PakLoader.load(null, "attack.pak", true, 1);
			attackImages[attackIndex] = sprite;
		}
		switch (attackMode) {
		case 0:
			attackFrameIds[attackIndex] = 0;
			sprite.play(0);
			break;
		default:
			attackFrameIds[attackIndex] = 1;
			sprite.play(1);
			break;
		}
		attackIndex++;
		if (attackIndex >= attackFrames) attackIndex = 0;
		
		// blood animation, on the side the sprite faces: the fat zombie and the biochemical dog
		// keep their facing only in facing (0 left)
		sprite = bloodImages[bloodIndex];
		if (sprite == null) {
			sprite = PakLoader.load(null, "xue.pak", true, 1);
			bloodImages[bloodIndex] = sprite;
		}
		if (facingLeft || facing == 0) {
			sprite.play(0);
			bloodFrameIds[bloodIndex] = 0;
		} else {
			sprite.play(1);
			bloodFrameIds[bloodIndex] = 1;
		}
		bloodIndex++;
		if (bloodIndex >= bloodFrames) bloodIndex = 0;
	}
	
	public final void paintBlood(Graphics g, int offsetX, int offsetY, boolean show) {
		if (halfWidth == 0) return;
		if (height == 0) return;
		for (int i = 0; i < bloodFrames; i++) {
			Animation sprite = bloodImages[i];
			if (sprite != null) {
				// Anchored three quarters of the frame height above the position, so 30 px up for
				// a height of 40.
				sprite.paint(g, bloodFrameIds[i], offsetX + getX(), offsetY + getY() - height * 3/4, 1, show);
			}
		}
	}
	
	public final void paintAttack(Graphics g, int offsetX, int offsetY, boolean show) {
		if (halfWidth == 0) return;
		if (height == 0) return;
		Animation sprite;
		switch (attackMode) {
		case 0:
			for (int i = 0; i < attackFrames; i++) {
				sprite = attackImages[i];
				if (sprite != null) {
					sprite.paint(g, attackFrameIds[i], offsetX + getX(), offsetY + getY() - height * 3/4, 1, show);
				}
			}
			break;
		default:
			for (int i = 0; i < attackFrames; i++) {
				sprite = attackImages[i];
				if (sprite != null) {
					// In other modes attackOffsetY is added to offsetY alone, not to getY().
					sprite.paint(g, attackFrameIds[i], offsetX + getX(), offsetY + attackOffsetY, 1, show);
				}
			}
			break;
		}
	}
	
	/**
	 * Subclass logic against the target runs before the Actor update.
	 */
	public final void update() {
		update(target);
		super.update();
	}
	
	
	public abstract void update(Actor actor);
	
	public void talk(int chapter, int task) {
		
	}

	/**
	 * Returns false only when both the animator and its id are unchanged.
	 */
	public final boolean changeAnimator(Animator newAnimator) {
		if (animator == newAnimator) {
			if (lastFrameId == newAnimator.getId())
				return false;
		}
		lastFrameId = newAnimator.getId();
		animator = newAnimator;
		return true;
	}
	
	public final void takeHit(int damage, boolean critical, int mode, int y) {
		attackOffsetY = y;
		attackMode = mode;
		
		// flag 0x80000 heals the player by one point per hit
		if ((ReviveScene.player.getFlags() & 0x80000) == 0x80000) {
			ReviveScene.player.hp++;
			// Healing never raises hp above getMaxHp().
			if (ReviveScene.player.hp > ReviveScene.player.getMaxHp())
				ReviveScene.player.hp = ReviveScene.player.getMaxHp();
		}
		takeDamage(damage);
		critHit = critical;
	}
	
	public void dropItems() {
		hasDropped = true;
		AnimatedSprite sprite;
		int roll;
		
		if (ReviveScene.player.getTaskId() == 4) {
			// The roll is 0..99, so these bounds give 11 in 100 for task 4, 12 in 100 for task 5
			// and 51 in 100 for the toolbox.
			roll = (Globals.instance.random.nextInt() >>> 1) % 100;
			if (roll <= 10) {
				sprite = new AnimatedSprite((byte) 1, 13, 1);
				sprite.setPosition(getX() - 22, getY());
				Globals.instance.levelLoader.map.addSprite(sprite);
				ReviveScene.droppedItems.addElement(sprite);
			}
		}
		if (ReviveScene.player.getTaskId() == 5) {
			roll = (Globals.instance.random.nextInt() >>> 1) % 100;
			if (roll <= 11) {
				sprite = new AnimatedSprite((byte) 1, 13, 1);
				sprite.setPosition(getX() - 22, getY());
				Globals.instance.levelLoader.map.addSprite(sprite);
				ReviveScene.droppedItems.addElement(sprite);
			}
		}
		
		if (ReviveScene.player.getStoryStep() == 24) 
		if (!ReviveScene.getInstance().hasFlagBit((byte) 2)) {
			roll = (Globals.instance.random.nextInt() >>> 1) % 100;
			if (roll <= 50) {
				ReviveScene.getInstance().showMessage(new String[]{"", "得到工具箱"});
				ReviveScene.getInstance().setFlagBit((byte) 2);
			}
		}
	}
	
}
