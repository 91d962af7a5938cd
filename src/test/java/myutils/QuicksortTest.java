/*
 * Checks Quicksort on int and long arrays and on BigIntArray, BigLongArray and BigArray, including
 * variants that move one or two follower entries, or an object, in step with each key. The length
 * argument limits sorting to a prefix, and a length past the end throws.
 */
package myutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import myutils.storage.bigarray.BigArray;
import myutils.storage.bigarray.BigIntArray;
import myutils.storage.bigarray.BigLongArray;

public class QuicksortTest {

	@Test
	public void sortsArraysAndKeepsFollowersPaired() {
		int[] a = { 5, 1, 4, 2, 3, 9 };
		// Only the first 5 entries are sorted; the 9 at index 5 stays where it is.
		Quicksort.quicksort(a, 5);
		assertArrayEquals(new int[] { 1, 2, 3, 4, 5, 9 }, a);
		// Duplicates and values outside the int range sort in place.
		long[] l = { 3, -1L << 40, 2, 2 };
		Quicksort.quicksort(l, l.length);
		assertArrayEquals(new long[] { -1L << 40, 2, 2, 3 }, l);
		assertThrows(RuntimeException.class, () -> Quicksort.quicksort(new int[2], 3));

		int[] keys = { 3, 1, 2 };
		int[] follower = { 30, 10, 20 };
		// Followers move with their keys, so keys 3, 1, 2 reorder 30, 10, 20 into 10, 20, 30.
		Quicksort.quicksortWithFollowerArray(keys, follower, 3);
		assertArrayEquals(new int[] { 10, 20, 30 }, follower);
		keys = new int[] { 3, 1, 2 };
		int[] pairs = { 30, 31, 10, 11, 20, 21 };
		// This follower holds two entries per key that move as a pair: key 1 brings 10, 11 to the
		// front.
		Quicksort.quicksortWithFollowerTwoArray(keys, pairs, 3);
		assertArrayEquals(new int[] { 10, 11, 20, 21, 30, 31 }, pairs);
		keys = new int[] { 3, 1, 2 };
		String[] names = { "c", "a", "b" };
		Quicksort.quicksortWithFollowerObjectArray(keys, names, 3);
		assertArrayEquals(new String[] { "a", "b", "c" }, names);
		// A pair follower shorter than twice the length (5 < 6) throws.
		assertThrows(RuntimeException.class, () -> Quicksort.quicksortWithFollowerTwoArray(new int[3], new int[5], 3));
	}

	@Test
	public void sortsBigArraysAndKeepsFollowersPaired() {
		BigIntArray a = new BigIntArray(4);
		BigIntArray b = new BigIntArray(4);
		BigIntArray pairs = new BigIntArray(4);
		BigLongArray l = new BigLongArray(4);
		BigArray<String> names = new BigArray<>(4);
		// Every big array receives the same nine shuffled keys in the same order; pairs gets v and
		// -v for each key.
		for (int v : new int[] { 7, 3, 9, 1, 5, 8, 2, 6, 4 }) {
			a.addBack(v);
			b.addBack(v * 10);
			pairs.addBack(v);
			pairs.addBack(-v);
			l.addBack(-v);
			names.addBack("n" + v);
		}
		Quicksort.quicksort(l, l.size());
		assertEquals("[-9, -8, -7, -6, -5, -4, -3, -2, -1]", l.toString());
		// The keys are a new BigIntArray built from a, and a stays unsorted, as the later sort
		// with names as follower requires.
		BigIntArray keys = new BigIntArray(a);
		Quicksort.quicksortWithFollowerArray(keys, b, keys.size());
		assertEquals("[10, 20, 30, 40, 50, 60, 70, 80, 90]", b.toString());
		keys = new BigIntArray(a);
		Quicksort.quicksortWithFollowerTwoArray(keys, pairs, keys.size());
		assertEquals("[1, -1, 2, -2, 3, -3, 4, -4, 5, -5, 6, -6, 7, -7, 8, -8, 9, -9]", pairs.toString());
		// a is the key here, so this sort orders a itself, and the next call gets already sorted
		// input.
		Quicksort.quicksortWithFollowerObjectArray(a, names, a.size());
		assertEquals("[n1, n2, n3, n4, n5, n6, n7, n8, n9]", names.toString());
		Quicksort.quicksort(a, a.size());
		assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9]", a.toString());
		// 10 is more than the 9 entries and throws.
		assertThrows(RuntimeException.class, () -> Quicksort.quicksort(a, 10));
	}
}
