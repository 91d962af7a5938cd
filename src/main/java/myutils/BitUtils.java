/*
 * Static helpers for bit work on byte, short, int, long and char values: reading, setting,
 * clearing, flipping and swapping single bits, counting ones and zeros, and unpacking values into
 * arrays of single bits, 2-bit groups or 4-bit nibbles. Each Swap method is built from the Get,
 * Toggle and Clear methods of the same width. Each Mangle method chains Swap calls over fixed
 * index pairs to scramble a value. The long Mangle splits its value into two ints through
 * FastIntPair and reuses the int Mangle. Every unpack method writes the least significant part
 * first, starting at the caller's offset.
 */
package myutils;

import myutils.tuple.pair.FastIntPair;

public final class BitUtils {
    // -- Methods for dealing with bits in a byte value --

    public static int GetBitFromByte(byte n, int index) {
        // Shifts the wanted bit down to position 0 and masks it, giving 0 or 1. The byte is
        // sign-extended to int before the shift, so index 7 reads the sign bit.
        return (n >> index) & 1;
    }

    public static byte ToggleBitInByte(byte n, int index) {
        // ORs a 1 into position index, so the bit ends up set whether it was 0 or 1. For example,
        // n = 0b0100 with index 0 gives 0b0101, and calling it again still gives 0b0101.
        return (byte) (n | (1 << index));
    }

    public static byte ClearBitInByte(byte n, int index) {
        // ANDs with the inverted one-bit mask, forcing only that bit to 0.
        return (byte) (n & ~(1 << index));
    }

    public static byte FlipBitInByte(byte n, int index) {
        // XOR inverts the bit, so two calls with the same index give back the original value.
        return (byte) (n ^ (1 << index));
    }

    public static byte SwapBitsInByte(byte n, int index1, int index2) {
        // When the two bits differ, setting the 0 bit and clearing the 1 bit exchanges them. For
        // example, n = 0b0001 with indexes 0 and 3: bit 0 is 1, so bit 3 is set (0b1001) and bit 0
        // is cleared, giving 0b1000.
        int b1 = GetBitFromByte(n, index1);
        int b2 = GetBitFromByte(n, index2);

        // If both bits are equal, return value
        if (b1 == b2) return n;

            // Swap bits
        else if (b1 > 0) {  // 1 is at pos index1
            // Equal indexes never get here because they read equal bits, so the set and the clear
            // always touch different positions and their order does not matter.
            return ClearBitInByte(ToggleBitInByte(n, index2), index1);
        } else { // 1 is at pos index2
            return ClearBitInByte(ToggleBitInByte(n, index1), index2);
        }
    }

    public static byte MangleBitsInByte(byte n) {
        byte d = n;
        // The four pairs are disjoint and cover all 8 positions. So every bit moves, the number of
        // ones is kept, and mangling the result again gives back the input.
        d = SwapBitsInByte(d, 0, 3);
        d = SwapBitsInByte(d, 2, 7);
        d = SwapBitsInByte(d, 1, 5);
        d = SwapBitsInByte(d, 4, 6);

        return d;
    }

    // -- Methods for dealing with bits in a short value --

    public static int GetBitFromShort(short n, int index) {
        // Same as the byte version. Index 15 reads the sign bit of the widened short.
        return (n >> index) & 1;
    }

    public static short ToggleBitInShort(short n, int index) {
        return (short) (n | (1 << index));
    }

    public static short ClearBitInShort(short n, int index) {
        return (short) (n & ~(1 << index));
    }

    public static short FlipBitInShort(short n, int index) {
        return (short) (n ^ (1 << index));
    }

    public static short SwapBitsInShort(short n, int index1, int index2) {
        int b1 = GetBitFromShort(n, index1);
        int b2 = GetBitFromShort(n, index2);

        // If both bits are equal, return value
        if (b1 == b2) return n;

            // Swap bits
        else if (b1 > 0) {  // 1 is at pos index1
            return ClearBitInShort(ToggleBitInShort(n, index2), index1);
        } else { // 1 is at pos index2
            return ClearBitInShort(ToggleBitInShort(n, index1), index2);
        }
    }

