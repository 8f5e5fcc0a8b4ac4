package unnamed;

import javax.microedition.lcdui.Graphics;

import com.topdgame.aquarius.BaseScene;
import com.topdgame.aquarius.BitmapFont;
import com.topdgame.aquarius.Geometry;

/**
 * Scene 15: the task an NPC offers, with accept and cancel. Accepting takes the task on; the NPC
 * reads the answer through isAccepted() at the next talk.
 */
final class ItemBox extends BaseScene {

	private static ItemBox instance;

	boolean accepted;
	private boolean yes = true;

	private ItemBox() {
		super(15);
	}

	static ItemBox get() {
		if (instance == null)
			instance = new ItemBox();
		return instance;
	}

	/** The last offer was accepted. */
	boolean isAccepted() {
		return accepted;
	}

	public void load() {
		accepted = false;
		yes = true;
	}

	public void paint(Graphics g) {
		GameState s = Globals.instance;
		Task task = s.offeredTask;
		g.setColor(0);
		g.fillRect(0, 0, screenWidth, screenHeight);
		BitmapFont.fillPanel(g, 20, 40, screenWidth - 40, 200, 1573634, 3, 3484459);
		g.setColor(0xFFFFFF);
		g.setFont(font);
		if (task != null) {
			task.drawTitle(g, screenWidth >> 1, 50);
			task.drawDescription(g, 32, 50 + 2 * font.getHeight(), 150);
		}
		s.uiSprite.drawFrame(g, yes ? 2 : 3, 30, screenHeight - 30, 0);
		s.uiSprite.drawFrame(g, yes ? 3 : 2, screenWidth - 74, screenHeight - 30, 0);
		(yes ? s.highlightFont : s.plainFont).drawString(g, "\u63a5\u53d7", 40, screenHeight - 29, 20, 0xFFFFFF);
		(yes ? s.plainFont : s.highlightFont).drawString(g, "\u53d6\u6d88", screenWidth - 40, screenHeight - 29, 24, 0xFFFFFF);
	}

	private int answer(boolean accept) {
		accepted = accept;
		if (accept && Globals.instance.offeredTask != null) {
			// The task taken here replaces any offer still waiting behind the HUD button.
			SceneManager.getInstance().drop();
			Globals.instance.offeredTask.accept();
		}
		return BACK;
	}

	public int update() {
		if (isPointerPressed()) {
			if (Geometry.containsPoint(30, screenHeight - 30, 44, 25, getPointerX(), getPointerY()))
				return answer(true);
			if (Geometry.containsPoint(screenWidth - 74, screenHeight - 30, 44, 25, getPointerX(), getPointerY()))
				return answer(false);
		}
		if (isKeyPressed(4))
			yes = true;
		if (isKeyPressed(8))
			yes = false;
		if (isKeyPressed(16) || isKeyPressed(131072) || isKeyPressed(1024))
			return answer(yes);
		if (isKeyPressed(262144))
			return answer(false);
		return STAY;
	}
}
