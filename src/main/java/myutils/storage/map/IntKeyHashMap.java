package myutils.storage.map;

import java.util.Arrays;

import myutils.MathUtils;
import myutils.storage.IntValuePairIterable;
import myutils.storage.IntValuePairIterator;
import myutils.tuple.pair.FastIntPair;

/**
 * A hash map from integers to objects.
 * 
 * 
 * @param <V>
 *            Value type
 * 
 */
public final class IntKeyHashMap<V> implements IntValuePairIterable<V> {
	// Hash table
	private EntryTable<V>[] table;

	// Size of every position in the hash table.
	private int[] sizes;

	// The load factor to resize the table
	private final float loadFactor;

	// Size at which a resize should be commited.
	private int threshold;

	// The total number of key, value pairs
	private int totalSize;

	// The initial capacity of every entry 
	private final int entryInitialCapacity;
	
	public IntKeyHashMap(int capacity, int entryInitialCapacity, float loadFactor) {
		// indexFor masks with length - 1, which reaches every slot only when the length is a power
		// of two.
		capacity = MathUtils.smallestPowerOfTwoGreaterOrEqualTo(capacity);
		table = allocEntryHashTable(capacity);
		sizes = new int[capacity];
		this.loadFactor = loadFactor;
		// With the defaults this is 1024 * 0.75 = 768, so the 769th distinct key doubles the
		// table.
		threshold = (int) (capacity * loadFactor);
		this.entryInitialCapacity = entryInitialCapacity;
	}
	 
	public IntKeyHashMap(int capacity) {
		this(capacity, 4, 0.75F);
	}

	public IntKeyHashMap() {
		this(1024);
	}
	
	public IntKeyHashMap(IntKeyHashMap<V> toCopy) {
		// The entry arrays are copied so that later puts and removes on either map do not touch
		// the other. The value objects themselves are shared.
		sizes = Arrays.copyOf(toCopy.sizes, toCopy.sizes.length);
		table = Arrays.copyOf(toCopy.table, toCopy.table.length);
		if (table != null) {
			final int len = toCopy.table.length;
			for (int a = 0; a < len; a++) {
				final EntryTable<V> o = toCopy.table[a];
				this.table[a] = o == null ? null : new EntryTable<V>(o, o.length());
			}
		}
		loadFactor = toCopy.loadFactor;
		threshold = toCopy.threshold;
		totalSize = toCopy.totalSize;
		entryInitialCapacity = toCopy.entryInitialCapacity;
	}
	
	/**
	 * @return True if the map is empty
	 */
	public boolean isEmpty() {
		return totalSize == 0;
	}

	/**
	 * @return The number of key, value pairs
	 */
	public int size() {
		return totalSize;
	}

	/**
	 * @return The current capacity
	 */
	public int capacity() {
		return table.length;
	}

	/**
	 * @return Zero if there isn't collisions. Otherwise, returns the number of
	 *         collisions.
	 */
	public int conflicts() {
		int conflicts = 0;
		final int len = table.length;
		for (int a = 0; a < len; a++)
			if (sizes[a] > 1)
				++conflicts;
		return conflicts;
	}

	/**
	 * @param key
	 *            Key to check
	 * @return True if key is in the array and false otherwise
	 */
	public boolean containsKey(int key) {
		// Only the first sizes[index] pairs of a slot are live. Later positions may hold stale
		// keys after remove or clear.
		final int index = indexFor(hash(key), table.length);
		final int size = sizes[index];
		if (size > 0) {
			final EntryTable<V> entry = table[index];
			for (int a = 0; a < size; ++a)
				if (entry.keys[a] == key)
					return true;
		}
		return false;
	}
	
	/**
	 * @param key
	 *            Key to check
	 * @return True if key is in the array and the value is the same and false
	 *         otherwise
	 */
	public boolean containsKeyValue(int key, V value) {
		final int index = indexFor(hash(key), table.length);
		final int size = sizes[index];
		if (size > 0) {
			final EntryTable<V> entry = table[index];
			for (int a = 0; a < size; ++a)
				if (entry.keys[a] == key) {
					final Object valToCon = entry.values[a];
					if ((value == null && valToCon == null)
							|| (value != null && value.equals(valToCon)))
						return true;
				}
		}
		return false;
	}

