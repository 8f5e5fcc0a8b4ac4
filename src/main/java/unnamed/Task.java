package unnamed;

import javax.microedition.lcdui.Graphics;

import com.topdgame.aquarius.BaseScene;
import com.topdgame.aquarius.BitmapFont;

/**
 * A side task the hero can hold.
 */
public abstract class Task {

	/** The task id (1 and 4 to 12). */
	final int taskId;
	String title, description;
	boolean completed;

	Task(int id) {
		taskId = id;
	}

	public void accept() {
	}

	public abstract boolean isComplete();

	/** Reports n events of a kind: a kill of an enemy type, or items gained or lost. */
	public abstract void addProgress(int key, int n);

	public abstract void reset();

	public void complete() {
	}

	/** The lines shown on accepting (1) and on finishing (2). */
	public String[] getTexts(int which) {
		return null;
	}

	/** The text offered with the task. */
	String getDescription() {
		return description;
	}

	/** Draws the description wrapped at 145 px and returns the y below it. */
	public int drawDescription(Graphics g, int x, int y, int h) {
		String[] lines = BitmapFont.wrapText(getDescription(), 145, g.getFont().charWidth('\u963f'), g.getFont().charWidth('2'));
		for (int i = 0; i < lines.length; i++) {
			g.drawString(lines[i], x, y, Graphics.TOP | Graphics.LEFT);
			y += BaseScene.font.getHeight();
		}
		return y;
	}

	/** Draws any further detail and returns the y below it. */
	public int drawDetail(Graphics g, int x, int y, int h) {
		return y;
	}

	/** Draws the title centred on x. */
	public int drawTitle(Graphics g, int x, int y) {
		g.drawString(title, x, y, Graphics.TOP | Graphics.HCENTER);
		return y;
	}
}
