/*
 * Maps keys to values through an array of buckets, where each bucket holds parallel key and value
 * arrays plus a fill count, and keys match by reference identity rather than by equals. A key's
 * bucket comes from masking its hash code with the table length, so the table length is kept a
 * power of two. put appends to a bucket and grows that bucket by half when it is full. Once the
 * element count passes capacity times the load factor, put doubles the whole table through resize
 * and transfer. The nested iterator walks non-empty buckets in index order, returning each key
 * from next and its value from value.
 */
package myutils.storage.map;

import myutils.MathUtils;
import myutils.storage.PairIterable;
import myutils.storage.PairIterator;

public class UserHashMap<K, V> implements PairIterable<K, V> {
	/**
	 * Buckets are created on first put; a null slot and a slot with size 0 both mean an empty
	 * bucket.
	 */
	private EntryTable<K, V> table[];
	private final float loadFactor;
	/**
	 * Element count that, once exceeded, doubles the table: with the defaults, 1024 * 0.75 gives
	 * 768, so the 769th distinct key triggers a resize.
	 */
	private int threshold;
	private int totalSize; // total elements in map
	/**
	 * Starting array length of each newly created bucket, both in put and during rehashing.
	 */
	private final int entryInitialCapacity;

	public UserHashMap(int capacity, int entryInitialCapacity, float loadFactor) {
		// Rounding up keeps indexFor's bit mask valid; for example, a request of 1000 becomes
		// 1024.
		capacity = MathUtils.smallestPowerOfTwoGreaterOrEqualTo(capacity);
		table = allocEntryHashTable(capacity);
		this.loadFactor = loadFactor;
		threshold = (int) (capacity * loadFactor);
		this.entryInitialCapacity = entryInitialCapacity;
	}

	public UserHashMap(int capacity) {
		this(capacity, 4, 0.75f);
	}

	public UserHashMap() {
		this(1024);
	}

	public UserHashMap(UserHashMap<K, V> m) {
		int l = m.table.length;
		table = allocEntryHashTable(l);

		for (int i = 0; i < l; i++) {
			EntryTable<K, V> t = m.table[i];
			if (t != null) {
				// Each bucket is copied into fresh arrays of the same capacity, so later puts or
				// removes on either map leave the other's buckets alone; the key and value objects
				// themselves are shared.
				table[i] = new EntryTable<K, V>(t, t.capacity());
			}
		}

		this.loadFactor = m.loadFactor;
		this.threshold = m.threshold;
		this.totalSize = m.totalSize;
		this.entryInitialCapacity = m.entryInitialCapacity;
	}

	public final boolean isEmpty() {
		return totalSize == 0;
	}

	public final int size() {
		return totalSize;
	}

	public final int capacity() {
		return table.length;
	}

	/**
	 * Counts buckets holding more than one entry, not the number of colliding entries.
	 */
	public int conflicts() {
		int l = table.length;
		int c = 0;
		for (int i = 0; i < l; i++) {
			EntryTable<K, V> t = table[i];
			if (t != null && t.size > 1) {
				c++;
			}
		}
		return c;
	}

	public final boolean containsKey(K key) {
		if (key == null) {
			throw new NullPointerException();
		}

		final int pos = indexFor(hash(key), table.length);
		EntryTable<K, V> t = table[pos];
		if (t != null && t.size > 0) {
			final int s = t.size;
			final Object keys[] = t.keys;
			for (int i = 0; i < s; i++) {
				// Matching is by ==, so an equal but distinct key object is not found even though
				// it hashes to this bucket.
				if (keys[i] == key) {
					return true;
				}
			}
		}
		return false;
	}

