package com.topdgame.aquarius;

/**
 * Big-endian writes into a byte array, read back with DataInputStream.
 */
public final class ByteUtil {

	private ByteUtil() {
	}

	public static void writeInt(int v, byte[] b, int off) {
		PngChunks.writeInt(v, b, off);
	}

	public static void writeShort(int v, byte[] b, int off) {
		b[off] = (byte) (v >> 8);
		b[off + 1] = (byte) v;
	}
}
