package com.topdgame.aquarius;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

/**
 * A named save over the RMS: each key is its own record store "name.key" holding one record.
 */
public class Storage {

	private final String name;

	protected Storage(String name) {
		this.name = name;
	}

	public static Storage open(String name) {
		return new Storage(name);
	}

	/** Writes data as the key's only record, replacing what was there. */
	public void write(String key, byte[] data) throws Exception {
		RecordStore rs = RecordStore.openRecordStore(name + "." + key, true);
		try {
			if (rs.getNumRecords() == 0)
				rs.addRecord(data, 0, data.length);
			else
				rs.setRecord(1, data, 0, data.length);
		} finally {
			rs.closeRecordStore();
		}
	}

	/** The key's record as a stream, or null when the key was never written. */
	public DataInputStream read(String key) {
		try {
			RecordStore rs = RecordStore.openRecordStore(name + "." + key, false);
			try {
				if (rs.getNumRecords() == 0)
					return null;
				return new DataInputStream(new ByteArrayInputStream(rs.getRecord(1)));
			} finally {
				rs.closeRecordStore();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** Every write and read closes its store itself, so there is nothing left open. */
	public void close() {
	}
}
