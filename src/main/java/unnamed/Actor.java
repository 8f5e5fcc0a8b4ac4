package unnamed;

import javax.microedition.lcdui.Graphics;

import com.topdgame.aquarius.Animation;

/**
 * A sprite that plays an action table: each record names an animation of anim, the action that
 * follows it, its priority tier and its motion flags.
 */
public abstract class Actor extends Sprite {

	int hp, maxHp;
	int state;
	boolean alive = true;
	Animation anim;
	Trigger[] actions;
	int actionIndex;
	/** The idle action of the actor's current facing. */
	int facing;
	AttackHandler attackHandler;
	int actorType;

	/**
	 * Builds the action table from 4-byte records (animation, next, tier, flags) and starts
	 * action start.
	 */
	public void setActions(byte[] raw, int start) {
		actions = new Trigger[raw.length / 4];
		for (int i = 0; i < actions.length; i++)
			actions[i] = new Trigger(this, raw[i * 4], raw[i * 4 + 1], raw[i * 4 + 2], raw[i * 4 + 3]);
		actionIndex = start;
		if (anim != null)
			anim.play(actions[start].animId);
	}

	/**
	 * Switches to action idx. Refused when idx is already the action (it loops on by itself), or
	 * while the running action has a higher tier and has not finished.
	 */
	public boolean setAction(int idx) {
		Trigger cur = actions[actionIndex];
		if (idx == actionIndex || !anim.isFinished(cur.animId) && cur.tier > actions[idx].tier)
			return false;
		actionIndex = idx;
		anim.play(actions[idx].animId);
		return true;
	}

	public int getAnimationId() {
		return actions[actionIndex].animId;
	}

	/**
	 * One tick: the actor moves as its action's current step says, and a finished action hands
	 * over to the one that follows it.
	 */
	public void update() {
		if (actions == null || anim == null)
			return;
		move(anim.getMoveX(getAnimationId()), anim.getMoveY(getAnimationId()));
		if (anim.isFinished(getAnimationId()) && actions[actionIndex].nextAction >= 0)
			setAction(actions[actionIndex].nextAction);
	}

	/** Draws the current action; time moves on even when show is false. */
	public void paint(Graphics g, int ox, int oy, boolean show) {
		if (anim != null && actions != null)
			anim.paint(g, getAnimationId(), getPosX() + ox, getPosY() + oy, 1, show);
	}

	public void takeDamage(int damage) {
	}

	/** The position itself, whatever getX and getY add to it. */
	public final int getPosX() {
		return super.getX();
	}

	public final int getPosY() {
		return super.getY();
	}
}
