/*
 * Checks the options page, reached from the title and from the pause menu: that it toggles sound
 * and vibration by keys and taps, applies them to the shared Settings and options only on leaving,
 * and saves an OPTIONS record only when something changed. forgetOptions() deletes the record
 * first so options() can show whether anything was written. musicPlays() polls the music clip to
 * see whether the sound switch reached the player.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;
import javax.sound.sampled.Clip;

import org.junit.Test;

import com.topdgame.aquarius.Phone;
import com.topdgame.aquarius.Storage;
import com.topdgame.aquarius.config.Settings;

/**
 * The options page from the title and from the pause menu, and the music it switches.
 */
public class OptionsTest {

	private static void forgetOptions() {
		try {
			// An exception, raised when the store does not exist, is ignored: either way the
			// record is gone.
			RecordStore.deleteRecordStore("zombie.OPTIONS");
		} catch (Exception e) {
		}
	}

	private static DataInputStream options() {
		return Storage.open("zombie").read("OPTIONS");
	}

	@Test
	public void togglesFromTheTitleAndSavesOnlyAChange() throws Exception {
		TitleScreen t = Fixture.title();
		Settings.soundEnabled = true;
		forgetOptions();
		Phone.key(Phone.FIRE);
		// Moves right at most six times until the title menu rests on entry 2, the options page.
		for (int i = 0; i < 6 && Fixture.getInt(t, "selectedItem") != 2; i++)
			Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		assertEquals(2, Phone.sceneId());
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(1, Phone.sceneId());
		assertNull("nothing changed, nothing written", options());

		Phone.key(Phone.FIRE);
		for (int i = 0; i < 6 && Fixture.getInt(t, "selectedItem") != 2; i++)
			Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		OptionsMenu o = (OptionsMenu) Phone.scene();
		Phone.key(Phone.FIRE);
		assertFalse(Fixture.getBool(o, "soundOn"));
		assertTrue("takes effect only on leaving", Settings.soundEnabled);
		// Held for six ticks, yet the assertion expects only one toggle back.
		Phone.hold(Phone.FIRE, 6);
		assertTrue("a held key toggles once", Fixture.getBool(o, "soundOn"));
		Phone.key(Phone.FIRE);
		Phone.key(Phone.DOWN);
		Phone.tap(10, 310);
		assertFalse("the corner box toggles the selected row", Fixture.getBool(o, "vibrateOn"));
		Phone.tap(100, 115);
		assertTrue("a tap on a row selects and toggles it", Fixture.getBool(o, "soundOn"));
		Phone.tap(100, 115);
		Phone.tap(230, 310);
		assertEquals(1, Phone.sceneId());
		assertFalse(Settings.soundEnabled);
		assertFalse(Globals.instance.options.vibrationEnabled);
		DataInputStream in = options();
		// The two saved bytes are sound and then vibration, both 0 for off.
		assertEquals(0, in.readByte());
		assertEquals(0, in.readByte());
		// Restores the shared settings for the tests that follow.
		Settings.soundEnabled = true;
		Globals.instance.options.vibrationEnabled = true;
	}

	/**
	 * Whether the clip of the music's player runs, on the tests' null sound device (see the pom),
	 * within a second: the clip's own thread starts it.
	 */
	private static boolean musicPlays() throws InterruptedException {
		Clip clip = (Clip) Fixture.get(((Object[]) Fixture.get(Globals.instance.soundPlayer, "players"))[0], "clip");
		// Polls 20 times at 50 ms, about a second, because the clip starts on its own thread.
		for (int i = 0; i < 20 && !clip.isRunning(); i++)
			Thread.sleep(50);
		return clip.isRunning();
	}

	@Test
	public void fromThePauseMenuBackToPlayWithTheMusicSwitched() throws Exception {
		// Turned off before the new game, so the music is only prepared.
		Settings.soundEnabled = false;
		Fixture.newGame();
		assertFalse("sound off: the music is only made ready", musicPlays());
		Fixture.skipScene();
		Phone.key(Phone.SOFT_LEFT);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		assertEquals(2, Phone.sceneId());
		Phone.key(Phone.FIRE);
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(6, Phone.sceneId());
		assertTrue(Settings.soundEnabled);
		assertTrue("sound on: the music plays", musicPlays());
	}
}
