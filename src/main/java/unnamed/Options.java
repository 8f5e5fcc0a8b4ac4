package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import com.topdgame.aquarius.Storage;
import com.topdgame.aquarius.config.Settings;

/**
 * The OPTIONS record: the sound and vibration switches, and whether a save exists.
 */
final class Options {

	/** A save exists, so the title offers Continue. */
	boolean saveExists;
	boolean vibrationEnabled = true;

	void save(Storage store, String key) {
		try {
			store.write(key, new byte[] { (byte) (Settings.soundEnabled ? 1 : 0), (byte) (vibrationEnabled ? 1 : 0),
					(byte) (saveExists ? 1 : 0) });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Reads the switches back; a save counts as existing once the SAVE record is there. */
	void load(Storage store, String key) {
		DataInputStream in = store.read(key);
		if (in != null) {
			try {
				Settings.soundEnabled = in.readByte() != 0;
				vibrationEnabled = in.readByte() != 0;
				saveExists = in.readByte() != 0;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (store.read("SAVE") != null)
			saveExists = true;
	}
}
