/*
 * Exercises the int and long hash sets. Each set starts at capacity 2 and is filled through
 * resizes, then checked for duplicate inserts, remove results, membership, iteration sums and a
 * byte-buffer round trip.
 */
package myutils.storage.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import myutils.storage.IntIterator;
import myutils.storage.LongIterator;

public class HashSetsTest {

	@Test
	public void setsAddRemoveIterateAndRoundTrip() {
		IntHashSet ints = new IntHashSet(2);
		LongHashSet longs = new LongHashSet(2);
		assertEquals("{}", ints.toString());
		for (int i = 0; i < 30; i++) {
			ints.insert(i * 7);
			longs.insert(i * 7000000000L);
		}
		// 7 is already present, so the size stays at 30.
		ints.insert(7);
		assertEquals(30, ints.size());
		assertTrue(ints.capacity() >= 32);
		assertTrue(ints.remove(7));
		assertFalse(ints.remove(7));
		assertFalse(ints.contains(7));
		assertTrue(ints.contains(14));
		assertTrue(longs.remove(7000000000L));
		assertTrue(longs.contains(14000000000L));
		assertFalse(longs.contains(7000000000L));

		long intSum = 0, longSum = 0;
		for (IntIterator it = ints.iterator(); it.hasNext();) intSum += it.next();
		// Dividing i * 7000000000 by 1000000000 gives 7i, so the long sum matches the int sum.
		for (LongIterator it = longs.iterator(); it.hasNext();) longSum += it.next() / 1000000000L;
		// Multiples 7i for i = 0..29 sum to 7 * 435; removing 7 subtracts 7.
		assertEquals(7 * 435 - 7, intSum);
		assertEquals(7 * 435 - 7, longSum);

		byte[] buf = new byte[ints.length()];
		ints.write(buf, 0);
		IntHashSet ints2 = new IntHashSet();
		ints2.read(buf, 0);
		assertEquals(29, ints2.size());
		// 203 = 7 * 29 is the largest element and must survive the round trip.
		assertTrue(ints2.contains(203));
		buf = new byte[longs.length()];
		longs.write(buf, 0);
		LongHashSet longs2 = new LongHashSet();
		longs2.read(buf, 0);
		assertEquals(29, longs2.size());
		assertTrue(longs2.contains(203000000000L));
	}
}
