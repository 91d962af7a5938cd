/*
 * Exercises the chunked growable arrays for int, long and object elements, all built with a chunk
 * size of 4. Each test value crosses chunk boundaries, so appends, sets, removal from the back,
 * copy constructors, printing, iteration and shrinking are all checked across several chunks.
 */
package myutils.storage.bigarray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import myutils.storage.IntIterator;
import myutils.storage.LongIterator;

public class BigArraysTest {

	@Test
	public void arraysAddRemoveAndCopyAcrossChunks() {
		BigIntArray ints = new BigIntArray(4);
		BigLongArray longs = new BigLongArray(4);
		BigArray<String> strings = new BigArray<>(4);
		assertTrue(ints.isEmpty());
		assertEquals("[]", strings.toString());
		for (int i = 0; i < 10; i++) {
			assertEquals(i, ints.addBack(i));
			longs.addBack(i * 10L);
			strings.addBack("s" + i);
		}
		ints.set(5, 50);
		longs.set(9, -1);
		strings.set(0, "first");
		assertEquals(10, ints.size());
		// Ten elements in chunks of four need three chunks, so capacity is counted in whole
		// chunks: 3 * 4 = 12.
		assertEquals(12, ints.capacity());
		assertEquals(50, ints.get(5));
		assertEquals(9, ints.removeBack());
		assertEquals(-1, longs.removeBack());
		assertEquals("s9", strings.removeBack());

		// The copy is independent of its source: the next asserts show that adding 99 to the copy
		// and setting index 0 of the original each leave the other unchanged.
		BigIntArray intCopy = new BigIntArray(ints);
		intCopy.addBack(99);
		ints.set(0, -5);
		assertEquals("[0, 1, 2, 3, 4, 50, 6, 7, 8, 99]", intCopy.toString());
		assertEquals("[-5, 1, 2, 3, 4, 50, 6, 7, 8]", ints.toString());
		assertEquals("[0, 10, 20, 30, 40, 50, 60, 70, 80]", new BigLongArray(longs).toString());
		assertEquals("[first, s1, s2, s3, s4, s5, s6, s7, s8]", new BigArray<>(strings).toString());
		// toString(3) prints only the first three elements and then "..".
		assertEquals("[0, 10, 20.. ]", longs.toString(3));

		long sum = 0;
		for (LongIterator it = longs.iterator(); it.hasNext();) sum += it.next();
		// After the back value -1 is removed, the longs hold 0, 10, ... 80, which sum to 360.
		assertEquals(360, sum);
		StringBuilder sb = new StringBuilder();
		for (String s : strings) sb.append(s).append(' ');
		assertEquals("first s1 s2 s3 s4 s5 s6 s7 s8 ", sb.toString());
		int count = 0;
		for (IntIterator it = ints.iterator(); it.hasNext(); it.next()) count++;
		assertEquals(9, count);

		// Per the asserts, shrink here leaves the array empty with a single chunk of 4.
		ints.shrink();
		assertTrue(ints.isEmpty());
		assertEquals(4, ints.capacity());
	}
}
