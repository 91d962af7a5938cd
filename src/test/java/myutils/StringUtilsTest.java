/*
 * Checks StringUtils hex formatting, its print method for arrays, collections, chars and null, and
 * writing and reading text files in a temporary folder. Where letters appear, capitalized method
 * names give uppercase hex and lowercase names give lowercase.
 */
package myutils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StringUtilsTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void hexStringsOfNumbersAndArrays() {
		// Each value is padded to full width, 16 digits for a long, 8 for an int, 4 for a short or
		// char and 2 for a byte, and arrays join their elements with no separator.
		assertEquals("FFFFFFFFFFFFFFFE", StringUtils.LongToHex(-2));
		assertEquals("000000000000abcd", StringUtils.longToHex(0xABCD));
		assertEquals("0000002A", StringUtils.IntToHex(42));
		assertEquals("ffff", StringUtils.shortToHex((short) -1));
		assertEquals("0041", StringUtils.CharToHex('A'));
		assertEquals("0A", StringUtils.ByteToHex((byte) 10));
		assertEquals("01FF", StringUtils.ByteArrayToHex(new byte[] { 1, -1 }));
		assertEquals("", StringUtils.byteArrayToHex(new byte[0]));
		assertEquals("0001fffe", StringUtils.shortArrayToHex(new short[] { 1, -2 }));
		assertEquals("00000010FFFFFFFF", StringUtils.IntArrayToHex(new int[] { 16, -1 }));
		assertEquals("0000000000000001", StringUtils.LongArrayToHex(new long[] { 1 }));
		assertEquals("0061", StringUtils.CharArrayToHex(new char[] { 'a' }));
	}

	@Test
	public void printsArraysAndCollections() {
		// Nested arrays print in brackets with spaces between items and null for a null entry,
		// while lists also get spaces inside the brackets.
		assertEquals("[[1 2] null]", StringUtils.print(new int[][] { { 1, 2 }, null }));
		assertEquals("[ a b ]", StringUtils.print(Arrays.asList("a", "b")));
		// A char prints bare, and null prints as the word null.
		assertEquals("x", StringUtils.print('x'));
		assertEquals("null", StringUtils.print(null));
		// A 200-entry array is cut short: split on spaces it gives 103 parts and ends with the "
		// ..]" marker instead of all 200 values.
		String printed = StringUtils.print(new int[200]);
		assertEquals(true, printed.endsWith(" 0 ..]"));
		assertEquals(103, printed.split(" ").length);
	}

	@Test
	public void writesAndReadsFiles() throws Exception {
		String file = new File(dir.getRoot(), "t.txt").getPath();
		// readFileByLines keeps the empty middle line and adds nothing after the final line break,
		// while readFileIntoString drops the empty line and joins the rest with a newline.
		StringUtils.writeStringToFile("a\n\nb\n", file);
		List<String> lines = StringUtils.readFileByLines(file);
		assertEquals(Arrays.asList("a", "", "b"), lines);
		assertEquals("a\nb", StringUtils.readFileIntoString(file));
	}
}
