package unnamed;

public class Trigger {
	byte originX;
	byte originY;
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
	public static boolean handleKey(int key, int direction) {
		if (ReviveScene.gameState.target != null)
		switch (ReviveScene.gameState.target.taskId) {
		case 1:
			if (key == 0) ReviveScene.gameState.target.addProgress(key, direction);
			break;
		case 4:
			if (key == 13) ReviveScene.gameState.target.addProgress(key, direction);
			break;
		case 5:
			if (key == 0 || key == 1 || key == 13) ReviveScene.gameState.target.addProgress(key, direction);
			break;
			default:
		}
		return true;
	}
	/**
	 * Trigger codes: 1 sets enabledOnce, 2 sets enabledRepeat, 3 sets both, any other value sets
	 * neither.
	 */
	public Trigger(Actor actor, byte x, byte y, byte tier, byte trigger) {
		this.originX = x;
		this.originY = y;
		this.tier = tier;
		if (trigger == 1 || trigger == 3) enabledOnce = true; else enabledOnce = false;
		if (trigger == 2 || trigger == 3) enabledRepeat = true; else enabledRepeat = false;
		id = animId = frameId = x;
		hasMotion = enabledOnce;
		hasOffset = enabledRepeat;
	}
}
