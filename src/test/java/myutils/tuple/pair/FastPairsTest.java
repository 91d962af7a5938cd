/*
 * Checks that two small values packed into one wider primitive unpack with their signs and full
 * unsigned ranges intact.
 */
package myutils.tuple.pair;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FastPairsTest {

	@Test
	public void packAndUnpackKeepSigns() {
		long ints = FastIntPair.createPair(1, -1);
		// The first int fills the upper 32 bits and the bit pattern of -1 fills the lower 32, so
		// (1, -1) packs to 0x1_FFFFFFFF.
		assertEquals(0x1_FFFFFFFFL, ints);
		assertEquals(1, FastIntPair.getFirst(ints));
		assertEquals(-1, FastIntPair.getSecond(ints));
		assertEquals("(-7, 8)", FastIntPair.toString(FastIntPair.createPair(-7, 8)));

		int shorts = FastShortPair.createShortPair((short) -3, (short) -4);
		assertEquals(-3, FastShortPair.getFirstShort(shorts));
		assertEquals(-4, FastShortPair.getSecondShort(shorts));

		int chars = FastCharPair.createCharPair('\uFFFF', 'b');
		assertEquals('\uFFFF', FastCharPair.getFirstChar(chars));
		assertEquals('b', FastCharPair.getSecondChar(chars));

		short bytes = FastBytePair.createBytePair((byte) 1, (byte) -2);
		// The first byte goes high and the second is stored as unsigned, so (1, -2) packs to 1 *
		// 256 + 254 = 510.
		assertEquals(510, bytes);
		assertEquals(1, FastBytePair.getFirstByte(bytes));
		assertEquals(-2, FastBytePair.getSecondByte(bytes));
		assertEquals(-1, FastBytePair.BYTE_NULL_PAIR);
	}
}
