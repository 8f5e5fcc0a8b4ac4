package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import com.topdgame.aquarius.PakLoader;

/** The dog (type 4, dog.pak, dog.action). */
public final class Dog extends CombatSprite {
	
	private int idleLimit;
	private int idleTicks;
	
	private int damageTextOffset = 20;
	private Vector damageTexts = new Vector();
	private Vector critTexts = new Vector();
	
	private int rearmTicks = 14;
	private int attackRangeX = 15;
	private int attackRangeY = 10;
	
	private boolean hitDone;
	
	private boolean targetAbove;
	
	private boolean chooseDirection = true;
	private int direction;
	
	private int dx;
	private int dy;
	
	/**
	 * Each difficulty level adds 250 hp, so difficulty 2 gives 1300. attackDamage replaces the base
	 * 250, so difficulty 0 lowers it to 200.
	 */
	public Dog(Actor target, int difficulty) {
		this(target);
		hp += difficulty * 250;
		maxHp += difficulty * 250;
		attackDamage = 200 + 40 * difficulty;
		damageSpread = 50;
		expReward = 70 + difficulty * 20;
	}
	
	public Dog(Actor target) {
		super(target);
		type = 4;
		// The dog's actions are read from dog.action, starting at action 0.
		setActions(Globals.instance.levelLoader.resources[8].data, 0);
		anim = PakLoader.load(null, "/enemy/1/dog.pak", true, 1);
		state = 5;
		hp = 800;
		maxHp = 800;
		attackDamage = 250;
		stunTicks = 0;
		damageSpread = 50;
	}

	public final void paint(Graphics g, int offsetX, int offsetY, boolean show) {
		super.paint(g, offsetX, offsetY, show);
		
		paintBlood(g, offsetX, offsetY, show);
		paintAttack(g, offsetX, offsetY, show);
		// Numbers start 20 px up and rise 2 px per paint. One drawn from 20 down to 0 lasts 11
		// paints and is then removed. i-- keeps the loop on the element that moved into the
		// removed slot.
		if (damageTexts.size() != 0) {
			int[] damageEntry;
			for (int i = 0; i < damageTexts.size(); i++) {
				damageEntry = (int[]) damageTexts.elementAt(i);
				drawNumber(g, damageEntry[0], offsetX + getX() - halfWidth, offsetY + getY() - height - 20 + damageEntry[1], Globals.instance.smallDigits, 11);
				damageEntry[1] -= 2;
				if (damageEntry[1] < 0) {
					damageTexts.removeElementAt(i--);
				}
			}
		}
		// Hits taken while critHit is set use the second digit set at 16 px spacing instead of 11.
		if (critTexts.size() != 0) {
			int[] hitEntry;
			for (int i = 0; i < critTexts.size(); i++) {
				hitEntry = (int[]) critTexts.elementAt(i);
				drawNumber(g, hitEntry[0], offsetX + getX() - halfWidth, offsetY + getY() - height - 20 + hitEntry[1], Globals.instance.largeDigits, 16);
				hitEntry[1] -= 2;
				if (hitEntry[1] < 0) critTexts.removeElementAt(i--);
			}
		}
	}
	
