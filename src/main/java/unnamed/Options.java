package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import com.topdgame.aquarius.Storage;
import com.topdgame.aquarius.settings.Config;

/**
 * The OPTIONS record: the sound and vibration switches, and whether a save exists.
 */
final class Options {

	/** A save exists, so the title offers Continue. */
	boolean soundOn;
	boolean vibrationEnabled = true;

	void save(Storage store, String key) {
		try {
			store.write(key, new byte[] { (byte) (Config.soundEnabled ? 1 : 0), (byte) (vibrationEnabled ? 1 : 0),
					(byte) (soundOn ? 1 : 0) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Reads the switches back; a save counts as existing once the SAVE record is there. */
	void load(Storage store, String key) {
		DataInputStream in = store.read(key);
		if (in != null) {
			try {
				Config.soundEnabled = in.readByte() != 0;
				vibrationEnabled = in.readByte() != 0;
				soundOn = in.readByte() != 0;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (store.read("SAVE") != null)
			soundOn = true;
	}
}