	public final boolean containsKeyValue(K key, V value) {
		if (key == null) {
			throw new NullPointerException();
		}

		final int pos = indexFor(hash(key), table.length);
		EntryTable<K, V> t = table[pos];
		if (t != null && t.size > 0) {
			final Object keys[] = t.keys;
			final Object values[] = t.values;
			final int s = t.size;
			for (int i = 0; i < s; i++) {
				if (key == keys[i]) {
					V v = (V) values[i];
					// Values, unlike keys, compare with equals, and a null argument matches a
					// stored null.
					if ((value == null && v == null)
							|| (value != null && value.equals(v))) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public final void put(K key, V value) {
		if (key == null) {
			throw new NullPointerException();
		}

		final int pos = indexFor(hash(key), table.length);
		EntryTable<K, V> t = table[pos];
		int curs = 0;
		if (t == null) {
			t = new EntryTable<K, V>(entryInitialCapacity);
			table[pos] = t;
		} else {
			curs = t.size;
			Object keys[] = t.keys;
			for (int i = 0; i < curs; i++) {
				// An existing key only has its value replaced, leaving the counts and the
				// threshold check untouched.
				if (key == keys[i]) {
					t.values[i] = value;
					return;
				}
			}
		}
		// A full bucket is replaced by a larger copy because EntryTable's arrays are final; for
		// example, a bucket of capacity 4 grows to 6.
		if (curs == t.capacity()) {
			int nl = increaseEntryLength(curs);
			EntryTable<K, V> nt = new EntryTable<K, V>(t, nl);
			table[pos] = nt;
			t = nt;
		}
		t.keys[curs] = key;
		t.values[curs] = value;
		t.size++;
		totalSize++;

		if (totalSize > threshold) {
			resize(table.length * 2);
		}
	}

	public final V get(K key) {
		if (key == null) {
			throw new NullPointerException();
		}

		final int pos = indexFor(hash(key), table.length);
		EntryTable<K, V> e = table[pos];
		if (e != null && e.size > 0) {
			final Object keys[] = e.keys;
			final Object values[] = e.values;
			final int s = e.size;
			for (int i = 0; i < s; i++) {
				if (key == keys[i]) {
					return (V) values[i];
				}
			}
		}
		return null;
	}

	public final V remove(K key) {
		if (key == null) {
			throw new NullPointerException();
		}

		final int pos = indexFor(hash(key), table.length);
		EntryTable<K, V> t = table[pos];

		if (t != null && t.size > 0) {
			final Object keys[] = t.keys;
			final Object values[] = t.values;
			final int s = t.size;
			for (int i = 0; i < s; i++) {
				if (key == keys[i]) {
					Object oldValue = values[i];
					// The last entry moves into the freed slot so the live entries stay in the
					// first size slots; order within a bucket is therefore not preserved.
					if (i < s - 1) {
						keys[i] = keys[s - 1];
						values[i] = values[s - 1];
					}
					t.size--;
					totalSize--;
					return (V) oldValue;
				}
			}
		}
		return null;
	}

	public final void clear() {
		for (int i = 0; i < table.length; i++) {
			if (table[i] != null) {
				// Only the fill counts reset; bucket arrays stay allocated and their old slots are
				// overwritten by later puts.
				table[i].size = 0;
			}
		}
		totalSize = 0;
	}

	public final void shrink() {
		clear();
		for (int i = 0; i < table.length; i++) {
			table[i] = null;
		}
		// Every slot is already null, so resizing to one bucket has nothing to move; when the
		// table changes, the threshold becomes (int) (1 * 0.75) = 0, so the next put doubles it to
		// 2 buckets.
		resize(1);
	}

	/**
	 * Rehashes the contents of this map into a new table of the given
	 * capacity and recomputes the threshold. Does nothing if the capacity is
	 * unchanged or negative, or if the current table already has 2^30 buckets.
	 *
	 * @param newCapacity
	 *            the new capacity, should be a power of two.
	 */
	private void resize(int newCapacity) {
		int oldCapacity = table.length;

		if (newCapacity == oldCapacity) {
			return;
		}
		if (newCapacity < 0) {
			return;
		}
		if (oldCapacity >= 1073741824) {
			return;
		}

		EntryTable<K, V> newTable[] = allocEntryHashTable(newCapacity);
		if (newCapacity > 0) {
			transfer(newTable);
		}
		table = newTable;
		threshold = (int) (newCapacity * loadFactor);
	}

	/*
	 * Transfers all entries from current table to newTable.
	 */
	private void transfer(EntryTable<K, V>[] newTable) {
		int l = table.length;
		int newCapacity = newTable.length;
		// Rehashed buckets start at the initial capacity rather than their old length and grow as
		// entries arrive.
		int newEntryCapacity = entryInitialCapacity;
		for (int i = 0; i < l; i++) {
			EntryTable<K, V> t = table[i];
			if (t != null && t.size > 0) {
				int ts = t.size;
				for (int j = 0; j < ts; j++) {
					K key = t.keys[j];
					V value = t.values[j];
					int pos = indexFor(hash(key), newCapacity);
					EntryTable<K, V> nt = newTable[pos];
					if (nt == null) {
						nt = new EntryTable<K, V>(newEntryCapacity);
						newTable[pos] = nt;
					}
					if (nt.size == nt.capacity()) {
						int nc = increaseEntryLength(nt.capacity());
						EntryTable<K, V> n = new EntryTable<K, V>(nt, nc);
						newTable[pos] = n;
						nt = n;
					}
					int ns = nt.size;
					nt.keys[ns] = key;
					nt.values[ns] = value;
					nt.size++;
				}
			}
			// Each old bucket is released as soon as its entries have been moved.
			table[i] = null;
		}
	}

	public final PairIterator<K, V> iterator() {
		return new UserHashMapIterator<K, V>(this);
	}

	private static final int indexFor(int hash, int length) {
		// Masking equals hash modulo length only for power-of-two lengths; for example, hash 37
		// with 16 buckets gives 37 & 15 = 5, and negative hash codes also land in range.
		return hash & (length - 1);
	}

	public int hash(K key) {
		// hashCode is used directly, with no bit spreading, so only its low bits choose the
		// bucket.
		return key.hashCode();
	}

	private final int increaseEntryLength(int currCapacity) {
		// Grows by half with a floor of one extra slot: 4 becomes 6, but 1 gives 1 * 3 / 2 = 1 and
		// is raised to 2.
		int len = currCapacity * 3 / 2;
		if (len <= currCapacity) {
			len = currCapacity + 1;
		}
		return len;
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		PairIterator<K, V> i = iterator();
		b.append("{");
		for (boolean first = true; i.hasNext();) {
			K k = i.next();
			V v = i.value();
			if (first) {
				first = false;
			} else {
				b.append(", ");
			}
			b.append(k);
			b.append("->");
			b.append(v);
		}
		b.append("}");
		return b.toString();
	}

	/*
	 * awkward code to work around for the fact that
	 * "new EntryTable<K,V>[newCapaticy]" is not allowed by java, as generics
	 * and arrays do not play well together
	 */
	private EntryTable<K, V>[] allocEntryHashTable(int newCapacity) {
		return (UserHashMap.EntryTable<K, V>[]) new EntryTable[newCapacity];
	}

	/**
	 * One bucket: parallel key and value arrays whose first size slots are live.
	 */
	private static final class EntryTable<K, V> {
		int size = 0;
		final K keys[];
		final V values[];

		public EntryTable(int initialCapacity) {
			keys = allocKeys(initialCapacity);
			values = allocValues(initialCapacity);
		}

		private K[] allocKeys(int initialCapacity) {
			return (K[]) new Object[initialCapacity];
		}

		private V[] allocValues(int initialCapacity) {
			return (V[]) new Object[initialCapacity];
		}

		/**
		 * Copies only the live prefix; newCapacity must be at least copyFrom.size, or arraycopy
		 * throws.
		 */
		public EntryTable(EntryTable<K, V> copyFrom, int newCapacity) {
			keys = allocKeys(newCapacity);
			values = allocValues(newCapacity);
			size = copyFrom.size;
			System.arraycopy(copyFrom.keys, 0, keys, 0, size);
			System.arraycopy(copyFrom.values, 0, values, 0, size);
		}

		public int capacity() {
			return keys.length;
		}
	}

	private static final class UserHashMapIterator<K, V> implements
			PairIterator<K, V> {
		private final UserHashMap<K, V> map;
		/**
		 * entryIndex is the bucket being read and keyIndex the next slot in it; entryIndex
		 * reaching the table length means iteration is over.
		 */
		private int entryIndex = 0;
		private int keyIndex = 0;
		private V lastValue = null;
		private EntryTable<K, V> currentEntry = null;

		public UserHashMapIterator(UserHashMap<K, V> map) {
			this.map = map;
			final int l = map.table.length;
			while (entryIndex < l
					&& (map.table[entryIndex] == null || map.table[entryIndex].size == 0)) {
				entryIndex++;
			}
			if (entryIndex < l) {
				currentEntry = map.table[entryIndex];
			}
		}

		private void locate() {
			keyIndex++;
			// After a bucket's last slot, skip to the next non-empty bucket; if none remains,
			// entryIndex stops at the table length and hasNext turns false.
			if (keyIndex >= currentEntry.size) {
				keyIndex = 0;
				entryIndex++;
				final int l = map.table.length;
				while (entryIndex < l
						&& (map.table[entryIndex] == null || map.table[entryIndex].size == 0)) {
					entryIndex++;
				}
				if (entryIndex < l) {
					currentEntry = map.table[entryIndex];
				}
			}
		}

		public K next() {
			K key = currentEntry.keys[keyIndex];
			// The value is cached before locate moves the cursor, so value() reports the partner
			// of the key just returned.
			lastValue = currentEntry.values[keyIndex];
			locate();
			return key;
		}

		public boolean hasNext() {
			return entryIndex < map.table.length;
		}

		public V value() {
			return lastValue;
		}
	}
}
