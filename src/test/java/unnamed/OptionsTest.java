package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.topdgame.aquarius.Phone;
import com.topdgame.aquarius.Storage;
import com.topdgame.aquarius.settings.Config;

/**
 * The options page from the title and from the pause menu, and the music it switches.
 */
public class OptionsTest {

	private static void forgetOptions() {
		try {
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
		Config.soundEnabled = true;
		forgetOptions();
		Phone.key(Phone.FIRE);
		while (Fixture.getInt(t, "selectedItem") != 2)
			Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		assertEquals(2, Phone.sceneId());
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(1, Phone.sceneId());
		assertNull("nothing changed, nothing written", options());

		Phone.key(Phone.FIRE);
		while (Fixture.getInt(t, "selectedItem") != 2)
			Phone.key(Phone.RIGHT);
		Phone.key(Phone.FIRE);
		OptionsMenu o = (OptionsMenu) Phone.scene();
		Phone.key(Phone.FIRE);
		assertFalse(Fixture.getBool(o, "soundOn"));
		assertTrue("takes effect only on leaving", Config.soundEnabled);
		Phone.key(Phone.DOWN);
		Phone.tap(10, 310);
		assertFalse("the corner box toggles the selected row", Fixture.getBool(o, "vibrateOn"));
		Phone.tap(100, 115);
		assertTrue("a tap on a row selects and toggles it", Fixture.getBool(o, "soundOn"));
		Phone.tap(100, 115);
		Phone.tap(230, 310);
		assertEquals(1, Phone.sceneId());
		assertFalse(Config.soundEnabled);
		assertFalse(Globals.instance.optionsStore.vibrationEnabled);
		DataInputStream in = options();
		assertEquals(0, in.readByte());
		assertEquals(0, in.readByte());
		Config.soundEnabled = true;
		Globals.instance.optionsStore.vibrationEnabled = true;
	}

	@Test
	public void fromThePauseMenuBackToPlayWithTheMusicSwitched() throws Exception {
		ReviveScene game = Fixture.newGame();
		assertTrue("sound on: the music is started looping", Globals.instance.musicLooping);
		while (Fixture.getBool(game.stage, "cutscenePlaying"))
			Phone.key(Phone.FIRE);
		Phone.key(Phone.SOFT_LEFT);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.DOWN);
		Phone.key(Phone.FIRE);
		assertEquals(2, Phone.sceneId());
		Phone.key(Phone.FIRE);
		Phone.key(Phone.SOFT_RIGHT);
		assertEquals(6, Phone.sceneId());
		assertFalse(Config.soundEnabled);
		assertFalse("sound off: the music is only made ready", Globals.instance.musicLooping);
		Config.soundEnabled = true;
		game.load();
		assertTrue(Globals.instance.musicLooping);
	}
}
