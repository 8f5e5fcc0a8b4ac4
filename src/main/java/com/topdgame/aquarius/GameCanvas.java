package com.topdgame.aquarius;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * The screen and game loop. Each tick latches the input of the keys and pointer, runs update()
 * of the current scene, switches scenes as it asks, and paints the current scene into the frame
 * buffer, which is then shown.
 */
public abstract class GameCanvas extends Canvas implements Runnable {

	public static final int TICK_MS = 66;
	/** Ticks a key must stay down before isKeyHeld repeats it every tick. */
	public static final int HOLD_TICKS = 4;
	/** Ticks between the repeats of isKeyRepeated. */
	public static final int REPEAT_TICKS = 2;

	public static GameCanvas instance;

	static int pressed, released, down;
	static int tapX = -1, tapY = -1, pressX = -1, pressY = -1, dragX = -1, dragY = -1;
	private static final int[] downTicks = new int[32];

	private int pendingPressed, pendingReleased, physicalDown;
	private int pendingTapX = -1, pendingTapY = -1;
	private int pointerX = -1, pointerY = -1, pointerDownX = -1, pointerDownY = -1;

	final MIDlet midlet;
	private final BaseScene[] screens;
	private final Vector history = new Vector();
	private int currentId;
	private final Image frame;
	volatile boolean running;
	private Thread thread;

	protected GameCanvas(MIDlet midlet, BaseScene[] screens) {
		this.midlet = midlet;
		this.screens = screens;
		setFullScreenMode(true);
		instance = this;
		BaseScene.screenWidth = 240;
		BaseScene.screenHeight = 320;
		frame = Image.createImage(BaseScene.screenWidth, BaseScene.screenHeight);
	}

	/** Ends the MIDlet. */
	protected abstract void exit();

	static int heldFor(int mask) {
		int t = 0;
		for (int b = 0; b < 32; b++)
			if ((mask & (1 << b)) != 0 && downTicks[b] > t)
				t = downTicks[b];
		return t;
	}

	/** The key bits a key code stands for: its digit or symbol bit and its game action bit. */
	int keyBits(int keyCode) {
		int bits = 0;
		if (keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
			bits |= 1 << (5 + keyCode - KEY_NUM0);
		else if (keyCode == KEY_STAR)
			return 32768;
		else if (keyCode == KEY_POUND)
			return 65536;
		else if (keyCode == -6)
			return 131072;
		else if (keyCode == -7)
			return 262144;
		int action;
		switch (keyCode) {
		case KEY_NUM2: action = UP; break;
		case KEY_NUM8: action = DOWN; break;
		case KEY_NUM4: action = LEFT; break;
		case KEY_NUM6: action = RIGHT; break;
		case KEY_NUM5: action = FIRE; break;
		default:
			try {
				action = getGameAction(keyCode);
			} catch (Exception e) {
				action = 0;
			}
		}
		switch (action) {
		case UP: return bits | 1;
		case DOWN: return bits | 2;
		case LEFT: return bits | 4;
		case RIGHT: return bits | 8;
		case FIRE: return bits | 16;
		default: return bits;
		}
	}

	protected synchronized void keyPressed(int keyCode) {
		int bits = keyBits(keyCode);
		pendingPressed |= bits;
		physicalDown |= bits;
	}

	protected synchronized void keyReleased(int keyCode) {
		int bits = keyBits(keyCode);
		pendingReleased |= bits;
		physicalDown &= ~bits;
	}

	protected synchronized void pointerPressed(int x, int y) {
		pendingTapX = pointerDownX = pointerX = x;
		pendingTapY = pointerDownY = pointerY = y;
	}

	protected synchronized void pointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
	}

	protected synchronized void pointerReleased(int x, int y) {
		pointerX = pointerY = pointerDownX = pointerDownY = -1;
	}

	private synchronized void latchInput() {
		pressed = pendingPressed;
		released = pendingReleased;
		down = physicalDown;
		pendingPressed = pendingReleased = 0;
		for (int b = 0; b < 32; b++)
			downTicks[b] = ((down | pressed) & (1 << b)) != 0 ? downTicks[b] + 1 : 0;
		tapX = pendingTapX;
		tapY = pendingTapY;
		pendingTapX = pendingTapY = -1;
		pressX = pointerDownX;
		pressY = pointerDownY;
		dragX = pointerX;
		dragY = pointerY;
		if (pressX < 0 && tapX >= 0) {
			pressX = dragX = tapX;
			pressY = dragY = tapY;
		}
	}

	public BaseScene current() {
		return screens[currentId];
	}

	public int currentId() {
		return currentId;
	}

	/** Makes the scene in slot id current, as the first scene or after a switch. */
	public void show(int id) {
		if (screens[currentId] != null && currentId != id)
			screens[currentId].unload();
		currentId = id;
		BaseScene next = screens[id];
		next.frameCounter = 0;
		next.enterSlot(id);
		next.load();
	}

	/** One tick of the game. */
	public void tick() {
		latchInput();
		BaseScene scene = screens[currentId];
		int r = scene.update();
		int target = r;
		if (r == BaseScene.BACK) {
			target = history.isEmpty() ? currentId : ((Integer) history.lastElement()).intValue();
			if (!history.isEmpty())
				history.removeElementAt(history.size() - 1);
		} else if (r >= 0 && r != currentId) {
			int i = history.indexOf(new Integer(r));
			if (i >= 0)
				history.setSize(i);
			else
				history.addElement(new Integer(currentId));
		}
		if (target >= 0 && target != currentId && screens[target] != null)
			show(target);
		screens[currentId].frameCounter++;
		Graphics g = frame.getGraphics();
		g.setClip(0, 0, BaseScene.screenWidth, BaseScene.screenHeight);
		screens[currentId].paint(g);
		repaint();
	}

	/** The last painted frame. */
	public Image getFrame() {
		return frame;
	}

	protected void paint(Graphics g) {
		g.drawImage(frame, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	public void run() {
		while (running) {
			long start = System.currentTimeMillis();
			try {
				tick();
			} catch (Throwable t) {
				t.printStackTrace();
			}
			long left = TICK_MS - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(left > 5 ? left : 5);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void start() {
		if (running)
			return;
		running = true;
		thread = new Thread(this);
		thread.start();
	}

	/** Stops the loop and waits for its last tick to end. */
	public void stop() {
		running = false;
		if (thread != null && thread != Thread.currentThread()) {
			try {
				thread.join();
			} catch (InterruptedException e) {
			}
		}
		thread = null;
	}
}
