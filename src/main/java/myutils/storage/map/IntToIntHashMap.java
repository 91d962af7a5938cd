package myutils.storage.map;

import java.util.Arrays;

import myutils.IOUtils;
import myutils.MathUtils;
import myutils.Serializable;
import myutils.storage.IntPairIterable;
import myutils.storage.IntPairIterator;
import myutils.tuple.pair.FastIntPair;

/**
 * A hash map from integers to integers. Calls to the nonexistant value will
 * return -1 or the value provided in the constructor.
 * 
 */
public final class IntToIntHashMap implements IntPairIterable, Serializable {
	// To non-existant value
	private final int nonExistentValue;

	// Hash table (one set of key->value per entry)
	private int[][] table;

	// Size of every position in the hash table.
	private int[] sizes;

	// The load factor to resize the table
	private final float loadFactor;

	// Size at which a resize should be commited.
	private int threshold;

	// The total number of integers pairs
	private int totalSize;

	// The initial capacity of every entry
	private final int entryInitialCapacity;

	/**
	 * get and remove return nonExistentValue for a missing key. A stored value equal to it cannot
	 * be told apart that way, so containsKey must be used instead.
	 */
	public IntToIntHashMap(int nonExistantValue, int capacity,
			int entryInitialCapacity, float loadFactor) {
		capacity = MathUtils.smallestPowerOfTwoGreaterOrEqualTo(capacity);
		// Each slot is a flat int array k0, v0, k1, v1 and so on. sizes counts pairs, so a slot
		// has 2 * sizes[i] live ints.
		table = new int[capacity][];
		sizes = new int[capacity];
		this.loadFactor = loadFactor;
		threshold = (int) (capacity * loadFactor);
		this.entryInitialCapacity = entryInitialCapacity;
		this.nonExistentValue = nonExistantValue;
	}

	public IntToIntHashMap(int nonExistantValue, int capacity) {
		this(nonExistantValue, capacity, 4, 0.75F);
	}

	public IntToIntHashMap(int capacity) {
		this(-1, capacity);
	}

	public IntToIntHashMap() {
		this(1024);
	}

