/*
 * Stores a set of ints in an array of buckets, each a plain int array whose fill count lives in
 * the parallel sizes array. A key's bucket comes from spreading its bits with hash and masking
 * them with the power-of-two table length. insert appends a key only when it is absent, grows the
 * bucket by half when full, and doubles the table once the count passes capacity times the load
 * factor. The class registers itself with IOUtils when loaded. It serializes as a count followed
 * by the elements, and reads them back by inserting each one again.
 */
package myutils.storage.set;

import java.util.Arrays;

import myutils.IOUtils;
import myutils.MathUtils;
import myutils.Serializable;
import myutils.storage.IntIterable;
import myutils.storage.IntIterator;

public final class IntHashSet implements IntIterable, Serializable {

	static {
		IOUtils.registerSerializable(IntHashSet.class);
	}

	private int[][] table;
	/**
	 * sizes[i] is the number of live keys in table[i]; a bucket can keep an allocated array while
	 * its size is 0 after clear or removals.
	 */
	private int[] sizes;
	private final float loadFactor;
	private int threshold;
	private int totalSize; // total elements in set
	private final int entryInitialCapacity;

	public IntHashSet(int capacity, int entryInitialCapacity, float loadFactor) {
		capacity = MathUtils.smallestPowerOfTwoGreaterOrEqualTo(capacity);
		table = new int[capacity][];
		sizes = new int[capacity];
		this.loadFactor = loadFactor;
		threshold = (int) (capacity * loadFactor);
		this.entryInitialCapacity = entryInitialCapacity;
	}

	public IntHashSet(int capacity) {
		this(capacity, 4, 0.75f);
	}

	public IntHashSet() {
		this(1024);
	}

