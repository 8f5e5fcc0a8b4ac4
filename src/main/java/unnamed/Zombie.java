package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import com.topdgame.aquarius.BaseScene;
import com.topdgame.aquarius.GameCanvas;

/**
 * The MIDlet. It holds the scene table, indexed by scene id, and runs the game loop on the
 * engine's canvas, starting with the boot scene in slot 0.
 */
public final class Zombie extends MIDlet {

	static Zombie instance;

	/** The scenes by id; a slot is filled before its id is returned from an update. */
	static final BaseScene[] screens = new BaseScene[18];

	private GameCanvas canvas;

	protected void startApp() {
		if (instance == null) {
			instance = this;
			canvas = new GameCanvas(this, screens) {
				protected void exit() {
					destroyApp(true);
					notifyDestroyed();
				}
			};
			screens[0] = new BootScene();
			canvas.show(0);
			Display.getDisplay(this).setCurrent(canvas);
		}
		canvas.start();
	}

	protected void pauseApp() {
		canvas.stop();
		Globals.instance.soundPlayer.stopAll();
	}

	protected void destroyApp(boolean unconditional) {
		canvas.stop();
		Globals.instance.soundPlayer.stopAll();
	}
}
