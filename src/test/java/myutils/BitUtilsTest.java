/*
 * Checks BitUtils single-bit operations on byte, short, int, long and char values, then its
 * conversion of primitives into boolean bit arrays, two-bit pairs and hex digit arrays. Each case
 * uses a fixed input whose expected bits are worked out by hand.
 */
package myutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class BitUtilsTest {

	@Test
	public void bitOperationsOnEachWidth() {
		assertEquals(1, BitUtils.GetBitFromByte((byte) 0b100, 2));
		assertEquals((byte) 0b101, BitUtils.ToggleBitInByte((byte) 0b100, 0));
		// Toggling bit 2 of 0b100, which is already set, leaves the value unchanged, so here
		// toggle acts as a set.
		assertEquals((byte) 0b100, BitUtils.ToggleBitInByte((byte) 0b100, 2));
		assertEquals((byte) 0, BitUtils.ClearBitInByte((byte) 0b100, 2));
		assertEquals((byte) 0b110, BitUtils.FlipBitInByte((byte) 0b100, 1));
		// Swapping bits 2 and 0 of 0b100 moves the single set bit down to position 0, giving 1.
		assertEquals((byte) 0b1, BitUtils.SwapBitsInByte((byte) 0b100, 2, 0));
		assertEquals((byte) 0b1000, BitUtils.MangleBitsInByte((byte) 1));
		assertEquals((short) -2, BitUtils.ClearBitInShort((short) -1, 0));
		// Swapping bits 0 and 15 of 1 sets the short's sign bit, written as (short) 0x8000.
		assertEquals((short) 0x8000, BitUtils.SwapBitsInShort((short) 1, 0, 15));
		// The int top bit is moved to bit 12, and mangling twice brings MIN_VALUE back in this
		// case.
		assertEquals(1 << 12, BitUtils.MangleBitsInInt(1 << 31));
		assertEquals(Integer.MIN_VALUE, BitUtils.MangleBitsInInt(BitUtils.MangleBitsInInt(Integer.MIN_VALUE)));
		assertEquals(1L << 63, BitUtils.ToggleBitInLong(0, 63));
		assertEquals(1, BitUtils.GetBitFromLong(1L << 40, 40));
		// The input has 12 set bits (four in 0xF0, eight in 0xF0F), and the asserted count of 12
		// shows mangling keeps that number for this input.
		long mangled = BitUtils.MangleBitsInLong(0x00F0_0000_0000_0F0FL);
		assertEquals(12, BitUtils.countOnesLong(mangled));

		assertEquals(64, BitUtils.countOnesLong(-1L));
		assertEquals(8, BitUtils.countOnesByte((byte) -1));
		assertEquals(2, BitUtils.countOnesChar('\u0101'));
		// 3 has two set bits, leaving 30 of 32 zero.
		assertEquals(30, BitUtils.countZeroesInt(3));
		assertEquals(15, BitUtils.countZeroesShort((short) 0x100));
	}

	@Test
	public void bitsBitPairsAndHexOfPrimitives() {
		boolean[] bits = new boolean[10];
		// The byte's 8 bits are written from offset 2 upward, least significant first: 0b1101
		// gives true, false, true, true at indexes 2..5, and false at 6..9.
		BitUtils.byteToBits((byte) 0b1101, bits, 2);
		assertArrayEquals(new boolean[] { false, false, true, false, true, true, false, false, false, false }, bits);
		boolean[] longBits = new boolean[128];
		// Each long fills 64 entries starting from its lowest bit, so 1 sets entry 0 and MIN_VALUE
		// sets entry 127.
		BitUtils.longArrayToBits(new long[] { 1, Long.MIN_VALUE }, longBits, 0);
		assertEquals(true, longBits[0]);
		assertEquals(true, longBits[127]);
		assertEquals(2, BitUtils.hammingDistanceBits(longBits, new boolean[128]));
		// Index 1 differs, and the third entry has no partner and is counted as a difference too,
		// giving 2.
		assertEquals(2, BitUtils.hammingDistanceBits(new boolean[] { true, false }, new boolean[] { true, true, false }));

		byte[] pairs = new byte[8];
		// Bits are taken two at a time from the low end: 0b1101 splits into 01 and 11, stored as 1
		// then 3, and a short fills 8 pair slots.
		BitUtils.shortToBitPairs((short) 0b1101, pairs, 0);
		assertArrayEquals(new byte[] { 1, 3, 0, 0, 0, 0, 0, 0 }, pairs);
		byte[] hex = new byte[16];
		// Hex digits are stored as values 0..15 with the low nibble first, so 0x2A gives 10 then
		// 2.
		BitUtils.longToHex(0x2AL, hex, 0);
		assertEquals(10, hex[0]);
		assertEquals(2, hex[1]);
		// An int fills 8 digits, so writing at offset 8 ends at index 15.
		BitUtils.intToHex(-1, hex, 8);
		assertEquals(15, hex[15]);
		// A char gives four digits, low first: ABCD becomes 13, 12, 11, 10.
		BitUtils.charToHex('\uABCD', hex, 0);
		assertArrayEquals(new byte[] { 13, 12, 11, 10 }, Arrays.copyOf(hex, 4));
	}
}