	/**
	 * 
	 * @param key
	 *            Key to identify the value
	 * @param value
	 *            Value to put in the map
	 */
	public void put(final int key, final V value) {
		final int index = indexFor(hash(key), table.length);

		// Dealing with the table
		final int size = sizes[index];
		EntryTable<V> entry = table[index];

		if (entry == null)
			table[index] = entry = new EntryTable<V>(entryInitialCapacity);
		else {
			// A key that is already present only has its value replaced, and the counts stay
			// unchanged.
			for (int a = 0; a < size; ++a)
				if (entry.keys[a] == key) {
					entry.values[a] = value;
					return;
				}
		}

		// The entry is full when size equals its length. For example, 4 pairs grow to room for 6.
		if (size == entry.length())
			table[index] = (entry = new EntryTable<V>(entry, increaseEntryLength(size)));

		entry.keys[size] = key;
		entry.values[size] = value;

		sizes[index]++;
		totalSize++;

		// The check runs after the insert, so the table doubles once totalSize first exceeds
		// threshold.
		if (totalSize > threshold) {
			resize(table.length * 2);
		}
	}

	/**
	 * @param key
	 *            Object to get the value
	 * @return The value for the key (pair)
	 */
	public V get(final int key) {
		final int index = indexFor(hash(key), table.length);

		// Dealing with the table
		final int size = sizes[index];
		if (size > 0) {
			final EntryTable<V> entry = table[index];
			if (entry != null)
				for (int a = 0; a < size; ++a)
					if (entry.keys[a] == key)
						return entry.values[a];
		}

		return null;
	}

	/**
	 * @param key
	 *            Object to remove
	 * @return The removed value for the key (pair)
	 */
	public V remove(final int key) {
		final int index = indexFor(hash(key), table.length);

		// Dealing with the table
		final int size = sizes[index];
		if (size > 0) {
			final EntryTable<V> entry = table[index];
			if (entry != null)
				for (int a = 0; a < size; ++a)
					if (entry.keys[a] == key) {
						final V value = (entry.values[a]);

						// The last live pair moves into the freed position, so order within a slot
						// is not kept. When the match is the last pair, it is copied onto itself.
						entry.keys[a] = entry.keys[size - 1];
						entry.values[a] = entry.values[size - 1];
						sizes[index]--;
						totalSize--;

						return value;
					}
		}

		return null;
	}

	/**
	 * Clears the table but it keeps the current capacity. In order to reduce
	 * memory consumption, please consider using the {@link #shrink()} method.
	 */
	public void clear() {
		// Only the counts are reset. The entry arrays stay allocated and are reused by later puts.
		for (int a = 0; a < table.length; a++)
			sizes[a] = 0;
		totalSize = 0;
	}

	/**
	 * Clears the table and reduces it to the minimum possible capacity.
	 */
	public void shrink() {
		// After resize(1) the threshold is (int) (1 * 0.75) = 0, so the first put doubles the
		// table to 2.
		clear();
		for (int a = 0; a < table.length; a++)
			table[a] = null;
		resize(1);
	}

	/**
	 * Resizes the hash table
	 * 
	 * @param newCapacity
	 *            The new capacity for the table
	 */
	private void resize(int newCapacity) {
		final int oldCapacity = table.length;
		// Doubling stops once the table has 2^30 slots, because a further doubling would overflow
		// int. Beyond that, slots only grow longer.
		if (newCapacity == oldCapacity || newCapacity < 0
				|| oldCapacity >= (1 << 30))
			return;

		final EntryTable<V>[] newTable = allocEntryHashTable(newCapacity);
		final int[] newSizes = new int[newCapacity];

		if (newCapacity > 0)
			transfer(newTable, newSizes);

		table = newTable;
		sizes = newSizes;
		threshold = (int) (newCapacity * loadFactor);
	}

	@SuppressWarnings("unchecked")
	private EntryTable<V>[] allocEntryHashTable(int size) {
		return new IntKeyHashMap.EntryTable[size];
	}
	
	/**
	 * Transfers the old items to a new table
	 * 
	 * @param newTables
	 *            The new table
	 * @param newSizes
	 *            The sizes of every position in the new table
	 */
	private void transfer(final EntryTable<V>[] newTables, final int[] newSizes) {
		final int oldCapacity = table.length;
		final int newCapacity = newTables.length;
		final int initEntrySize = entryInitialCapacity;
		
		// Each old slot is set to null once its pairs are moved, so the old table gives up its
		// entries as the copy proceeds.
		for (int a = 0; a < oldCapacity; a++) {
			final int size = sizes[a];
			if (size > 0) {
				final EntryTable<V> oldEntry = table[a];
				for (int b = 0; b < size; b++) {
					final int key = oldEntry.keys[b];
					final V value = oldEntry.values[b];

					final int newIndex = indexFor(hash(key), newCapacity);
					// newSize is read before the entry may be replaced. The grown copy keeps the
					// first newSize pairs, so writing at newSize stays valid.
					final int newSize = newSizes[newIndex];
					
					EntryTable<V> newEntry = newTables[newIndex];
					if (newEntry == null) {
						newTables[newIndex] = newEntry = new EntryTable<V>(initEntrySize);
					}
					if (newSize == newEntry.length()) {
						newTables[newIndex] = (newEntry = new EntryTable<V>(newEntry, increaseEntryLength(newEntry.length())));
					}

					newEntry.keys[newSize] = key;
					newEntry.values[newSize] = value;

					newSizes[newIndex]++;
				}
			}

			// Removing the reference
			table[a] = null;
		}
	}

