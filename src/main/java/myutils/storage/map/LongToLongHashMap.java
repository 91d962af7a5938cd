/*
 * Maps long keys to long values by separate chaining, storing each bucket as one flat long array
 * of key, value pairs, so entry j sits at slots 2j and 2j+1. A sizes array holds the live pair
 * count per bucket. Lookups hash the key, mask it to a bucket and scan only those pairs, returning
 * nonExistentValue when the key is absent. put appends pairs, grows buckets and doubles the table
 * once totalSize passes threshold. write, read and length form the byte serialization registered
 * with IOUtils: length gives the byte count that write fills, and read rebuilds the table from
 * that layout.
 */
package myutils.storage.map;

import java.util.Arrays;

import myutils.IOUtils;
import myutils.MathUtils;
import myutils.Serializable;
import myutils.storage.LongPairIterable;
import myutils.storage.LongPairIterator;
import myutils.tuple.pair.FastIntPair;

/**
 * Map (with long keys and long values) storing values with long keys.
 */
public final class LongToLongHashMap implements LongPairIterable, Serializable {
	private long[][] table;
	private int[] sizes;
	private final float loadFactor;
	private int threshold;
	private int totalSize;

	private final int entryInitialCapacity;
	/**
	 * Returned by get and remove for a missing key, so a key stored with this value cannot be told
	 * from an absent one without containsKey; the shorter constructors use -1L.
	 */
	private final long nonExistentValue;

	static {
		// Registers the class with IOUtils when the class is first loaded.
		IOUtils.registerSerializable(LongToLongHashMap.class);
	}

	public LongToLongHashMap(long nonExistentValue, int initialCapacity, int entryInitialCapacity, float loadFactor) {
		// indexFor masks with length - 1, so the bucket count is rounded to a power of two here
		// and kept one by doubling.
		initialCapacity = MathUtils.smallestPowerOfTwoGreaterOrEqualTo(initialCapacity);
		table = new long[initialCapacity][];
		sizes = new int[initialCapacity];
		this.loadFactor = loadFactor;
		threshold = (int) (initialCapacity * loadFactor);
		this.entryInitialCapacity = entryInitialCapacity;
		this.nonExistentValue = nonExistentValue;
	}

	public LongToLongHashMap(long nonExistentValue, int initialCapacity) {
		this(nonExistentValue, initialCapacity, 4, 0.75F);
	}

	public LongToLongHashMap(int initialCapacity) {
		this(-1L, initialCapacity);
	}

	public LongToLongHashMap() {
		this(1024);
	}

