/*
 * Stores a growable sequence of ints in equal, power-of-two-sized chunks, so that no single array
 * holds every value and growth never copies existing values. An index is split by shifting into a
 * chunk number and an offset inside that chunk. Values are appended and removed only at the back,
 * through lastChunkIndex and lastChunkSize, while get and set reach any slot of an allocated
 * chunk. Chunks past the back stay allocated for reuse after removeBack or clear, and only shrink
 * releases them.
 */
package myutils.storage.bigarray;

import java.util.Vector;

import myutils.MathUtils;
import myutils.storage.IntIterable;
import myutils.storage.IntIterator;

public final class BigIntArray implements IntIterable {

	private Vector<int[]> data = new Vector<>();
	private final int chunkScale;
	private final int chunkCapacity;

	/**
	 * The pair encodes size as lastChunkIndex * chunkCapacity + lastChunkSize. lastChunkSize may
	 * equal chunkCapacity, because addBack moves on to the next chunk only when the following
	 * value arrives.
	 */
	private int lastChunkIndex = 0;
	private int lastChunkSize = 0;
	private int[] lastChunk;

	public BigIntArray(int minChunkSize, int chunks) {
		// Rounding lets shifts replace division, so a request of 1000 becomes 1024 with chunkScale
		// 10. At least one chunk is always allocated, even when chunks is below 1.
		minChunkSize = MathUtils.smallestPowerOfTwoGreaterOrEqualTo(minChunkSize);
		this.chunkScale = MathUtils.floorLog2(minChunkSize);
		this.chunkCapacity = minChunkSize;
		data.add(allocChunk());
		while (data.size() < chunks) {
			data.add(allocChunk());
		}
		lastChunk = data.get(0);
	}
	public BigIntArray(int minChunkSize) {
		this(minChunkSize, 1);
	}
	public BigIntArray() {
		this(1024);
	}
	/**
	 * Only adds whole chunks and leaves size unchanged. With 1024-slot chunks, minCapacity 3000
	 * ends with 3 chunks.
	 */
	public BigIntArray ensureCapacity(long minCapacity) {
		while (capacity() < minCapacity) {
			data.add(allocChunk());
		}
		return this;
	}

	/**
	 * Copies every chunk of the source, unused spares included, so the copy has the same capacity
	 * and shares no arrays with it.
	 */
	public BigIntArray(BigIntArray source) {
		this.chunkScale = source.chunkScale;
		this.chunkCapacity = source.chunkCapacity;
		for (int[] d : source.data) {
			int[] newArray = allocChunk();
			System.arraycopy(d, 0, newArray, 0, chunkCapacity);
			data.add(newArray);
		}
		this.lastChunkIndex = source.lastChunkIndex;
		this.lastChunkSize = source.lastChunkSize;
		this.lastChunk = data.get(lastChunkIndex);
	}

	public boolean isEmpty() {
		return lastChunkIndex == 0 && lastChunkSize == 0;
	}

	public long size() {
		return ((long) lastChunkIndex << chunkScale) + lastChunkSize;
	}
	public long capacity() {
		return (long)data.size() << chunkScale;
	}

	/**
	 * There is no check against size(). With chunkScale 10, index 2500 reads chunk 2 at offset
	 * 2500 - 2048 = 452, and slots at or past size() return whatever the chunk still holds.
	 */
	public int get(long index) {
		int dataIndex = (int)(index >> chunkScale);
		int valueIndex = (int)(index - (dataIndex << chunkScale));
		return data.get(dataIndex)[valueIndex];
	}
	public void set(long index, int value) {
		int dataIndex = (int)(index >> chunkScale);
		int valueIndex = (int)(index - (dataIndex << chunkScale));
		data.get(dataIndex)[valueIndex] = value;
	}

	/**
	 * Returns the index where the value was stored. When chunk 0 of 1024 slots is full, the value
	 * goes to offset 0 of chunk 1 and 1024 is returned. A spare chunk is reused before a new one
	 * is allocated.
	 */
	public long addBack(int value) {
		if (lastChunkSize == chunkCapacity) { // allocate+point to a new chunk
			lastChunkIndex++;
			if (lastChunkIndex >= data.size()) {
				data.add(allocChunk());
			}
			lastChunk = data.get(lastChunkIndex);
			lastChunkSize = 0;
		}
		lastChunk[lastChunkSize] = value;
		lastChunkSize++;
		return ((long) lastChunkIndex << chunkScale) + lastChunkSize - 1;
	}
	public int removeBack() {
		// The assert runs only with assertions enabled. A size of 0 at a nonzero chunk index means
		// that chunk is empty, so the cursor first steps back to the previous, full chunk.
		assert !isEmpty();
		if (lastChunkSize == 0) {
			lastChunkIndex--;
			lastChunk = data.get(lastChunkIndex);
			lastChunkSize = chunkCapacity;
		}
		lastChunkSize--;
		return lastChunk[lastChunkSize];
	}

	/**
	 * Keeps all chunks and leaves old values in them; only the back position resets.
	 */
	public void clear() {
		lastChunkSize = 0;
		lastChunkIndex = 0;
		lastChunk = data.get(lastChunkIndex);
	}

	public void shrink() {
		clear();
		while (data.size() > 1) {
			data.remove(data.size() - 1);
		}
	}

	@Override
	public IntIterator iterator() {
		return new BigArrayIntIterator(this);
	}
	/**
	 * Walks the chunks in order. hasNext reads the array's current back position on each call, so
	 * values appended during iteration are visited too.
	 */
	private static final class BigArrayIntIterator implements IntIterator {
		private final BigIntArray array;
		private int[] currentChunk;
		private int chunk = 0;
		private int i = 0;
		public BigArrayIntIterator(BigIntArray array) {
			this.array = array;
			this.currentChunk = array.data.get(0);
		}
		@Override
		public boolean hasNext() {
			return chunk < array.lastChunkIndex || (chunk == array.lastChunkIndex && i < array.lastChunkSize);
		}
		@Override
		public int next() {
			int ret = currentChunk[i];
			i++;
			if (i >= array.chunkCapacity) {
				i = 0;
				chunk++;
				// Past the last allocated chunk, currentChunk is left as it was; hasNext is
				// already false there, because chunk then exceeds lastChunkIndex.
				if (chunk < array.data.size()) {
					currentChunk = array.data.get(chunk);
				}
			}
			return ret;
		}
	}
	private int[] allocChunk() {
		return new int[chunkCapacity];
	}

	@Override
	public String toString() {
		return toString(0);
	}
	/**
	 * A maxItems of zero or less prints every value. Otherwise at most maxItems values are
	 * printed, followed by ".. " when some were left out.
	 */
	public String toString(int maxItems) {
		StringBuilder sb = new StringBuilder();
		long size = size();
		sb.append("[");
		for (long i = 0; i < size && (maxItems <= 0 || i < maxItems); i++) {
			if (i > 0) sb.append(", ");
			sb.append(get(i));
		}
		if (maxItems > 0 && size > maxItems) {
			sb.append(".. ");
		}
		sb.append("]");
		return sb.toString();
	}
}