	/**
	 * States: 0 waits idleLimit ticks, 5 moves, 2 attacks, 3 reacts to a hit, 4 dies. A state
	 * changes only when setAction returns true.
	 */
	public final void update(Actor actor) {
		if (hp <= 0) {
			state = 4;
			alive = false;
		}
		idleTicks++;
		{
			dx = getX() - actor.getX();
			dy = getY() - actor.getY();
			
			// dx > 0 means the dog is right of the actor, so it faces left; a dx of 0 faces right.
			if (dx > 0) facingLeft = true; else facingLeft = false;
			if (dy > 0) targetAbove = true; else targetAbove = false;
			
			if (facingLeft) facing = 12; else facing = 13;
		}
		// handle state
		switch (state) {
		case 0:
			int action;
			if (idleTicks > idleLimit) {
				if (Math.abs(dx) <= attackRangeX && Math.abs(dy) <= attackRangeY) {
					if (facingLeft) {
						if (setAction(1)) {
							state = 2;
						}
					} else {
						if (setAction(0)) {
							state = 2;
						}
					}
				} else {
					if (facingLeft) {
						if (setAction(6)) {
							state = 5;
						}
					} else {
						if (setAction(7)) {
							state = 5;
						}
					}
				}
			} else {
				if (facingLeft) setAction(12); else setAction(13);
			}
			break;
		case 5:
			if (Math.abs(dx) <= attackRangeX && Math.abs(dy) <= attackRangeY) {
				if (facingLeft) {
					if (setAction(1)) {
						state = 2;
					}
				} else {
					if (setAction(0)) {
						state = 2;
					}
				}
			} else {
				// The direction is kept until the current move action finishes, which resets
				// chooseDirection below. Level with the hero, a sideways walk turns about every
				// tick and so never finishes; the direction is then chosen again each tick.
				if (chooseDirection || direction == 0 && Math.abs(dx) <= attackRangeX) {
					// >>> 1 clears the sign bit, so the remainder is 0 or 1 and never negative.
					direction = (Globals.instance.random.nextInt() >>> 1) % 2;
					chooseDirection = false;
				}
				action = 0;
				switch (direction) {
				case 0:
					if (facingLeft) action = 6; else action = 7;
					break;
				case 1:
					if (targetAbove) if (facingLeft) action = 2; else action = 5; else 
						if (facingLeft) action = 3; else action = 4;
					break;
				}
				setAction(action);
			}
			break;
		case 2:
			if (Math.abs(dx) <= attackRangeX && Math.abs(dy) <= attackRangeY) {
				// still in reach: keep the current attack
			} else {
				if (facingLeft) {
					if (setAction(6)) {
						state = 5;
					}
				} else {
					if (setAction(7)) {
						state = 5;
					}
				}
			}
			break;
		case 3:
			if (facingLeft) setAction(10); else setAction(11);
			break;
		case 4:
			if (facingLeft) setAction(8); else setAction(9);
			break;
		}
		// handle animation
		switch (state) {
		case 0:
			break;
		case 5:
			if (anim.isFinished(actions[actionIndex].animId)) {
				chooseDirection = true;
			}
			break;
		case 2:
			if (anim.isFinished(actions[actionIndex].animId)) {
				state = 0;
				hitDone = false;
				// After an attack the dog waits until idleTicks exceeds rearmTicks, which is 15
				// ticks with the default 14.
				idleLimit = rearmTicks;
				idleTicks = 0;
			} else if (!hitDone &&  Math.abs(dy) <= attackRangeY && anim.collides(actions[actionIndex].animId,
						getX(), getY(), target.anim, target.getAnimationId(), target.getX(), target.getY())) {
				// hitDone limits each attack action to one hit. Damage is attackDamage plus
				// 0..damageSpread-1, so 250..299 with the defaults.
				target.takeDamage(attackDamage + (Globals.instance.random.nextInt() >>> 1) % damageSpread);
				hitDone = true;
			}
			break;
		case 3:
			if (anim.isFinished(actions[actionIndex].animId)) {
				state = 5;
			}
			break;
		case 4:
			if (anim.isFinished(actions[actionIndex].animId)) {
				hasDied = true;
				setAction(14);
			}
			break;
		}
	}
	
	/**
	 * Ignored once dead. The frame size stored here enables paintBlood and paintAttack, which draw
	 * nothing before the first hit. critHit is always cleared, so it affects at most one call.
	 */
	public final void takeDamage(int value) {
		if (alive) {
			hp -= value;
				addHitEffects();
			
				state = 3;
				int[] dmg = new int[]{value, damageTextOffset};
				if (critHit) {
					critTexts.addElement(dmg);
				} else {
					damageTexts.addElement(dmg);
				}
				halfWidth = anim.getFrameWidth(actions[actionIndex].animId) / 2;
				height = anim.getFrameHeight(actions[actionIndex].animId);
		}
		critHit = false;
	}
	
	/** Gives the EXP of the kill (expReward), then the task drops. */
	public final void dropItems() {
		ReviveScene.player.gainExp(expReward);
		super.dropItems();
	}

	/**
	 * Draws a positive number digit by digit, most significant first; zero or a negative number
	 * draws nothing. For 305, size is 3 and divisors 100, 10, 1 give digits 3, 0, 5. digits
	 * needs an entry for each digit 0..9.
	 */
	private static void drawNumber(Graphics g, int number, int startX, int startY, byte[] digits, int spacing) {
		int size = 0;
		int temp = number;
		while (temp > 0) {
			temp /= 10;
			size++;
		}
		int drawX = startX;
		temp = number;
		int div;
		while (size > 0) {
			div = 1;
			for (int n = 1; n < size; n++) {
				div *= 10;
			}
			int digit = temp / div;
			Globals.instance.digitSprite.drawFrame(g, digits[digit], drawX, startY, 0);
			temp -= digit * div;
			size--;
			drawX += spacing;
		}
	}

}