	public IntToIntHashMap(IntToIntHashMap toCopy) {
		sizes = Arrays.copyOf(toCopy.sizes, toCopy.sizes.length);
		table = Arrays.copyOf(toCopy.table, toCopy.table.length);
		if (table != null) {
			final int len = toCopy.table.length;
			for (int a = 0; a < len; a++) {
				final int[] o = toCopy.table[a];
				// The slot arrays are copied so that the two maps do not share storage.
				this.table[a] = o == null ? null : Arrays.copyOf(o, o.length);
			}
		}
		loadFactor = toCopy.loadFactor;
		threshold = toCopy.threshold;
		totalSize = toCopy.totalSize;
		entryInitialCapacity = toCopy.entryInitialCapacity;
		nonExistentValue = toCopy.nonExistentValue;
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
		final int index = indexFor(hash(key), table.length);
		final int size = sizes[index];
		if (size > 0) {
			final int[] entry = table[index];
			// numBytes holds 2 * size ints. Keys sit at even positions and values at the odd
			// position after them.
			final int numBytes = size << 1;
			for (int a = 0; a < numBytes; a += 2)
				if (entry[a] == key)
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
	public boolean containsKeyValue(int key, int value) {
		final int index = indexFor(hash(key), table.length);
		final int size = sizes[index];
		if (size > 0) {
			final int[] entry = table[index];
			final int numBytes = size << 1;
			for (int a = 0; a < numBytes; a += 2)
				if (entry[a] == key && entry[a + 1] == value) {
					return true;
				}
		}
		return false;
	}

	/**
	 * Adds value to the map
	 * 
	 * @param key
	 *            Key to identify the value
	 * @param value
	 *            Value to put in the map
	 */
	public void put(final int key, final int value) {
		final int index = indexFor(hash(key), table.length);

		// Dealing with the table
		final int size = sizes[index];
		int[] entry = table[index];

		if (entry == null)
			table[index] = entry = new int[2 * entryInitialCapacity];
		else {
			final int numBytes = size << 1;
			for (int a = 0; a < numBytes; a += 2)
				if (entry[a] == key) {
					entry[a + 1] = value;
					return;
				}
		}

		int numBytes = size << 1;
		// The slot is full when its live ints fill the array. For example, 8 ints grow to 12,
		// which is room for 6 pairs.
		if (numBytes == entry.length) {
			table[index] = (entry = Arrays.copyOf(entry,
					increaseEntryLength(numBytes)));
		}

		entry[numBytes] = key;
		entry[numBytes + 1] = value;

		sizes[index]++;
		totalSize++;

		if (totalSize > threshold) {
			resize(table.length * 2);
		}
	}

	/**
	 * @param key
	 *            Object to get the value
	 * @return The value for the key (pair)
	 */
	public int get(final int key) {
		final int index = indexFor(hash(key), table.length);

		// Dealing with the table
		final int size = sizes[index];
		if (size > 0) {
			final int[] entry = table[index];
			if (entry != null) {
				final int numBytes = size << 1;
				for (int a = 0; a < numBytes; a += 2)
					if (entry[a] == key)
						return entry[a + 1];
			}
		}

		return nonExistentValue;
	}

	/**
	 * @param key
	 *            Object to remove
	 * @return The removed value for the key (pair)
	 */
	public int remove(final int key) {
		final int index = indexFor(hash(key), table.length);

		// Dealing with the table
		final int size = sizes[index];
		if (size > 0) {
			final int[] entry = table[index];
			if (entry != null) {
				final int numBytes = size << 1;
				for (int a = 0; a < numBytes; a += 2)
					if (entry[a] == key) {
						final int value = entry[a + 1];
						// The last live pair moves into the gap, so order within a slot is not
						// kept.
						entry[a] = entry[numBytes - 2];
						entry[a + 1] = entry[numBytes - 1];
						sizes[index]--;
						totalSize--;

						return value;
					}
			}
		}

		return nonExistentValue;
	}

	/**
	 * Clears the table but it keeps the current capacity. In order to reduce
	 * memory consumption, please consider using the {@link #shrink()} method.
	 */
	public void clear() {
		for (int a = 0; a < table.length; a++)
			sizes[a] = 0;
		totalSize = 0;
	}

	/**
	 * Clears the table and reduces it to the minimum possible capacity.
	 */
	public void shrink() {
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
		if (newCapacity == oldCapacity || newCapacity < 0
				|| oldCapacity >= (1 << 30))
			return;

		final int[][] newTable = new int[newCapacity][];
		final int[] newSizes = new int[newCapacity];

		if (newCapacity > 0)
			transfer(newTable, newSizes);

		table = newTable;
		sizes = newSizes;
		threshold = (int) (newCapacity * loadFactor);
	}

	/**
	 * Transfers the old items to a new table
	 * 
	 * @param newTables
	 *            The new table
	 * @param newSizes
	 *            The sizes of every position in the new table
	 */
	private void transfer(final int[][] newTables, final int[] newSizes) {
		final int oldCapacity = table.length;
		final int newCapacity = newTables.length;
		final int initEntrySize = entryInitialCapacity;

		for (int a = 0; a < oldCapacity; a++) {
			final int size = sizes[a];
			if (size > 0) {
				final int[] oldEntry = table[a];
				final int numBytes = size << 1;
				for (int b = 0; b < numBytes; b += 2) {
					final int key = oldEntry[b];
					final int value = oldEntry[b + 1];

					final int newIndex = indexFor(hash(key), newCapacity);
					final int newNumBytes = newSizes[newIndex] << 1;

					int[] newEntry = newTables[newIndex];
					if (newEntry == null) {
						newTables[newIndex] = newEntry = new int[initEntrySize * 2];
					}
					if (newNumBytes == newEntry.length) {
						newTables[newIndex] = (newEntry = Arrays.copyOf(
								newEntry, increaseEntryLength(newEntry.length)));
					}

					newEntry[newNumBytes] = key;
					newEntry[newNumBytes + 1] = value;

					newSizes[newIndex]++;
				}
			}

			// Removing the reference
			table[a] = null;
		}
	}

	@Override
	public IntPairIterator iterator() {
		return new IntToIntHashMapIterator(this);
	}

	private static final int indexFor(final int h, final int length) {
		return h & (length - 1);
	}

	private static final int hash(final int key) {
		final int first = FastIntPair.getFirst(key);
		final int firstMix = first ^ (first >>> 20) ^ (first >>> 12);
		final int firstHash = firstMix ^ (firstMix >>> 7) ^ (firstMix >>> 4);
		final int second = FastIntPair.getSecond(key);
		final int secondMix = second ^ (second >>> 20) ^ (second >>> 12);
		final int secondHash = secondMix ^ (secondMix >>> 7)
				^ (secondMix >>> 4);
		return firstHash ^ secondHash;
	}

	private final int increaseEntryLength(int length) {
		// The result is kept even so that a pair never straddles the end of the array. Examples: 8
		// gives 12, 2 gives 3 then 4, and 0 gives 1 then 2.
		int newLength = (3 * length) / 2;
		if (newLength <= length)
			newLength = length + 1;
		if (newLength % 2 == 1)
			++newLength;
		return newLength;
	}

	private static final class IntToIntHashMapIterator implements IntPairIterator {

		private final IntToIntHashMap map;

		private int entryIndex = 0; // Index of the entry

		// Position in the entry array (two ints per pair)
		private int keyIndex = -2;

		private int lastValue = -1;

		private int[] currentEntry = null;

		public IntToIntHashMapIterator(final IntToIntHashMap m) {
			this.map = m;
			locate(); // will move to the first valid position
			if (entryIndex < m.table.length)
				currentEntry = m.table[entryIndex];
		}

		/**
		 * Updates the position to an element in the map.
		 */
		private void locate() {
			// The index steps two ints per pair. It starts at -2 so that the first call lands on
			// 0.
			keyIndex += 2;
			if (keyIndex >= map.sizes[entryIndex] << 1) {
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
			final int key = currentEntry[keyIndex];
			// The value is kept for value(), which reports the pair just returned. Before any
			// next, value() returns -1.
			lastValue = currentEntry[keyIndex + 1];
			locate();
			return key;
		}

		@Override
		public boolean hasNext() {
			return entryIndex < map.table.length
					&& keyIndex < map.sizes[entryIndex] << 1;
		}

		@Override
		public int value() {
			return lastValue;
		}
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		final IntPairIterator iter = iterator();
		b.append("{");
		boolean first = true;
		while (iter.hasNext()) {
			final int key = iter.next();
			final int val = iter.value();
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

	@Override
	public void write(byte[] buffer, int pos) {
		final int capacity = table.length;
		// The layout is the capacity, then the count of non-empty slots, then for each such slot
		// its index and its 2 * size live ints. Stale ints past the live count are not written.
		IOUtils.writeInt(capacity, buffer, pos);
		pos += IOUtils.INT_BYTES;

		// First: number of non-empty positions.
		// Second: each non-empty position, it writes an int with index and int
		// array with the values
		int countNonEmpty = 0;

		// The count is known only after the loop, so its position is reserved here and filled in
		// at the end.
		final int countPos = pos;
		pos += IOUtils.INT_BYTES;

		for (int a = 0; a < capacity; a++) {
			final int size = sizes[a];
			if (size > 0) {
				final int[] intArray = table[a];
				++countNonEmpty;

				IOUtils.writeInt(a, buffer, pos);
				pos += IOUtils.INT_BYTES;
				IOUtils.writeIntArray(intArray, 0, 2 * size, buffer, pos);
				pos += IOUtils.bytesIntArray(2 * size);
			}
		}

		IOUtils.writeInt(countNonEmpty, buffer, countPos);
	}

	@Override
	public void read(byte[] buffer, int pos) {
		final int capacity = IOUtils.readInt(buffer, pos);
		pos += IOUtils.INT_BYTES;

		// Reseting the map

		int countNonEmpty;

		totalSize = 0;

		// The arrays are reused when the capacity matches. All sizes are zeroed, so old slot
		// arrays that are absent from the data are ignored.
		if (this.table.length != capacity) {
			this.table = new int[capacity][];
			this.sizes = new int[capacity];
			threshold = (int) (capacity * loadFactor);
		}

		for (int a = 0; a < capacity; a++)
			this.sizes[a] = 0;

		countNonEmpty = IOUtils.readInt(buffer, pos);
		pos += IOUtils.INT_BYTES;

		for (int a = 0; a < countNonEmpty; a++) {
			final int index = IOUtils.readInt(buffer, pos);
			pos += IOUtils.INT_BYTES;
			final int[] intArray = IOUtils.readIntArray(buffer, pos);
			// An array read back holds exactly the live ints, so its slot is full and the next put
			// there grows it. A null array gives 0 pairs.
			final int size = intArray == null ? 0 : intArray.length / 2;
			// This must advance by the same amount that write used with bytesIntArray(2 * size),
			// or later slots are read from the wrong offset.
			pos += IOUtils.bytesIntArray(intArray);
			this.table[index] = intArray;
			this.sizes[index] = size;
			totalSize += size;
		}
	}

	@Override
	public int length() {
		int ret = 0;

		// These are the two header ints, the capacity and the count. The total must match what
		// write produces.
		ret += 2 * IOUtils.INT_BYTES;

		final int capacity = table.length;
		for (int a = 0; a < capacity; a++) {
			final int size = sizes[a];
			if (size > 0) {
				ret += IOUtils.INT_BYTES + IOUtils.bytesIntArray(2 * size);
			}
		}

		return ret;
	}

	static {
		// Registration happens when the class is loaded.
		IOUtils.registerSerializable(IntToIntHashMap.class);
	}
}
