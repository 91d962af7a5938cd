/*
 * Implements a FIFO queue of ints on a ring of power-of-two-sized int chunks linked through
 * CircularLinkedList. Reads advance firstChunk and firstChunkReadIndex, and writes advance
 * lastChunk and lastChunkWriteIndex around the ring, while totalSize counts the values between
 * them. A new node is inserted after the write chunk when the write chunk is the read chunk or
 * when moving on would reach the read chunk. Dequeues release one spare node at a time once size
 * falls below minLoadFactor of capacity. Chunk arrays can be taken from and returned to an
 * optional ObjectCache.
 */
package myutils.storage.bigarray;

import myutils.MathUtils;
import myutils.ObjectCache;
import myutils.storage.IntIterable;
import myutils.storage.IntIterator;
import myutils.storage.list.CircularLinkedList;

public final class BigIntQueue implements IntIterable {

	private CircularLinkedList<int[]> data;
	private final int chunkScale;
	private final int chunkCapacity;

	private CircularLinkedList<int[]> lastChunk;
	private CircularLinkedList<int[]> firstChunk;
	/**
	 * Both indexes may equal chunkCapacity; moving to the next chunk is deferred until a later
	 * write or read needs a slot.
	 */
	private int lastChunkWriteIndex = 0;
	private int firstChunkReadIndex = 0;
	private long totalSize = 0;

	private final float minLoadFactor;
	private int lowerThreshold;
	/**
	 * Number of nodes in the ring, kept in step by allocChunk and freeChunk and used for both
	 * capacity and the threshold.
	 */
	private int chunks;
	final ObjectCache<int[]> chunkCache;

	public BigIntQueue(int minChunkSize, int chunks, float minLoadFactor, ObjectCache<int[]> chunkCache) {
		minChunkSize = MathUtils.smallestPowerOfTwoGreaterOrEqualTo(minChunkSize);
		this.chunkScale = MathUtils.floorLog2(minChunkSize);
		this.chunkCapacity = minChunkSize;
		// lastChunk is still null here, so this first node is not inserted after anything.
		// chunkCache is also still unset, so every initial chunk is a new array.
		data = allocChunk();
		lastChunk = firstChunk = data;
		while (this.chunks < chunks) {
			allocChunk();
		}
		this.minLoadFactor = minLoadFactor;
		this.chunkCache = chunkCache;
		// This call must be repeated here, because allocChunk computed the threshold before
		// minLoadFactor was assigned.
		updateThreshold();
	}
	public BigIntQueue(int minChunkSize, int chunks, ObjectCache<int[]> chunkCache) {
		this(minChunkSize, chunks, 0.25f, chunkCache);
	}
	public BigIntQueue(int minChunkSize, ObjectCache<int[]> chunkCache) {
		this(minChunkSize, 1, 0.25f, chunkCache);
	}
	public BigIntQueue(int minChunkSize) {
		this(minChunkSize, null);
	}
	public BigIntQueue() {
		this(1024);
	}

	/**
	 * Copies every ring node in order, starting at the source's read chunk and including spare
	 * nodes, and points lastChunk at the copy of the source's write chunk. An empty source yields
	 * a single fresh node with both indexes at zero.
	 */
	public BigIntQueue(BigIntQueue source) {
		this.chunkScale = source.chunkScale;
		this.chunkCapacity = source.chunkCapacity;
		this.chunkCache = source.chunkCache;
		this.totalSize = source.totalSize;

		this.chunks = 0;
		CircularLinkedList<int[]> sourceChunk = source.firstChunk;
		lastChunk = allocChunk();
		firstChunk = lastChunk;
		if (totalSize > 0) {
			this.firstChunkReadIndex = source.firstChunkReadIndex;
			this.lastChunkWriteIndex = source.lastChunkWriteIndex;
			// The first copy is of the read chunk, so the copied read index stays valid; whole
			// chunks are copied so that every offset keeps its meaning.
			System.arraycopy(source.firstChunk.data(), 0, firstChunk.data(), 0, chunkCapacity);
			sourceChunk = sourceChunk.next();
			CircularLinkedList<int[]> copyChunk = firstChunk;
			while (sourceChunk != source.firstChunk) {
				copyChunk = allocChunk(copyChunk);
				System.arraycopy(sourceChunk.data(), 0, copyChunk.data(), 0, chunkCapacity);
				if (sourceChunk == source.lastChunk) {
					lastChunk = copyChunk;
				}
				sourceChunk = sourceChunk.next();
			}
		}
		this.minLoadFactor = source.minLoadFactor;
		updateThreshold();
	}

	public boolean isEmpty() {
		return totalSize == 0;
	}

	public long size() {
		return totalSize;
	}

