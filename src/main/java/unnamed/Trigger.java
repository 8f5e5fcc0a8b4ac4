package unnamed;

public class Trigger {
	byte originX;
	byte nextAction;
	byte tier;
	boolean enabledOnce;
	boolean enabledRepeat;
	byte id, animId, frameId;
	boolean hasMotion, hasOffset;
	public Trigger() {}
	
	/**
	 * Passes the key to the player's target only for the listed type and key pairs. Does nothing
	 * without a target and always returns true.
	 */
	public static boolean reportItem(int itemId, int delta) {
		if (ReviveScene.gameState.target != null)
		switch (ReviveScene.gameState.target.taskId) {
		case 1:
			if (itemId == 0) ReviveScene.gameState.target.addProgress(itemId, delta);
			break;
		case 4:
			if (itemId == 13) ReviveScene.gameState.target.addProgress(itemId, delta);
			break;
		case 5:
			if (itemId == 0 || itemId == 1 || itemId == 13) ReviveScene.gameState.target.addProgress(itemId, delta);
			break;
			default:
		}
		return true;
	}
	/**
	 * Trigger codes: 1 sets enabledOnce, 2 sets enabledRepeat, 3 sets both, any other value sets
	 * neither.
	 */
	public Trigger(Actor actor, byte anim, byte next, byte tier, byte flags) {
		this.animId = anim;
		this.nextAction = next;
		this.tier = tier;
		if (flags == 1 || flags == 3) hasMotion = true; else hasMotion = false;
		if (flags == 2 || flags == 3) hasOffset = true; else hasOffset = false;
		animId = animId = animId = anim;
		hasMotion = hasMotion;
		hasOffset = hasOffset;
	}
}