	@Override
	public IntValuePairIterator<V> iterator() {
		return new IntKeyHashMapIterator<V>(this);
	}
	
	private static final int indexFor(final int h, final int length) {
		return h & (length - 1);
	}

	private static final int hash(final int key) {
		// Both parts from FastIntPair are mixed, and the shifts fold high bits into low bits. This
		// matters because indexFor keeps only the low bits.
		final int first = FastIntPair.getFirst(key);
		final int firstMix = first ^ (first >>> 20) ^ (first >>> 12);
		final int firstHash = firstMix ^ (firstMix >>> 7) ^ (firstMix >>> 4);
		final int second = FastIntPair.getSecond(key);
		final int secondMix = second ^ (second >>> 20) ^ (second >>> 12);
		final int secondHash = secondMix ^ (secondMix >>> 7) ^ (secondMix >>> 4);
		return firstHash ^ secondHash; 
	}
	
	private final int increaseEntryLength(int length) {
		// The entry grows by half, and by at least one. Examples: 4 gives 6, 1 gives 2, and 0
		// gives 1.
		int newLength = (3 * length) / 2;
		if (newLength <= length)
			newLength = length + 1;
		return newLength;
	}

	private static final class EntryTable<V> {
		
		final int[] keys;

		final V[] values;
		
		public EntryTable(int length) {
			keys = new int[length];
			values = allocValues(length);
		}
		
		@SuppressWarnings("unchecked")
		private V[] allocValues(int length) {
			return (V[]) new Object[length];
		}
		
		/**
		 * A longer copy is padded with 0 keys and null values. These lie past the live count and
		 * are not read.
		 */
		public EntryTable(EntryTable<V> entry, int length) {
			keys = Arrays.copyOf(entry.keys, length);
			values = Arrays.copyOf(entry.values, length);
		}
		
		public int length() {
			return keys.length;
		}
	}
	
	private static final class IntKeyHashMapIterator<V> implements IntValuePairIterator<V> {

		private final IntKeyHashMap<V> map;

		private int entryIndex = 0; // Index of the entry

		/**
		 * keyIndex starts at -1 so that the first locate lands on position 0.
		 */
		private int keyIndex = -1;

		private V lastValue = null;

		private EntryTable<V> currentEntry = null;

		public IntKeyHashMapIterator(final IntKeyHashMap<V> m) {
			this.map = m;
			// If slot 0 is non-empty, locate stays there without setting currentEntry, so it is
			// set here.
			locate(); // will move to the first valid position
			if (entryIndex < m.table.length)
				currentEntry = m.table[entryIndex];
		}

		/**
		 * Updates the position to an element in the map.
		 */
		private void locate() {		
			++keyIndex;
			// Passing a slot's live count jumps to the next non-empty slot. entryIndex equal to
			// the table length marks the end.
			if (keyIndex >= map.sizes[entryIndex]) {
				keyIndex = 0;
				++entryIndex;
				final int length = map.table.length;
				final int[] sizes = map.sizes;
				while (entryIndex < length && sizes[entryIndex] == 0)
					++entryIndex;
				if (entryIndex < length)
					currentEntry = map.table[entryIndex];
			}
		}

		@Override
		public int next() {
			// next must only follow a true hasNext. It keeps the value for value() and then
			// advances.
			final int key = currentEntry.keys[keyIndex];
			lastValue = currentEntry.values[keyIndex];
			locate();
			return key;
		}

		@Override
		public boolean hasNext() {
			return entryIndex < map.table.length
					&& keyIndex < map.sizes[entryIndex];
		}

		@Override
		public V value() {
			return lastValue;
		}
	}
	
	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		final IntValuePairIterator<V> iter = iterator();
		b.append("{");
		boolean first = true;
		while (iter.hasNext()) {
			final int key = iter.next();
			final V val = iter.value();
			if (first)
				first = false;
			else
				b.append(", ");
			b.append(key);
			b.append("->");
			b.append(val);			
		}
		b.append("}");
		return b.toString();			
	}
}