	public void enqueue(int value) {
		// A full write chunk moves on to its successor. A new node is first inserted when the
		// write chunk is the read chunk or when its successor is the read chunk, so unread values
		// are not overwritten.
		if (lastChunkWriteIndex == chunkCapacity) {
			lastChunkWriteIndex = 0;
			if (lastChunk == firstChunk || lastChunk.next() == firstChunk) {
				allocChunk();
			}
			lastChunk = lastChunk.next();
		}
		lastChunk.data()[lastChunkWriteIndex++] = value;
		totalSize++;
	}
	public void enqueue(int[] values) {
		enqueue(values, 0, values.length);
	}
	/**
	 * Copies in slices that fit the current chunk. With 1024 slots, write index 1000 and 100
	 * values, 24 go to the current chunk and 76 to the next. totalSize is updated once at the end.
	 */
	public void enqueue(int[] values, int valuesOffset, int valuesLength) {
		int written = 0;
		int todo = valuesLength;
		while (written < valuesLength) {
			if (lastChunkWriteIndex == chunkCapacity) {
				lastChunkWriteIndex = 0;
				if (lastChunk == firstChunk || lastChunk.next() == firstChunk) {
					allocChunk();
				}
				lastChunk = lastChunk.next();
			}
			int toWriteNow = Math.min(chunkCapacity - lastChunkWriteIndex, todo);
			System.arraycopy(values, valuesOffset + written, lastChunk.data(), lastChunkWriteIndex, toWriteNow);
			lastChunkWriteIndex += toWriteNow;
			written += toWriteNow;
			todo -= toWriteNow;
		}
		totalSize += valuesLength;
	}
	public int dequeue() {
		assert totalSize > 0;
		// The read chunk is left only when a value is needed from the next chunk.
		if (firstChunkReadIndex == chunkCapacity) {
			firstChunkReadIndex = 0;
			firstChunk = firstChunk.next();
		}
		totalSize--;
		int ret = firstChunk.data()[firstChunkReadIndex];
		firstChunkReadIndex++;
		// Each call releases at most one spare node.
		if (totalSize < lowerThreshold) {
			thresholdTooLow();
		}
		return ret;
	}
	/**
	 * Can move firstChunk past an exhausted chunk, but removes no value.
	 */
	public int peek() {
		assert totalSize > 0;
		if (firstChunkReadIndex == chunkCapacity) {
			firstChunkReadIndex = 0;
			firstChunk = firstChunk.next();
		}
		return firstChunk.data()[firstChunkReadIndex];
	}
	public void dequeue(int[] values) {
		dequeue(values, 0, values.length);
	}
	/**
	 * Reads in chunk-sized slices like the bulk enqueue. The threshold is checked only once, after
	 * the whole batch.
	 */
	public void dequeue(int[] values, int valuesOffset, int valuesLength) {
		assert totalSize >= valuesLength;
		int todo = valuesLength;
		while (todo > 0) {
			if (firstChunkReadIndex == chunkCapacity) {
				firstChunkReadIndex = 0;
				firstChunk = firstChunk.next();
			}
			int toReadNow = Math.min(todo, chunkCapacity - firstChunkReadIndex);
			System.arraycopy(firstChunk.data(), firstChunkReadIndex, values, valuesOffset, toReadNow);
			firstChunkReadIndex += toReadNow;
			valuesOffset += toReadNow;
			todo -= toReadNow;
		}
		totalSize -= valuesLength;
		if (totalSize < lowerThreshold) {
			thresholdTooLow();
		}
	}

	private void updateThreshold() {
		// For example, a factor of 0.25 with 4 chunks of 1024 gives 1024, so a dequeue that leaves
		// fewer than 1024 values tries to drop a node.
		lowerThreshold = (int) (minLoadFactor * (chunks * chunkCapacity));
	}
	private void thresholdTooLow() {
		// The node after the write chunk is treated as spare when the read and write chunks
		// coincide in a ring of two or more nodes, or when that node is not the read chunk in a
		// ring of more than two. A two-node ring with distinct read and write chunks keeps both
		// nodes.
		if ((chunks >= 2 && firstChunk == lastChunk) || (chunks > 2 && lastChunk.next() != firstChunk)) { // we can reduce at least 1 chunk
			freeChunk(lastChunk.next());
			updateThreshold();
		}
	}

	/**
	 * Keeps every node and its stale values. Writing restarts at the start of the current read
	 * chunk.
	 */
	public void clear() {
		lastChunkWriteIndex = 0;
		firstChunkReadIndex = 0;
		lastChunk = firstChunk;
		totalSize = 0;
	}

