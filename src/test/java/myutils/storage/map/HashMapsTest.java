/*
 * Exercises the hash maps keyed by int, long and user objects. Each map starts at capacity 2 and
 * is filled through repeated resizes, then checked for put-replace, get, remove, containment and
 * iteration with the matching pair iterators. The int-to-int and long-to-long maps are
 * round-tripped through a byte buffer. The maps and sets built with a zero second constructor
 * argument must still store and find their keys once they resize.
 */
package myutils.storage.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import myutils.storage.IntPairIterator;
import myutils.storage.IntValuePairIterator;
import myutils.storage.LongPairIterator;
import myutils.storage.LongValuePairIterator;
import myutils.storage.PairIterator;
import myutils.storage.set.IntHashSet;
import myutils.storage.set.LongHashSet;

public class HashMapsTest {

	@Test
	public void mapsPutGetRemoveAndIterateThroughResize() {
		IntKeyHashMap<String> ik = new IntKeyHashMap<>(2);
		LongKeyHashMap<String> lk = new LongKeyHashMap<>(2);
		IntToIntHashMap ii = new IntToIntHashMap(2);
		LongToLongHashMap ll = new LongToLongHashMap(2);
		UserHashMap<String, Integer> u = new UserHashMap<>(2);
		String[] keys = new String[40];
		for (int i = 0; i < 40; i++) {
			keys[i] = "k" + i;
			ik.put(i, "v" + i);
			// Multiplying by 1000000007 pushes the long keys well past int range.
			lk.put(i * 1000000007L, "v" + i);
			ii.put(i, -i);
			ll.put(-i, i * 1000000007L);
			u.put(keys[i], i);
		}
		// Putting an existing key replaces its value, so the size stays at 40.
		ik.put(3, "three");
		assertEquals(40, ik.size());
		// Holding 40 entries needs at least 64 slots.
		assertTrue(ik.capacity() >= 64);
		assertEquals("three", ik.get(3));
		assertNull(ik.get(40));
		assertEquals("v7", lk.get(7 * 1000000007L));
		assertEquals(-7, ii.get(7));
		// For a missing key, the int-to-int map returns -1, while the object-valued maps return
		// null.
		assertEquals(-1, ii.get(40));
		assertEquals(7 * 1000000007L, ll.get(-7));
		assertEquals(Integer.valueOf(7), u.get(keys[7]));
		// A new String that equals "k7" but is a different object is not found, so lookups in this
		// map depend on the key object itself, not on equals.
		assertNull(u.get(new String("k7")));

		assertEquals("v5", ik.remove(5));
		assertNull(ik.remove(5));
		assertEquals("v5", lk.remove(5 * 1000000007L));
		assertEquals(-5, ii.remove(5));
		assertEquals(5 * 1000000007L, ll.remove(-5));
		assertEquals(Integer.valueOf(5), u.remove(keys[5]));
		assertFalse(ii.containsKey(5));
		assertTrue(lk.containsKeyValue(6 * 1000000007L, "v6"));

		long ikKeys = 0, lkKeys = 0, iiValues = 0, llValues = 0, uValues = 0;
		for (IntValuePairIterator<String> it = ik.iterator(); it.hasNext();) {
			int k = it.next();
			assertEquals(k == 3 ? "three" : "v" + k, it.value());
			ikKeys += k;
		}
		for (LongValuePairIterator<String> it = lk.iterator(); it.hasNext(); it.next()) lkKeys++;
		for (IntPairIterator it = ii.iterator(); it.hasNext(); iiValues += it.value()) it.next();
		// The long values are i * 1000000007, so dividing by that number recovers i.
		for (LongPairIterator it = ll.iterator(); it.hasNext(); llValues += it.value() / 1000000007L) it.next();
		for (PairIterator<String, Integer> it = u.iterator(); it.hasNext(); uValues += it.value()) it.next();
		// Keys 0..39 sum to 780; removing key 5 leaves 775.
		assertEquals(780 - 5, ikKeys);
		assertEquals(39, lkKeys);
		assertEquals(-(780 - 5), iiValues);
		assertEquals(780 - 5, llValues);
		assertEquals(780 - 5, uValues);

		ik.shrink();
		assertTrue(ik.isEmpty());
		// After shrink the map is empty and has capacity 1.
		assertEquals(1, ik.capacity());
	}

	@Test
	public void serializableMapsRoundTrip() {
		IntToIntHashMap ii = new IntToIntHashMap(4);
		LongToLongHashMap ll = new LongToLongHashMap(4);
		for (int i = 1; i <= 9; i++) {
			ii.put(i * 31, i);
			ll.put(i * 5000000000L, -i);
		}
		// length() gives the serialized byte size. Writing and then reading at the same offset
		// must rebuild equal contents.
		byte[] buf = new byte[ii.length()];
		ii.write(buf, 0);
		IntToIntHashMap ii2 = new IntToIntHashMap();
		ii2.read(buf, 0);
		assertEquals(ii.toString(), ii2.toString());
		// The rebuilt map stays usable: a new key raises its size from 9 to 10.
		ii2.put(1000, 1);
		assertEquals(10, ii2.size());

		buf = new byte[ll.length()];
		ll.write(buf, 0);
		LongToLongHashMap ll2 = new LongToLongHashMap();
		ll2.read(buf, 0);
		assertEquals(ll.toString(), ll2.toString());
		assertEquals(-9, ll2.get(45000000000L));
	}

	@Test
	public void zeroEntryCapacityBucketsGrowOnResize() {
		// With 0 as the second constructor argument, three puts force growth, and every key must
		// still be found afterwards.
		IntKeyHashMap<String> ik = new IntKeyHashMap<>(2, 0, 0.75f);
		LongKeyHashMap<String> lk = new LongKeyHashMap<>(2, 0, 0.75f);
		IntToIntHashMap ii = new IntToIntHashMap(-1, 2, 0, 0.75f);
		LongToLongHashMap ll = new LongToLongHashMap(-1, 2, 0, 0.75f);
		UserHashMap<Integer, String> u = new UserHashMap<>(2, 0, 0.75f);
		IntHashSet is = new IntHashSet(2, 0, 0.75f);
		LongHashSet ls = new LongHashSet(2, 0, 0.75f);
		Integer[] keys = { 1000, 2000, 3000 };
		for (int k = 1; k <= 3; k++) {
			ik.put(k, "v" + k);
			lk.put(k, "v" + k);
			ii.put(k, 10 * k);
			ll.put(k, 10 * k);
			u.put(keys[k - 1], "v" + k);
			is.insert(k);
			ls.insert(k);
		}
		for (int k = 1; k <= 3; k++) {
			assertEquals("v" + k, ik.get(k));
			assertEquals("v" + k, lk.get(k));
			assertEquals(10 * k, ii.get(k));
			assertEquals(10 * k, ll.get(k));
			assertEquals("v" + k, u.get(keys[k - 1]));
			assertTrue(is.contains(k));
			assertTrue(ls.contains(k));
		}
	}
}