    public static short MangleBitsInShort(short n) {
        short d = n;
        // Eight disjoint pairs cover all 16 positions. As with the byte version, the mangle keeps
        // the count of ones and is its own inverse.
        d = SwapBitsInShort(d, 0, 7);
        d = SwapBitsInShort(d, 10, 14);

        d = SwapBitsInShort(d, 2, 15);

        d = SwapBitsInShort(d, 4, 6);
        d = SwapBitsInShort(d, 1, 11);

        d = SwapBitsInShort(d, 8, 9);
        d = SwapBitsInShort(d, 5, 12);
        d = SwapBitsInShort(d, 3, 13);

        return d;
    }

    // -- Methods for dealing with bits in an int value --

    public static int GetBitFromInt(int n, int index) {
        // >> is arithmetic, but & 1 keeps only the wanted bit, so index 31 of a negative int gives
        // 1.
        return (n >> index) & 1;
    }

    public static int ToggleBitInInt(int n, int index) {
        return n | (1 << index);
    }

    public static int ClearBitInInt(int n, int index) {
        return n & ~(1 << index);
    }

    public static int FlipBitInInt(int n, int index) {
        return n ^ (1 << index);
    }

    public static int SwapBitsInInt(int n, int index1, int index2) {
        int b1 = GetBitFromInt(n, index1);
        int b2 = GetBitFromInt(n, index2);

        // If both bits are equal, return value
        if (b1 == b2) return n;

            // Swap bits
        else if (b1 > 0) {  // 1 is at pos index1
            return ClearBitInInt(ToggleBitInInt(n, index2), index1);
        } else { // 1 is at pos index2
            return ClearBitInInt(ToggleBitInInt(n, index1), index2);
        }
    }

    public static int MangleBitsInInt(int n) {
        int d = n;
        // Sixteen disjoint pairs cover all 32 positions. Every bit moves to a new place, the count
        // of ones is kept, and applying the method twice restores the input.
        d = SwapBitsInInt(d, 12, 31);
        d = SwapBitsInInt(d, 6, 17);
        d = SwapBitsInInt(d, 2, 16);
        d = SwapBitsInInt(d, 15, 29);
        d = SwapBitsInInt(d, 14, 28);
        d = SwapBitsInInt(d, 0, 5);
        d = SwapBitsInInt(d, 13, 27);
        d = SwapBitsInInt(d, 4, 30);
        d = SwapBitsInInt(d, 19, 26);
        d = SwapBitsInInt(d, 18, 25);
        d = SwapBitsInInt(d, 1, 23);
        d = SwapBitsInInt(d, 9, 10);
        d = SwapBitsInInt(d, 3, 22);
        d = SwapBitsInInt(d, 20, 21);
        d = SwapBitsInInt(d, 7, 11);
        d = SwapBitsInInt(d, 8, 24);

        return d;
    }

    // -- Methods for dealing with bits in a long value --

    public static int GetBitFromLong(long n, int index) {
        return (int) ((n >> index) & 1L);
    }

    public static long ToggleBitInLong(long n, int index) {
        // The mask is built from 1L so that positions 32 to 63 can be reached; an int 1 shifted
        // that far would not reach them.
        return n | (1L << index);
    }

    public static long ClearBitInLong(long n, int index) {
        return n & ~(1L << index);
    }

    public static long FlipBitInLong(long n, int index) {
        return n ^ (1L << index);
    }

    public static long MangleBitsInLong(long d) {
        // Mangle both int halves and swap them, then swap a few bits across the halves
        int l1 = MangleBitsInInt(FastIntPair.getSecond(d));
        int l2 = MangleBitsInInt(FastIntPair.getFirst(d));

        long d2 = FastIntPair.createPair(l1, l2);
        // These three swaps run on the recombined long, after both int mangles. Their pairs
        // (10,60), (20,50) and (30,40) share no index, so their order among themselves does not
        // change the result.
        d2 = BitUtils.SwapBitsInLong(d2, 10, 60);
        d2 = BitUtils.SwapBitsInLong(d2, 20, 50);
        d2 = BitUtils.SwapBitsInLong(d2, 30, 40);

        return d2;
    }