	public void shrink() {
		clear();
		// Frees the successor of the remaining position until isOneElement reports true, then
		// recomputes the threshold for the smaller ring.
		while (!lastChunk.isOneElement()) {
			freeChunk(lastChunk.next());
		}
		updateThreshold();
	}

	private CircularLinkedList<int[]> allocChunk() {
		return allocChunk(lastChunk);
	}
	/**
	 * An array taken from the cache keeps its old contents. The new node goes right after the
	 * given node, or is not linked when that node is null; either way chunks grows by one.
	 */
	private CircularLinkedList<int[]> allocChunk(CircularLinkedList<int[]> lastChunk) {
		int[] newData = null;
		if (chunkCache != null) {
			newData = chunkCache.get();
		}
		if (newData == null) {
			newData = new int[chunkCapacity];
		}
		CircularLinkedList<int[]> newChunk = new CircularLinkedList<>(newData);
		if (lastChunk != null) {
			lastChunk.insertAfter(newChunk);
		}
		this.chunks++;
		updateThreshold();
		return newChunk;
	}
	/**
	 * The array is handed to the cache before the node is unlinked, and chunks is reduced to
	 * match.
	 */
	private void freeChunk(CircularLinkedList<int[]> chunk) {
		if (chunkCache != null) {
			chunkCache.add(chunk.data());
		}
		assert chunks > 1;
		this.chunks--;
		chunk.remove();
	}

	public long capacity() {
		return ((long) chunks) << chunkScale;
	}

	@Override
	public IntIterator iterator() {
		return iterator(0);
	}
	/**
	 * startPosition counts from the head of the queue; zero is also accepted on an empty queue.
	 */
	public IntIterator iterator(long startPosition) {
		assert startPosition >= 0 && (startPosition < size() || (startPosition == 0 && size() == 0));
		return new BigIntQueueIterator(this, startPosition);
	}

	private static final class BigIntQueueIterator implements IntIterator {
		private final BigIntQueue queue;
		private CircularLinkedList<int[]> chunk;
		private int i;
		/**
		 * The number of values left to return is fixed at creation, so values enqueued afterwards
		 * are not visited.
		 */
		private long todo = 0;

		public BigIntQueueIterator(BigIntQueue queue, long startPosition) {
			this.queue = queue;
			this.chunk = queue.firstChunk;
			this.i = queue.firstChunkReadIndex;
			this.todo = queue.totalSize;
			locate(startPosition);
		}
		/**
		 * For example, with 1024-slot chunks, read index 1000 and startPosition 30, 24 values
		 * remain on the read chunk, so the loop moves to the next chunk and stops at offset 6.
		 */
		private void locate(long startPosition) {
			if (startPosition > 0) {
				if (queue.firstChunk == queue.lastChunk) {
					i += startPosition;
				}
				else {
					int sizeOnFirstChunk = queue.chunkCapacity - queue.firstChunkReadIndex;
					chunk = queue.firstChunk;
					if (startPosition <= sizeOnFirstChunk) {
						i += startPosition;
					}
					else {
						i = 0;
						long moved = sizeOnFirstChunk;
						do {
							chunk = chunk.next();
							i = (int) Math.min(startPosition - moved, chunk == queue.lastChunk? queue.lastChunkWriteIndex : queue.chunkCapacity);
							moved += i;
						} while (moved < startPosition);
					}
				}
			}
			// Turns an offset at the end of a chunk into offset 0 of the next chunk. This also
			// covers a read index still left at chunkCapacity.
			if (i == queue.chunkCapacity) {
				i = 0;
				chunk = chunk.next();
			}
		}
		@Override
		public boolean hasNext() {
			return todo > 0;
		}
		@Override
		public int next() {
			int ret = chunk.data()[i];
			i++;
			todo--;
			if (chunk == queue.lastChunk) {
				if (i == queue.lastChunkWriteIndex) {
					chunk = queue.firstChunk;
					i = queue.firstChunkReadIndex;
				}
			}
			if (i == queue.chunkCapacity) {
				i = 0;
				chunk = chunk.next();
			}
			return ret;
		}
	}

	@Override
	public String toString() {
		return toString(0);
	}
	/**
	 * A maxItems of zero or less prints every value. Otherwise ".. " marks values that were left
	 * unprinted.
	 */
	public String toString(int maxItems) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		IntIterator it = iterator();
		int c = 0;
		boolean first = true;
		while (it.hasNext() && (maxItems <= 0 || c < maxItems)) {
			if (first) {
				first = false;
			}
			else {
				sb.append(", ");
			}
			sb.append(it.next());
			c++;
		}
		if (it.hasNext()) {
			sb.append(".. ");
		}
		sb.append("]");
		return sb.toString();
	}
}
