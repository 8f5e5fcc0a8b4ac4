package com.topdgame.aquarius;

/**
 * Helpers for assembling PNG chunks in memory.
 */
public final class PngChunks {

	private static int[] table;

	private PngChunks() {
	}

	/** Writes v big-endian at off and returns the 4 bytes written. */
	public static int writeInt(int v, byte[] b, int off) {
		b[off] = (byte) (v >>> 24);
		b[off + 1] = (byte) (v >>> 16);
		b[off + 2] = (byte) (v >>> 8);
		b[off + 3] = (byte) v;
		return 4;
	}

	/** PNG CRC-32 (polynomial 0xEDB88320) of len bytes from off. */
	public static int crc(byte[] b, int off, int len) {
		if (table == null) {
			int[] t = new int[256];
			for (int n = 0; n < 256; n++) {
				int c = n;
				for (int k = 0; k < 8; k++)
					c = (c & 1) != 0 ? 0xEDB88320 ^ (c >>> 1) : c >>> 1;
				t[n] = c;
			}
			table = t;
		}
		int c = 0xFFFFFFFF;
		for (int i = off; i < off + len; i++)
			c = table[(c ^ b[i]) & 0xFF] ^ (c >>> 8);
		return c ^ 0xFFFFFFFF;
	}

	/** Unsigned big-endian 16 bits at off. */
	public static int readShort(byte[] b, int off) {
		return ((b[off] & 0xFF) << 8) | (b[off + 1] & 0xFF);
	}
}
