/*
 * Checks ConversionUtils time and ratio conversions rounded to two decimals, byte and bit counts
 * printed with binary units, and the parsing of such strings back into bytes.
 */
package myutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

public class ConversionUtilsTest {

	@Test
	public void timesAndPercentagesRoundToTwoDecimals() {
		// 1234 ms is 1.234 s, which rounds to 1.23; 1995000000 ns is 1.995 s, which rounds up to
		// 2.0.
		assertEquals(1.23, ConversionUtils.ms2sec(1234), 0);
		assertEquals(2.0, ConversionUtils.ns2sec(1995000000L), 0);
		// 1 of 3 is 33.333 percent and 2 of 3 is 66.666, which round to 33.33 and 66.67.
		assertEquals(33.33, ConversionUtils.ms2proc(1, 3), 0);
		assertEquals(66.67, ConversionUtils.bytes2proc(2, 3), 0);
	}

	@Test
	public void niceStringsSwitchUnitsAtThreshold() {
		// Units step by 1024: 1500/1024 = 1.4648 shows as 1.46 KB, but exactly 1048576 stays at
		// 1024.0 KB, so the next unit is used only above 1024 of the current one.
		assertEquals("1023 B", ConversionUtils.bytesToNiceString(1023));
		assertEquals("1.46 KB", ConversionUtils.bytesToNiceString(1500));
		assertEquals("1024.0 KB", ConversionUtils.bytesToNiceString(1048576));
		assertEquals("1.01 MB", ConversionUtils.bytesToNiceString(1059062));
		assertEquals("2.0 GB", ConversionUtils.bytesToNiceString(2L << 30));
		// Bit counts use a lowercase b, and a negative count stays in the base unit.
		assertEquals("3.0 Tb", ConversionUtils.bitsToNiceString(3L << 40));
		assertEquals("4.0 Pb", ConversionUtils.bitsToNiceString(4L << 50));
		assertEquals("-5 b", ConversionUtils.bitsToNiceString(-5));
	}

	@Test
	public void niceByteStringsParseBack() {
		// Parsing ignores case and surrounding spaces, reads no suffix or a lone b as bytes, and
		// treats k, g and P as powers of 1024.
		assertEquals(10, ConversionUtils.niceByteStringToBytes("10"));
		assertEquals(10, ConversionUtils.niceByteStringToBytes("10b"));
		assertEquals(10240, ConversionUtils.niceByteStringToBytes(" 10 KB "));
		assertEquals(3L << 30, ConversionUtils.niceByteStringToBytes("3g"));
		assertEquals(1L << 50, ConversionUtils.niceByteStringToBytes("1Pb"));
		// Blank input or a missing number throws, and a fraction fails in the integer parse.
		assertThrows(RuntimeException.class, () -> ConversionUtils.niceByteStringToBytes("  "));
		assertThrows(RuntimeException.class, () -> ConversionUtils.niceByteStringToBytes("b"));
		assertThrows(NumberFormatException.class, () -> ConversionUtils.niceByteStringToBytes("1.5g"));
	}
}
