/*
 * Maps long keys to object values by separate chaining. The table is a power-of-two array of
 * buckets, each holding parallel key and value arrays, and a sizes array gives how many leading
 * slots of each bucket are live. Every lookup hashes the key with hash, masks it to a bucket with
 * indexFor and scans only the first sizes[i] slots, so data beyond that count is ignored. put
 * appends to a bucket and grows it by about half when it is full; once totalSize passes threshold,
 * resize and transfer double the bucket array. The iterator walks the live arrays in bucket order.
 */
package myutils.storage.map;

import java.util.Arrays;

import myutils.MathUtils;
import myutils.storage.LongValuePairIterable;
import myutils.storage.LongValuePairIterator;
import myutils.tuple.pair.FastIntPair;

/**
 * Map storing values with long keys.
 *
 * @param <V> type of the stored values
 */
public final class LongKeyHashMap<V> implements LongValuePairIterable<V> {
	/**
	 * Bucket array; a slot stays null until a key first hashes there, and cleared buckets keep
	 * their arrays for reuse.
	 */
	private EntryTable<V>[] table;
	/**
	 * Live entry count per bucket, parallel to table; this count, not the bucket array length,
	 * bounds every scan.
	 */
	private int[] sizes;
	private final float loadFactor;
	/**
	 * Entry count above which put doubles the table, e.g. 1024 buckets * 0.75 gives 768, so the
	 * 769th entry triggers a resize to 2048.
	 */
	private int threshold;
	private int totalSize;

	private final int entryInitialCapacity;

	public LongKeyHashMap(int initialCapacity, int entryInitialCapacity, float loadFactor) {
		// indexFor masks with length - 1, which reaches every bucket only when the length is a
		// power of two; resize keeps this by doubling.
		initialCapacity = MathUtils.smallestPowerOfTwoGreaterOrEqualTo(initialCapacity);
		table = allocEntryHashTable(initialCapacity);
		sizes = new int[initialCapacity];
		this.loadFactor = loadFactor;
		threshold = (int) (initialCapacity * loadFactor);
		this.entryInitialCapacity = entryInitialCapacity;
	}

	public LongKeyHashMap(int initialCapacity) {
		this(initialCapacity, 4, 0.75F);
	}

	public LongKeyHashMap() {
		this(1024);
	}

	/**
	 * Copies each bucket array so the two maps can change independently; the stored values are
	 * shared, since Arrays.copyOf copies references.
	 */
	public LongKeyHashMap(LongKeyHashMap<V> map) {
		sizes = Arrays.copyOf(map.sizes, map.sizes.length);
		table = Arrays.copyOf(map.table, map.table.length);
		if (table != null) {
			final int length = map.table.length;
			for (int i = 0; i < length; i++) {
				final EntryTable<V> entry = map.table[i];
				table[i] = entry == null ? null : new EntryTable<V>(entry, entry.length());
			}
		}
		this.loadFactor = map.loadFactor;
		this.threshold = map.threshold;
		this.totalSize = map.totalSize;
		this.entryInitialCapacity = map.entryInitialCapacity;
	}

	public boolean isEmpty() {
		return totalSize == 0;
	}

	public int size() {
		return totalSize;
	}

	public int capacity() {
		return table.length;
	}

	/**
	 * Counts buckets holding more than one entry, not colliding keys: a bucket with three keys
	 * adds one.
	 */
	public int conflicts() {
		int conf = 0;
		final int mapSize = table.length;
		for (int i  = 0; i < mapSize; i++) {
			if (sizes[i] > 1) {
				conf++;
			}			
		}
		return conf;
	}