    public static long SwapBitsInLong(long n, int index1, int index2) {
        int b1 = GetBitFromLong(n, index1);
        int b2 = GetBitFromLong(n, index2);

        // If both bits are equal, return value
        if (b1 == b2) return n;

            // Swap bits
        else if (b1 > 0) {  // 1 is at pos index1
            return ClearBitInLong(ToggleBitInLong(n, index2), index1);
        } else { // 1 is at pos index2
            return ClearBitInLong(ToggleBitInLong(n, index1), index2);
        }
    }

    // -- Methods for counting 1s or 0s

    public static int countOnesLong(long bit) {
        int c = 0;
        // The loop runs a fixed 64 times rather than until the value is 0. Because >>= is
        // arithmetic, a negative value never reaches 0, while each original bit still passes
        // through position 0 exactly once. For example, -1L counts 64.
        for (int i = 0; i < 64; i++) {
            c += (int) (bit & 0x1L);
            bit >>= 1;
        }
        return c;
    }

    public static int countOnesInt(int bit) {
        int c = 0;
        for (int i = 0; i < 32; i++) {
            c += (bit & 0x1);
            bit >>= 1;
        }
        return c;
    }

    public static int countOnesShort(short bit) {
        // bit >>= 1 on a short widens, shifts and narrows back. With 16 steps each original bit is
        // tested once, so (short) -32768 counts 1 even though sign bits keep shifting in.
        int c = 0;
        for (int i = 0; i < 16; i++) {
            c += (bit & 0x1);
            bit >>= 1;
        }
        return c;
    }

    public static int countOnesByte(byte bit) {
        int c = 0;
        for (int i = 0; i < 8; i++) {
            c += (bit & 0x1);
            bit >>= 1;
        }
        return c;
    }

    public static int countOnesChar(char bit) {
        int c = 0;
        // A char widens to a non-negative int, so the shift brings in zeros.
        for (int i = 0; i < 16; i++) {
            c += (bit & 0x1);
            bit >>= 1;
        }
        return c;
    }

    public static int countZeroesLong(long bit) {
        // Zeros are the width minus the ones. For example, countZeroesLong(0xFFL) is 64 - 8 = 56.
        return 64 - countOnesLong(bit);
    }

    public static int countZeroesInt(int bit) {
        return 32 - countOnesInt(bit);
    }

    public static int countZeroesShort(short bit) {
        return 16 - countOnesShort(bit);
    }

    public static int countZeroesByte(byte bit) {
        return 8 - countOnesByte(bit);
    }

    public static int countZeroesChar(char bit) {
        return 16 - countOnesChar(bit);
    }

    // -- Methods for converting bits to arrays of bits

    public static void longToBits(long value, boolean[] target, int offset) {
        assert (target.length - offset >= 64);
        // target[offset] receives bit 0 and target[offset + 63] receives bit 63; for example,
        // value 6 writes false, true, true, then false for the rest. The assert is checked only
        // when assertions are enabled. Otherwise a too-short array fails with
        // ArrayIndexOutOfBoundsException partway through, after the earlier slots have been
        // written.
        for (int i = 0; i < 64; i++) {
            target[offset++] = (value & 1) == 1;
            value >>= 1;
        }
    }

    public static void intToBits(int value, boolean[] target, int offset) {
        assert (target.length - offset >= 32);
        for (int i = 0; i < 32; i++) {
            target[offset++] = (value & 1) == 1;
            value >>= 1;
        }
    }

    public static void shortToBits(short value, boolean[] target, int offset) {
        assert (target.length - offset >= 16);
        for (int i = 0; i < 16; i++) {
            target[offset++] = (value & 1) == 1;
            value >>= 1;
        }
    }

    public static void byteToBits(byte value, boolean[] target, int offset) {
        assert (target.length - offset >= 8);
        for (int i = 0; i < 8; i++) {
            target[offset++] = (value & 1) == 1;
            value >>= 1;
        }
    }

    public static void charToBits(char value, boolean[] target, int offset) {
        assert (target.length - offset >= 16);
        for (int i = 0; i < 16; i++) {
            target[offset++] = (value & 1) == 1;
            value >>= 1;
        }
    }

    public static void longArrayToBits(long[] value, boolean[] target, int offset) {
        for (long z : value) {
            // longToBits advances only its own copy of offset, so this loop adds 64 itself.
            // Element k fills target[offset + 64k] to target[offset + 64k + 63], and an empty
            // array writes nothing.
            longToBits(z, target, offset);
            offset += 64;
        }
    }

