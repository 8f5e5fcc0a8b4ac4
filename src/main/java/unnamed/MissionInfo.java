package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A Task whose subclasses use the mission names of its members.
 */
public abstract class MissionInfo extends Task {

	MissionInfo(int id) {
		super(id);
	}

	public void accept() {
		onAccept();
	}

	public abstract void onAccept();

	public boolean isComplete() {
		return isDone();
	}

	public abstract boolean isDone();

	public void addProgress(int key, int n) {
		onTick(key, n);
	}

	public abstract void onTick(int key, int n);

	public void reset() {
		refresh();
	}

	public abstract void refresh();

	public void complete() {
		onFinish();
	}

	public abstract void onFinish();

	public int drawWrapped(Graphics g, int x, int y, int h) {
		return paintText(g, x, y, h);
	}

	public abstract int paintText(Graphics g, int x, int y, int h);

	public int measureWrapped(Graphics g, int x, int y, int h) {
		return paintNone(g, x, y, h);
	}

	public abstract int paintNone(Graphics g, int x, int y, int h);

	public int drawDescription(Graphics g, int x, int y) {
		return paintTitle(g, x, y);
	}

	public abstract int paintTitle(Graphics g, int x, int y);
}