	public IntHashSet(IntHashSet m) {
		sizes = Arrays.copyOf(m.sizes, m.sizes.length);
		// The outer copy starts out sharing bucket arrays; the loop then gives each bucket its own
		// copy, so the two sets do not share arrays.
		table = Arrays.copyOf(m.table, m.table.length);
		if (table != null) {
			int l = m.table.length;
			for (int i = 0; i < l; i++) {
				int[] t = m.table[i];
				table[i] = t == null ? null : Arrays.copyOf(t, t.length);
			}
		}
		this.loadFactor = m.loadFactor;
		this.threshold = m.threshold;
		this.totalSize = m.totalSize;
		this.entryInitialCapacity = m.entryInitialCapacity;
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

	public boolean contains(int key) {
		int pos = indexFor(hash(key), table.length);
		// Reading the size first lets empty or never-allocated buckets be skipped without touching
		// table.
		final int s = sizes[pos];
		if (s > 0) {
			int[] keys = table[pos];
			for (int i = 0; i < s; i++) {
				if (keys[i] == key) {
					return true;
				}
			}
		}
		return false;
	}

	public void insert(int key) {
		int pos = indexFor(hash(key), table.length);
		int s = sizes[pos];
		int[] t = table[pos];
		if (t == null) {
			t = new int[entryInitialCapacity];
			table[pos] = t;
		} else {
			for (int i = 0; i < s; i++) {
				if (t[i] == key) {
					return; // already in table
				}
			}
		}
		// The bucket is full, so its keys move into a longer array; for example, 4 slots become 6.
		if (s == t.length) {
			int nl = increaseEntryLength(s);
			int[] n = new int[nl];
			System.arraycopy(t, 0, n, 0, s);
			table[pos] = n;
			t = n;
		}
		t[s] = key;
		sizes[pos]++;
		totalSize++;

		if (totalSize > threshold) {
			resize(table.length * 2);
		}
	}

	public boolean remove(int key) {
		int pos = indexFor(hash(key), table.length);
		int s = sizes[pos];
		if (s > 0) {
			int[] t = table[pos];
			if (t != null) {
				for (int i = 0; i < s; i++) {
					if (t[i] == key) {
						// The last key fills the hole; when the match is itself the last key, the
						// self-copy is harmless because the size drop discards that slot.
						t[i] = t[s - 1];
						sizes[pos]--;
						totalSize--;
						return true;
					}
				}
			}
		}
		return false;
	}

	public void clear() {
		for (int i = 0; i < table.length; i++) {
			// Bucket arrays are kept, so a cleared set reuses them on later inserts and read.
			sizes[i] = 0;
		}
		totalSize = 0;
	}

	public void shrink() {
		clear();
		for (int i = 0; i < table.length; i++) {
			table[i] = null;
		}
		// When the table changes, one bucket gives a threshold of (int) (1 * 0.75) = 0, so the
		// next insert doubles the table to 2.
		resize(1);
	}

	/**
	 * Rehashes the contents of this set into a new table of the given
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

		int newTable[][] = new int[newCapacity][];
		int newSizes[] = new int[newCapacity];
		if (newCapacity > 0) {
			transfer(newTable, newSizes);
		}
		table = newTable;
		sizes = newSizes;
		threshold = (int) (newCapacity * loadFactor);
	}

	/*
	 * Transfers all entries from current table to newTable.
	 */
	private void transfer(int[][] newTable, int newSizes[]) {
		int l = table.length;
		int newCapacity = newTable.length;
		// New buckets start at entryInitialCapacity and grow only as keys arrive.
		int newEntryCapacity = entryInitialCapacity;
		for (int i = 0; i < l; i++) {
			int s = sizes[i];
			if (s > 0) {
				int[] t = table[i];
				for (int j = 0; j < s; j++) {
					int key = t[j];
					int pos = indexFor(hash(key), newCapacity);
					int ns = newSizes[pos];
					int[] nt = newTable[pos];
					if (nt == null) {
						nt = new int[newEntryCapacity];
						newTable[pos] = nt;
					}
					if (ns == nt.length) {
						int previousCapacity = nt.length;
						int new_length = increaseEntryLength(previousCapacity);
						int[] n = new int[new_length];
						System.arraycopy(nt, 0, n, 0, ns);
						newTable[pos] = n;
						nt = n;
					}
					nt[ns] = key;
					newSizes[pos]++;
				}
			}
			// Each old bucket is released as soon as its keys have been moved.
			table[i] = null;
		}
	}

	public IntIterator iterator() {
		return new IntHashSetIterator(this);
	}

	private static final int indexFor(int hash, int length) {
		return hash & (length - 1);
	}

	// spreads the higher bits into the lower ones used for indexing
	private static final int hash(int key) {
		key ^= (key >>> 20) ^ (key >>> 12);
		return key ^ (key >>> 7) ^ (key >>> 4);
	}

	private final int increaseEntryLength(int currCapacity) {
		// Growth by half with a floor of one: 4 becomes 6, and 1 becomes 2 instead of 1.
		int len = currCapacity * 3 / 2;
		if (len <= currCapacity) {
			len = currCapacity + 1;
		}
		return len;
	}

	@Override
	public String toString() {
		StringBuilder buff = new StringBuilder();
		IntIterator i = iterator();
		buff.append("{");
		for (boolean first = true; i.hasNext();) {
			int v = i.next();
			if (first) {
				first = false;
			} else {
				buff.append(", ");
			}
			buff.append(v);
		}
		buff.append("}");
		return buff.toString();
	}

	@Override
	public int length() {
		// One int for the count plus one int per element, matching the layout that write produces.
		return IOUtils.INT_BYTES + (totalSize * IOUtils.INT_BYTES);
	}

	@Override
	public void write(byte[] dest, int offs) {
		// The count comes first, then each element in iteration order, which is bucket order
		// rather than insertion order.
		IOUtils.writeInt(totalSize, dest, offs);
		long c = 0;
		IntIterator i = iterator();
		offs += IOUtils.INT_BYTES;
		while (i.hasNext()) {
			int x = i.next();
			IOUtils.writeInt(x, dest, offs);
			offs += IOUtils.INT_BYTES;
			c++;
		}
		assert (c == totalSize);
	}

	@Override
	public void read(byte[] src, int offs) {
		// Existing contents are dropped first; a value repeated in the input is stored once, but
		// the loop still consumes all n ints.
		clear();
		int n = IOUtils.readInt(src, offs);
		offs += IOUtils.INT_BYTES;
		for (int i = 0; i < n; i++) {
			int x = IOUtils.readInt(src, offs);
			insert(x);
			offs += IOUtils.INT_BYTES;
		}
	}

	private static final class IntHashSetIterator implements IntIterator {
		private final IntHashSet set;
		private int entryIndex = 0;
		/**
		 * Starting at -1 lets the constructor's locate call land on slot 0 of bucket 0, or skip
		 * ahead to the first non-empty bucket.
		 */
		private int keyIndex = -1;

		public IntHashSetIterator(IntHashSet set) {
			this.set = set;
			locate();
		}

		private void locate() {
			keyIndex++;
			// Past the end of the bucket, move to the next bucket with a non-zero size; entryIndex
			// equal to the table length marks the end.
			if (keyIndex >= set.sizes[entryIndex]) {
				keyIndex = 0;
				entryIndex++;
				final int l = set.table.length;
				int[] szs = set.sizes;
				while (entryIndex < l && szs[entryIndex] == 0) {
					entryIndex++;
				}
			}
		}

		@Override
		public int next() {
			// Reads the current key and then advances, so hasNext already reflects the following
			// key.
			int x = set.table[entryIndex][keyIndex];
			locate();
			return x;
		}

		@Override
		public boolean hasNext() {
			// True while the cursor points at a live slot of a bucket inside the table.
			return entryIndex < set.table.length
					&& keyIndex < set.sizes[entryIndex];
		}
	}
}