    public static void intArrayToBits(int[] value, boolean[] target, int offset) {
        for (int z : value) {
            intToBits(z, target, offset);
            offset += 32;
        }
    }

    public static void shortArrayToBits(short[] value, boolean[] target, int offset) {
        for (short z : value) {
            shortToBits(z, target, offset);
            offset += 16;
        }
    }

    public static void byteArrayToBits(byte[] value, boolean[] target, int offset) {
        for (byte z : value) {
            byteToBits(z, target, offset);
            offset += 8;
        }
    }

    public static void charArrayToBits(char[] value, boolean[] target, int offset) {
        for (char z : value) {
            charToBits(z, target, offset);
            offset += 16;
        }
    }

    // -- Methods for converting bits to arrays of bit pairs

    public static void longToBitPairs(long value, byte[] target, int offset) {
        assert (target.length - offset >= 32);
        for (int i = 0; i < 32; i++) {
            // Each target byte holds one 2-bit group (0 to 3), lowest group first. For example,
            // value 14 (binary 1110) writes 2, then 3, then zeros.
            target[offset++] = (byte) (value & 0x3);
            value >>= 2;
        }
    }

    public static void intToBitPairs(int value, byte[] target, int offset) {
        assert (target.length - offset >= 16);
        for (int i = 0; i < 16; i++) {
            target[offset++] = (byte) (value & 0x3);
            value >>= 2;
        }
    }

    public static void shortToBitPairs(short value, byte[] target, int offset) {
        assert (target.length - offset >= 8);
        for (int i = 0; i < 8; i++) {
            target[offset++] = (byte) (value & 0x3);
            value >>= 2;
        }
    }

    public static void charToBitPairs(char value, byte[] target, int offset) {
        assert (target.length - offset >= 8);
        for (int i = 0; i < 8; i++) {
            target[offset++] = (byte) (value & 0x3);
            value >>= 2;
        }
    }

    public static void byteToBitPairs(byte value, byte[] target, int offset) {
        assert (target.length - offset >= 4);
        for (int i = 0; i < 4; i++) {
            target[offset++] = (byte) (value & 0x3);
            value >>= 2;
        }
    }

    public static void longToHex(long value, byte[] target, int offset) {
        assert (target.length - offset >= 16);
        for (int i = 0; i < 16; i++) {
            // Writes nibble values 0 to 15, not hex digit characters, least significant nibble
            // first. For example, 0x3CL puts 12 and then 3.
            target[offset++] = (byte) (value & 0xF);
            value >>= 4;
        }
    }

    public static void intToHex(long value, byte[] target, int offset) {
        assert (target.length - offset >= 8);
        // The parameter is a long, but only 8 nibbles are written, which covers the low 32 bits of
        // value.
        for (int i = 0; i < 8; i++) {
            target[offset++] = (byte) (value & 0xF);
            value >>= 4;
        }
    }

    public static void shortToHex(short value, byte[] target, int offset) {
        assert (target.length - offset >= 4);
        for (int i = 0; i < 4; i++) {
            target[offset++] = (byte) (value & 0xF);
            value >>= 4;
        }
    }

    public static void byteToHex(byte value, byte[] target, int offset) {
        assert (target.length - offset >= 2);
        for (int i = 0; i < 2; i++) {
            target[offset++] = (byte) (value & 0xF);
            value >>= 4;
        }
    }

    public static void charToHex(char value, byte[] target, int offset) {
        assert (target.length - offset >= 4);
        for (int i = 0; i < 4; i++) {
            target[offset++] = (byte) (value & 0xF);
            value >>= 4;
        }
    }

    public static int hammingDistanceBits(final boolean[] bits1, final boolean[] bits2) {
        int hamming = 0;
        // The loop runs to the longer length, and each position past the end of the shorter array
        // counts as one difference. For example, [true,false] against [true,true,false] gives 2:
        // index 1 differs and index 2 is missing. Two empty arrays give 0.
        for (int i = 0; i < bits1.length || i < bits2.length; i++) {
            if (i < bits1.length && i < bits2.length) {
                if (bits1[i] != bits2[i]) hamming++;
            } else {
                hamming++;
            }
        }
        return hamming;
    }
}