	public boolean containsKey(long key) {
		final int hashCode = hash(key);
		final int i = indexFor(hashCode, table.length);
		final int size = sizes[i];
		if (size > 0) {
			final EntryTable<V> t = table[i];
			for (int j = 0; j < size; j++) {
				if (t.keys[j] == key) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean containsKeyValue(long key, V value) {
		final int hashCode = hash(key);
		final int i = indexFor(hashCode, table.length);
		final int size = sizes[i];
		if (size > 0) {
			final EntryTable<V> t = table[i];
			for (int j = 0; j < size; j++) {
				if (t.keys[j] == key) {
					final Object v = t.values[j];
					// Null-safe equality: a null value matches only a stored null, otherwise
					// equals decides.
					if (value == null && v == null || value != null && value.equals(v)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public void put(long key, V value) {
		final int hashCode = hash(key);
		final int i = indexFor(hashCode, table.length);
		final int size = sizes[i];
		EntryTable<V> t = table[i];
		// First use of this bucket, so there is nothing to scan and the key goes into a fresh
		// bucket.
		if (t == null) {
			t = new EntryTable<V>(entryInitialCapacity);
			table[i] = t;
		} else {
			for (int k = 0; k < size; k++) {
				if (t.keys[k] == key) {
					// The key already exists, so its value is replaced in place and no count
					// changes, which means no resize can follow.
					t.values[k] = value;
					return;
				}
			}
		}
		// The bucket is full, so it is copied into a larger one, e.g. 4 slots become 6.
		if (size == t.length()) {
			final int newLength = increaseEntryLength(size);
			t = new EntryTable<V>(t, newLength);
			table[i] = t;
		}
		t.keys[size] = key;
		t.values[size] = value;
		sizes[i]++;
		totalSize++;
		// Growth is checked after the insert, so the table briefly holds threshold + 1 entries.
		if (totalSize > threshold) {
			resize(2 * table.length);
		}
	}

	/**
	 * Returns null both for a missing key and for a key stored with null; containsKey tells them
	 * apart.
	 */
	public V get(long key) {
		final int hashCode = hash(key);
		final int i = indexFor(hashCode, table.length);
		final int size = sizes[i];
		if (size > 0) {
			final EntryTable<V> t = table[i];
			if (t != null) {
				for (int k = 0; k < size; k++) {
					if (t.keys[k] == key) {
						return t.values[k];
					}
				}
			}
		}
		return null;
	}

	public V remove(long key) {
		final int hashCode = hash(key);
		final int index = indexFor(hashCode, table.length);
		final int size = sizes[index];
		if (size > 0) {
			final EntryTable<V> t = table[index];
			if (t != null) {
				for (int k = 0; k < size; k++) {
					if (t.keys[k] == key) {
						final V r = t.values[k];
						// Moves the bucket's last entry into the freed slot so live entries stay
						// packed in the first sizes[index] slots; order within a bucket is not
						// kept.
						t.keys[k] = t.keys[size - 1];
						t.values[k] = t.values[size - 1];
						sizes[index]--;
						totalSize--;
						return r;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Only resets counts; bucket arrays stay allocated, and their old contents are hidden by the
	 * zero sizes.
	 */
	public void clear() {
		final int mapSize = table.length;
		for (int i = 0; i < mapSize; i++) {
			sizes[i] = 0;
		}
		totalSize = 0;
	}

	public void shrink() {
		this.clear();
		final int mapSize = table.length;
		for (int i = 0; i < mapSize; i++) {
			table[i] = null;
		}
		// After every bucket is nulled, the table is replaced by a single empty bucket; transfer
		// moves nothing because all sizes are zero.
		resize(1);
	}

	private void resize(int newCapacity) {
		final int oldCapacity = table.length;
		// Skips the work when the capacity is unchanged or negative, and stops growing once the
		// table reaches 1 << 30 buckets; threshold is then left as it is.
		if (newCapacity == oldCapacity || newCapacity < 0 || oldCapacity >= 1 << 30) {
			return;
		}
		final EntryTable<V>[] newTable = allocEntryHashTable(newCapacity);
		final int[] newSizes = new int[newCapacity];
		if (newCapacity > 0) {
			transfer(newTable, newSizes);
		}
		table = newTable;
		sizes = newSizes;
		threshold = (int) (newCapacity * loadFactor);
	}

	/**
	 * Rehashes every live entry into the new arrays, appending each one at position
	 * newSizes[newIndex], and nulls each old bucket once it is drained.
	 */
	private void transfer(final EntryTable<V>[] newTable, final int[] newSizes) {
		final int oldCapacity = table.length;
		final int numNewBuckets = newTable.length;
		for (int i = 0; i < oldCapacity; i++) {
			final int size = sizes[i];
			if (size > 0) {
				final EntryTable<V> oldEntry = table[i];
				for (int j = 0; j < size; j++) {
					final long key = oldEntry.keys[j];
					final V value = oldEntry.values[j];

					final int hashCode = hash(key);
					final int newIndex = indexFor(hashCode, numNewBuckets);

					final int newPosition = newSizes[newIndex];
					EntryTable<V> entry = newTable[newIndex];
					if (entry == null) {
						entry = new EntryTable<V>(entryInitialCapacity);
						newTable[newIndex] = entry;
					}
					if (newPosition == entry.length()) {
						final int newLength = increaseEntryLength(entry.length());
						entry = new EntryTable<V>(entry, newLength);
						newTable[newIndex] = entry;
					}
					entry.keys[newPosition] = key;
					entry.values[newPosition] = value;
					newSizes[newIndex]++;
				}
			}
			table[i] = null;
		}
	}

	public LongValuePairIterator<V> iterator() {
		return new LongKeyHashMapIterator<V>(this);
	}

	/** Returns index for hash code h. */
	private static final int indexFor(int h, int length) {
		return h & (length - 1);
	}

	/**
	 * Spreads the two int parts of the key, taken from FastIntPair.getFirst and getSecond, with
	 * shift-xor steps and then xors them together, so both parts affect the low bits that indexFor
	 * keeps.
	 */
	private static final int hash(long k) {
		int h = FastIntPair.getFirst(k);
		h ^= (h >>> 20) ^ (h >>> 12);
		h = h ^ (h >>> 7) ^ (h >>> 4);

		int h2 = FastIntPair.getSecond(k);
		h2 ^= (h2 >>> 20) ^ (h2 >>> 12);
		h ^= h2 ^ (h2 >>> 7) ^ (h2 >>> 4);
		return h;
	}

	/**
	 * Grows by half and by at least one: 4 gives 6, 1 gives 2 and 0 gives 1, so a zero
	 * entryInitialCapacity still makes room.
	 */
	private final int increaseEntryLength(final int currentLength) {
		int newLength = currentLength * 3 / 2;
		if (newLength <= currentLength) {
			newLength = currentLength + 1;
		}
		return newLength;
	}

	/**
	 * Formats the entries as {k1->v1, k2->v2} in iteration order, that is, by bucket index.
	 */
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		final LongValuePairIterator<V> iterator = this.iterator();
		sb.append("{");
		boolean start = true;
		while (iterator.hasNext()) {
			final long key = iterator.next();
			final V value = iterator.value();
			if (start) {
				start = false;
			} else {
				sb.append(", ");
			}
			sb.append(key);
			sb.append("->");
			sb.append(value);
		}
		sb.append("}");
		return sb.toString();
	}

	/**
	 * Bucket holding keys and values in parallel arrays.
	 */
	private static final class EntryTable<V> {
		final long[] keys;
		final V[] values;

		public EntryTable(int length) {
			keys = new long[length];
			values = allocValues(length);
		}

		/**
		 * Java cannot create a generic array, so an Object array is cast to V[].
		 */
		private V[] allocValues(int length) {
			return (V[]) new Object[length];
		}

		/**
		 * Copies the first length slots and pads with zeros and nulls when length exceeds the
		 * source.
		 */
		public EntryTable(EntryTable<V> oTable, int length) {
			keys = java.util.Arrays.copyOf(oTable.keys, length);
			values = java.util.Arrays.copyOf(oTable.values, length);
		}

		public int length() {
			return this.keys.length;
		}

	}
	private EntryTable<V>[] allocEntryHashTable(final int length) {
		return new EntryTable[length];
	}

	private static final class LongKeyHashMapIterator<V> implements LongValuePairIterator<V> {

		private final LongKeyHashMap<V> map;
		/**
		 * Index of the current bucket; it equals table.length once iteration is done.
		 */
		private int entryIndex = 0;
		/**
		 * Starts at -1 so the first locate call moves it to slot 0.
		 */
		private int keyIndex = -1;
		private V lastValue = null;
		private EntryTable<V> currentEntry = null;

		/**
		 * locate positions the iterator on the first live entry. currentEntry is also set here
		 * because locate loads it only when it moves to another bucket, and bucket 0 may already
		 * hold entries.
		 */
		public LongKeyHashMapIterator(final LongKeyHashMap<V> map) {
			this.map = map;
			this.locate();
			if (this.entryIndex < map.table.length) {
				this.currentEntry = map.table[this.entryIndex];
			}
		}

		/**
		 * Advances one slot, and past the end of a bucket skips ahead to the next bucket with a
		 * nonzero size.
		 */
		private void locate() {
			this.keyIndex++;

			if (this.keyIndex >= map.sizes[this.entryIndex]) {
				this.keyIndex = 0;
				this.entryIndex++;

				final int mapLen = map.table.length;
				final int[] sizes = map.sizes;
				while (this.entryIndex < mapLen && sizes[this.entryIndex] == 0) {
					this.entryIndex++;
				}
				if (this.entryIndex < mapLen) {
					this.currentEntry = map.table[this.entryIndex];
				}
			}
		}

		/**
		 * Reads the key at the current position and saves its value for value() before advancing,
		 * so value() refers to the key last returned.
		 */
		public long next() {
			final long key = this.currentEntry.keys[this.keyIndex];
			this.lastValue = this.currentEntry.values[this.keyIndex];
			this.locate();
			return key;
		}

		public boolean hasNext() {
			return this.entryIndex < map.table.length && this.keyIndex < map.sizes[this.entryIndex];
		}

		public V value() {
			return this.lastValue;
		}

	}

}
