/*
 * Checks engine helpers on small inputs: text wrapping, per-tick key state, a stable sort, and PNG
 * checksum and byte packing. The key test boots the headless game once through Phone and advances
 * it by hand, so each key or pointer event takes effect at the next tick.
 */
package com.topdgame.aquarius;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Engine rules the scenes rest on: text wrapping, the key timing of a tick, the depth sort and
 * the PNG checksum the maps are rebuilt with.
 */
public class EngineTest {

	@Test
	public void wrapsFullWidthAndNarrowTextAndBreaksOnNewline() {
		// Width 24 with wide glyphs at 12 and narrow ones at 6: two wide glyphs fill the first
		// line, and one wide glyph plus "ab" (12+6+6) fill the second.
		assertArrayEquals(new String[] { "\u4e00\u4e8c", "\u4e09ab", "c" },
				BitmapFont.wrapText("\u4e00\u4e8c\u4e09abc", 24, 12, 6));
		assertArrayEquals(new String[] { "ab", "cd" }, BitmapFont.wrapText("ab\ncd", 100, 12, 6));
		// Empty input gives no lines at all, not one empty line.
		assertEquals(0, BitmapFont.wrapText("", 10, 1, 1).length);
	}

	@Test
	public void keysArePressedHeldRepeatedAndReleasedByTick() throws Exception {
		Phone.boot();
		boolean[] held = new boolean[8], repeated = new boolean[8];
		GameCanvas c = GameCanvas.instance;
		c.keyPressed(Phone.RIGHT);
		for (int i = 0; i < 8; i++) {
			Phone.tick();
			held[i] = BaseScene.isKeyHeld(8);
			repeated[i] = BaseScene.isKeyRepeated(8);
			assertEquals(i == 0, BaseScene.isKeyPressed(8));
		}
		// Held is true at tick 0, false for ticks 1 and 2, then true from tick 3 on. Repeated is
		// true at tick 0 and then at every second tick (3, 5, 7).
		assertArrayEquals(new boolean[] { true, false, false, true, true, true, true, true }, held);
		assertArrayEquals(new boolean[] { true, false, false, true, false, true, false, true }, repeated);
		c.keyReleased(Phone.RIGHT);
		Phone.tick();
		assertTrue(BaseScene.isKeyReleased(8));
		assertFalse(BaseScene.isKeyHeld(8));
		Phone.key('5');
		// The '5' key sets both bits 16 and 1024 on the same tick.
		assertTrue("5 is fire too", BaseScene.isKeyPressed(16) && BaseScene.isKeyPressed(1024));
		Phone.tap(30, 40);
		assertEquals(30, BaseScene.getPointerX());
		Phone.tick();
		assertEquals("a tap lasts one tick", -1, BaseScene.getPointerX());
	}

	@Test
	public void depthSortIsStable() {
		SortedVector v = new SortedVector(new Comparer() {
			public boolean isBefore(Object a, Object b) {
				return ((int[]) a)[0] < ((int[]) b)[0];
			}

			public boolean isBeforeOrSame(Object a, Object b) {
				return ((int[]) a)[0] <= ((int[]) b)[0];
			}
		}, 4);
		int[] a = { 5 }, b = { 1 }, c = { 5 }, d = { 3 };
		v.addElement(a);
		v.addElement(b);
		v.addElement(c);
		v.addElement(d);
		// Elements a and c share the key 5, so a stable sort keeps a, which was added first, ahead
		// of c.
		v.sort();
		assertEquals(b, v.elementAt(0));
		assertEquals(d, v.elementAt(1));
		assertEquals(a, v.elementAt(2));
		assertEquals(c, v.elementAt(3));
	}

	@Test
	public void pngCrcMatchesTheStandard() {
		byte[] iend = { 'I', 'E', 'N', 'D' };
		// 0xAE426082 is the CRC-32 that the PNG standard gives for an IEND chunk with no data.
		assertEquals(0xAE426082, PngChunks.crc(iend, 0, 4));
		byte[] b = new byte[6];
		// writeInt stores the value big-endian from offset 1 and returns 4, the number of bytes
		// written. Reading a short at the same offset therefore gets the top two bytes, 0x0102.
		assertEquals(4, PngChunks.writeInt(0x01020304, b, 1));
		assertEquals(0x0102, PngChunks.readShort(b, 1));
	}
}
