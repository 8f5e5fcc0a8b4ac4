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

	public void onAccept() {
	}

	public boolean isComplete() {
		return isDone();
	}

	public boolean isDone() {
		return completed;
	}

	public void addProgress(int key, int n) {
		onTick(key, n);
	}

	public void onTick(int key, int n) {
	}

	public void reset() {
		refresh();
	}

	public void refresh() {
	}

	public void complete() {
		onFinish();
	}

	public void onFinish() {
	}

	public int drawWrapped(Graphics g, int x, int y, int h) {
		return paintText(g, x, y, h);
	}

	public int paintText(Graphics g, int x, int y, int h) {
		return y;
	}

	public int measureWrapped(Graphics g, int x, int y, int h) {
		return paintNone(g, x, y, h);
	}

	public int paintNone(Graphics g, int x, int y, int h) {
		return y;
	}

	public int drawDescription(Graphics g, int x, int y) {
		return paintTitle(g, x, y);
	}

	public int paintTitle(Graphics g, int x, int y) {
		return y;
	}
}