	/**
	 * Copies each bucket array so the copy can change without affecting the source.
	 */
	public LongToLongHashMap(LongToLongHashMap map) {
		sizes = Arrays.copyOf(map.sizes, map.sizes.length);
		table = Arrays.copyOf(map.table, map.table.length);
		if (table != null) {
			final int length = map.table.length;
			for (int i = 0; i < length; i++) {
				final long[] entry = map.table[i];
				table[i] = entry == null ? null : Arrays.copyOf(entry, entry.length);
			}
		}
		this.loadFactor = map.loadFactor;
		this.threshold = map.threshold;
		this.totalSize = map.totalSize;
		this.entryInitialCapacity = map.entryInitialCapacity;
		this.nonExistentValue = map.nonExistentValue;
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

	public int conflicts() {
		int conf = 0;
		final int mapSize = table.length;
		for (int i = 0; i < mapSize; i++) {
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
			final long[] t = table[i];
			// Stepping by 2 visits only key slots; sz = size << 1 is the number of used slots,
			// e.g. 3 pairs use 6.
			for (int j = 0, sz = (size << 1); j < sz; j += 2) {
				if (t[j] == key) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean containsKeyValue(long key, long value) {
		final int hashCode = hash(key);
		final int i = indexFor(hashCode, table.length);
		final int size = sizes[i];
		if (size > 0) {
			final long[] t = table[i];
			for (int j = 0, sz = (size << 1); j < sz; j += 2) {
				if (t[j] == key) {
					if (t[j + 1] == value)
						return true;
				}
			}
		}
		return false;
	}

	public void put(long key, long value) {
		final int hashCode = hash(key);
		final int i = indexFor(hashCode, table.length);
		final int size = sizes[i];
		long[] t = table[i];
		if (t == null) {
			// The bucket holds entryInitialCapacity pairs, so its array is twice that long.
			t = new long[2 * entryInitialCapacity];
			table[i] = t;
		} else {
			for (int k = 0, sz = (size << 1); k < sz; k += 2) {
				if (t[k] == key) {
					t[k + 1] = value;
					return;
				}
			}
		}
		// Slot where the new pair starts, which is also the used length; when it equals t.length
		// the bucket is full.
		final int tLength = (size << 1);
		if (tLength == t.length) {
			// increaseEntryLength keeps the length even so a pair never straddles the end: 8 slots
			// become 12.
			t = Arrays.copyOf(t, increaseEntryLength(tLength));
			table[i] = t;
		}
		t[tLength] = key;
		t[tLength + 1] = value;
		sizes[i]++;
		totalSize++;
		// Checked after the insert, e.g. with 1024 buckets and the 0.75 load factor, the 769th
		// entry doubles the table to 2048.
		if (totalSize > threshold) {
			resize(2 * table.length);
		}
	}

	public long get(long key) {
		final int hashCode = hash(key);
		final int i = indexFor(hashCode, table.length);
		final int size = sizes[i];
		if (size > 0) {
			final long[] t = table[i];
			if (t != null) {
				for (int k = 0, sz = (size << 1); k < sz; k += 2) {
					if (t[k] == key) {
						return t[k + 1];
					}
				}
			}
		}
		return nonExistentValue;
	}

	public long remove(long key) {
		final int hashCode = hash(key);
		final int index = indexFor(hashCode, table.length);
		final int size = sizes[index];
		if (size > 0) {
			final long[] t = table[index];
			if (t != null) {
				for (int k = 0, sz = (size << 1); k < sz; k += 2) {
					if (t[k] == key) {
						final long r = t[k + 1];
						// Copies the last pair, slots sz - 2 and sz - 1, over the removed pair so
						// live pairs stay packed at the front.
						t[k] = t[sz - 2];
						t[k + 1] = t[sz - 1];
						sizes[index]--;
						totalSize--;
						return r;
					}
				}
			}
		}
		return nonExistentValue;
	}

	/**
	 * Only resets counts; bucket arrays stay allocated and are overwritten by later puts.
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
		resize(1);
	}

	private void resize(int newCapacity) {
		final int oldCapacity = table.length;
		// Skips the work for an unchanged or negative capacity and stops growing at 1 << 30
		// buckets, leaving threshold as it is.
		if (newCapacity == oldCapacity || newCapacity < 0 || oldCapacity >= 1 << 30) {
			return;
		}
		final long[][] newTable = new long[newCapacity][];
		final int[] newSizes = new int[newCapacity];
		if (newCapacity > 0) {
			transfer(newTable, newSizes);
		}
		table = newTable;
		sizes = newSizes;
		threshold = (int) (newCapacity * loadFactor);
	}

	private void transfer(final long[][] newTable, final int[] newSizes) {
		final int oldCapacity = table.length;
		final int numNewBuckets = newTable.length;
		for (int i = 0; i < oldCapacity; i++) {
			final int size = sizes[i];
			if (size > 0) {
				final long[] oldEntry = table[i];
				for (int j = 0, sz = (size << 1); j < sz; j += 2) {
					final long key = oldEntry[j];
					final long value = oldEntry[j + 1];

					final int hashCode = hash(key);
					final int newIndex = indexFor(hashCode, numNewBuckets);

					// Converts the bucket's pair count into the slot index of its next key.
					final int newPosition = (newSizes[newIndex] << 1);
					long[] entry = newTable[newIndex];
					if (entry == null) {
						entry = new long[2 * entryInitialCapacity];
						newTable[newIndex] = entry;
					}
					if (newPosition == entry.length) {
						final int newLength = increaseEntryLength(entry.length);
						entry = Arrays.copyOf(entry, newLength);
						newTable[newIndex] = entry;
					}
					entry[newPosition] = key;
					entry[newPosition + 1] = value;
					newSizes[newIndex]++;
				}
			}
			table[i] = null;
		}
	}

	public LongPairIterator iterator() {
		return new LongToLongHashMapIterator(this);
	}

	/** Returns index for hash code h. */
	private static final int indexFor(int h, int length) {
		return h & (length - 1);
	}

	/**
	 * Spreads the two int parts of the key from FastIntPair with shift-xor steps and xors them
	 * together, so both parts reach the low bits indexFor keeps.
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
	 * Grows by half and by at least one, then rounds up to even: 8 gives 12, 2 gives 3 then 4, and
	 * 0 gives 1 then 2.
	 */
	private final int increaseEntryLength(final int currentLength) {
		int newLength = currentLength * 3 / 2;
		if (newLength <= currentLength) {
			newLength = currentLength + 1;
		}
		if (newLength % 2 == 1) {
			newLength += 1;
		}
		return newLength;
	}

	public String toString() {
		final StringBuilder sb = new StringBuilder();
		final LongPairIterator iterator = this.iterator();
		sb.append("{");
		boolean start = true;
		while (iterator.hasNext()) {
			final long key = iterator.next();
			final long value = iterator.value();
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

	private static final class LongToLongHashMapIterator implements LongPairIterator {

		private final LongToLongHashMap map;
		private int entryIndex = 0;
		/**
		 * Starts at -2 so the first locate, stepping by two, lands on slot 0.
		 */
		private int keyIndex = -2;
		private long lastValue = -1;
		private long[] currentEntry = null;

		/**
		 * currentEntry is set here because locate loads it only when it moves to another bucket,
		 * and bucket 0 may already hold pairs.
		 */
		public LongToLongHashMapIterator(final LongToLongHashMap map) {
			this.map = map;
			this.locate();
			if (this.entryIndex < map.table.length) {
				this.currentEntry = map.table[this.entryIndex];
			}
		}

		/**
		 * Advances one pair, and past the end of a bucket skips ahead to the next bucket with a
		 * nonzero size.
		 */
		private void locate() {
			this.keyIndex += 2;

			// keyIndex counts array slots, two per entry
			if (this.keyIndex >= (map.sizes[this.entryIndex] << 1)) {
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
		 * The key is at keyIndex and its value at keyIndex + 1; the value is saved for value()
		 * before advancing.
		 */
		public long next() {
			final long key = this.currentEntry[this.keyIndex];
			this.lastValue = this.currentEntry[this.keyIndex + 1];
			this.locate();
			return key;
		}

		public boolean hasNext() {
			return this.entryIndex < map.table.length && this.keyIndex < (map.sizes[this.entryIndex] << 1);
		}

		public long value() {
			return this.lastValue;
		}

	}

	/**
	 * Layout: table length, the count of nonempty buckets, then for each nonempty bucket its index
	 * and its first size * 2 longs. The count is known only after the loop, so its slot is
	 * reserved at offsetAux and filled last. length() adds up the same amounts this method
	 * advances offset by.
	 */
	public void write(final byte[] bts, int offset) {
		final int tableLength = table.length;
		int count = 0;
		IOUtils.writeInt(tableLength, bts, offset);
		offset += IOUtils.INT_BYTES;
		int offsetAux = offset;
		offset += IOUtils.INT_BYTES;

		for (int i = 0; i < tableLength; i++) {
			final int size = sizes[i];
			if (size > 0) {
				final long [] t = table[i];
				count++;
				IOUtils.writeInt(i, bts, offset);
				offset += IOUtils.INT_BYTES;
				IOUtils.writeLongArray(t, 0, (size << 1), bts, offset);
				offset += IOUtils.bytesLongArray((size << 1));
			}
		}
		IOUtils.writeInt(count, bts, offsetAux);
	}

	/**
	 * Rebuilds the state from the write layout. Arrays are reallocated only when the stored table
	 * length differs; otherwise existing bucket arrays stay in place, hidden by zeroed sizes
	 * unless a stored bucket replaces them.
	 */
	public void read(final byte[] bts, int offset) {
		final int tableLength = IOUtils.readInt(bts, offset);
		offset += IOUtils.INT_BYTES;

		this.totalSize = 0;

		if (this.table.length != tableLength) {
			this.table = new long[tableLength][];
			this.sizes = new int[tableLength];
			// threshold follows the new length, while loadFactor, entryInitialCapacity and
			// nonExistentValue keep this instance's values.
			threshold = (int) (tableLength * loadFactor);
		}
		for (int i = 0; i < tableLength; i++) {
			this.sizes[i] = 0;
		}

		final int count = IOUtils.readInt(bts, offset);
		offset += IOUtils.INT_BYTES;

		for (int i = 0; i < count; i++) {
			final int index = IOUtils.readInt(bts, offset);
			offset += IOUtils.INT_BYTES;
			long[] t = IOUtils.readLongArray(bts, offset);
			// Each stored array holds exactly the live pairs, so its pair count is half its
			// length; a null array counts as empty.
			int size = (t == null ? 0 : t.length>>1);
			// Moves past the array by the byte count IOUtils gives for it.
			offset += IOUtils.bytesLongArray(t);
			table[index] = t;
			sizes[index] = size;
			this.totalSize += size;
		}
	}

	/**
	 * Bytes write produces: the two leading ints plus, for each nonempty bucket, an index int and
	 * the bytes IOUtils.bytesLongArray gives for size * 2 longs.
	 */
	public int length() {
		int length = 2 * IOUtils.INT_BYTES;
		final int tableLength = this.table.length;
		for (int i = 0; i < tableLength; i++) {
			final int size = this.sizes[i];
			if (size > 0) {
				length += IOUtils.INT_BYTES + IOUtils.bytesLongArray((size<<1));
			}
		}
		return length;
	}
}
