/*
 * Keeps a FIFO byte stream in equally sized power-of-two chunks linked in a ring: bytes are
 * written at lastChunkWriteIndex of lastChunk and read at firstChunkReadIndex of firstChunk. The
 * chunks after lastChunk and before firstChunk are spares that writing reuses. A write that would
 * advance into the read chunk inserts a new chunk first, and a read that drops the size below
 * lowerThreshold frees one spare. A read chunk is only left lazily, on the next access after its
 * read index reaches the capacity. Iterators walk the live ring and never take a copy.
 */
package myutils.storage.bigarray;

import myutils.MathUtils;
import myutils.ObjectCache;
import myutils.storage.ByteIterable;
import myutils.storage.ByteIterator;
import myutils.storage.list.CircularLinkedList;

/** Chunk-based uni-direction byte stream.
 * Easily handles regions of memory that do not fit into memory in one-piece.
 * 
 * The queue automatically resizes by allocating or freeing chunks. 
 * You may configure the minimum load factor of this queue using the minimumLoadThreshold,
 * by default 25%.
 * When the load is too low after a dequeue, one chunk is freed.
 * 
 * The queue can also reuse chunks through an optional object cache:
 * freed chunks are handed to it and new chunks are taken from it first.
 *  */
public final class BigByteQueue implements ByteIterable {

	private CircularLinkedList<byte[]> data;
	
	private final int chunkScale;
	private final int chunkCapacity; // capacity of each chunk
	
	private CircularLinkedList<byte[]> lastChunk;
	private CircularLinkedList<byte[]> firstChunk;
	/**
	 * lastChunkWriteIndex can equal chunkCapacity; writing then moves on to the next chunk before
	 * storing the next byte.
	 */
	private int lastChunkWriteIndex=0; // first free index of last chunk
	/**
	 * firstChunkReadIndex can equal chunkCapacity; the move to the next chunk waits for the next
	 * read, peek or iterator.
	 */
	private int firstChunkReadIndex=0; // first used index of first chunk
	private long totalSize = 0L;

	private final float minLoadFactor;

	private int lowerThreshold;
	/**
	 * Counts every chunk in the ring, spares included; it feeds both capacity and lowerThreshold.
	 */
	private int chunks;

	final ObjectCache<byte[]> chunkCache;

	
	
	public BigByteQueue(int chunkSize, int initialChunks,
			float minimumLoadThreshold, ObjectCache<byte[]> chunkCache) {
		
		chunkSize = MathUtils.smallestPowerOfTwoGreaterOrEqualTo(chunkSize);
		chunkScale = MathUtils.floorLog2(chunkSize); // chunkSize == 2^chunkScale 
		chunkCapacity = chunkSize;
		// allocate enough chunks
		data = allocChunk();
		firstChunk = lastChunk = data;
		while (chunks < initialChunks) {
			allocChunk();
		}
		this.minLoadFactor = minimumLoadThreshold;
		this.chunkCache = chunkCache;
		// Needed because the allocChunk calls above ran updateThreshold while minLoadFactor still
		// held its default of zero.
		updateThreshold();
	}
	
	
	public BigByteQueue(int chunkSize, int initialChunks, ObjectCache<byte[]> cache) {
		this(chunkSize,initialChunks,0.25f,cache);
	}
	
	public BigByteQueue(int chunkSize, ObjectCache<byte[]> cache) {
		this(chunkSize,1,0.25f,cache);
	}
	
	public BigByteQueue(int chunkSize) {
		this(chunkSize,null);
	}

	
	public BigByteQueue() {
		this(1024);
	}
	
	public BigByteQueue(BigByteQueue queue) {
		this.chunkScale = queue.chunkScale;
		this.chunkCapacity = queue.chunkCapacity;
		this.chunkCache = queue.chunkCache;
		this.totalSize = queue.totalSize;
		
		this.chunks = 0;
		firstChunk = lastChunk = allocChunk();
		if (totalSize > 0) {
			this.firstChunkReadIndex = queue.firstChunkReadIndex;
			this.lastChunkWriteIndex = queue.lastChunkWriteIndex;
			
			// copy data
			CircularLinkedList<byte[]> otherChunk = queue.firstChunk;
			System.arraycopy(otherChunk.data(), 0, firstChunk.data(), 0, chunkCapacity);
			otherChunk = otherChunk.next();
			CircularLinkedList<byte[]> myChunk = firstChunk;
			// Chunks are copied in full, in ring order starting at the source's read chunk; each
			// copy goes in after the previous one, so the read and write indices still point at
			// the same bytes.
			while (otherChunk != queue.firstChunk) {
				myChunk = allocChunk(myChunk);
				System.arraycopy(otherChunk.data(), 0, myChunk.data(), 0, chunkCapacity);
				if (otherChunk == queue.lastChunk)
					lastChunk = myChunk;
				otherChunk = otherChunk.next();
			}
		}
		this.minLoadFactor = queue.minLoadFactor;
		updateThreshold();
	}
	
	
	public boolean isEmpty() {
		return totalSize==0L; 
	}
	
	public long size() { 
		return totalSize;
	}
	
	public void enqueue(byte elem) {
		if (lastChunkWriteIndex == chunkCapacity) {
			lastChunkWriteIndex=0;
			// If the write chunk is also the read chunk, or its successor is, moving on would
			// overwrite unread bytes, so a new chunk is inserted after lastChunk first.
			if (lastChunk == firstChunk || lastChunk.next() == firstChunk)
				allocChunk();
			lastChunk = lastChunk.next();
		}
		lastChunk.data()[lastChunkWriteIndex++] = elem;
		totalSize++;
	}
	
	public void enqueue(byte[] elems) {
		enqueue(elems,0,elems.length);
	}

	public void enqueue(byte[] elems, int offset, final int toProcess) {
		int togo = toProcess;
		int start=0;
		while (start < toProcess) {
			if (lastChunkWriteIndex == chunkCapacity) {
				lastChunkWriteIndex=0;
				if (lastChunk == firstChunk || lastChunk.next() == firstChunk)
					allocChunk();
				lastChunk = lastChunk.next();
			}
			int curChunkFree = chunkCapacity - lastChunkWriteIndex;
			int current = curChunkFree < togo ? curChunkFree : togo;
			// Example: with capacity 8, write index 6 and 5 bytes, 2 bytes fill this chunk and the
			// next pass copies 3 into the following chunk, ending at write index 3.
			System.arraycopy(elems, offset + start, lastChunk.data(), lastChunkWriteIndex, current);
			lastChunkWriteIndex += current;
			start += current;
			togo -= current;
		}
		totalSize += toProcess;
	}

	public byte dequeue() {
		assert totalSize>0;
		if (firstChunkReadIndex == chunkCapacity) {
			firstChunkReadIndex = 0;
			firstChunk = firstChunk.next();
		}
		totalSize--;
		byte elem = firstChunk.data()[firstChunkReadIndex++];
		// Example: 4 chunks of 1024 at load 0.25 give threshold 1024; a dequeue that leaves 1023
		// bytes frees one spare, and the threshold drops to 768.
		if (totalSize < lowerThreshold)
			thresholdTooLow();
		return elem;
	}
	
	public byte peek() {
		assert totalSize>0;
		if (firstChunkReadIndex == chunkCapacity) {
			firstChunkReadIndex = 0;
			firstChunk = firstChunk.next();
		}
		// peek still performs the lazy chunk advance, so it can change firstChunk, but it leaves
		// the size unchanged.
		return firstChunk.data()[firstChunkReadIndex];
	}	
	
	public void dequeue(byte[] elems) {
		dequeue(elems,0,elems.length);
	}

	public void dequeue(byte[] buffer, int pos, final int toProcess) {
		assert totalSize>=toProcess;
		int togo = toProcess;
		while (togo > 0) {
			if (firstChunkReadIndex == chunkCapacity) {
				firstChunkReadIndex = 0;
				firstChunk = firstChunk.next();
			}
			int available = chunkCapacity - firstChunkReadIndex; 
			int current = available>togo ? togo : available;
			System.arraycopy(firstChunk.data(), firstChunkReadIndex, buffer, pos, current);
			firstChunkReadIndex += current;
			pos += current;
			togo -= current;
		}
		totalSize -= toProcess;
		if (totalSize < lowerThreshold)
			thresholdTooLow();
	}

	private void updateThreshold() {
		// The result is truncated to an int, so a small load factor or capacity can give a
		// threshold of zero, which disables freeing.
		lowerThreshold = (int)(minLoadFactor*(chunks * chunkCapacity));		
	}


	private void thresholdTooLow() {
		// A spare exists either when only one chunk holds data and the ring has more chunks, or
		// when there are more than two chunks and the write chunk's successor is not the read
		// chunk.
		if (chunks>=2 && firstChunk==lastChunk || chunks>2 && lastChunk.next()!=firstChunk) {
			freeChunk(lastChunk.next());
			updateThreshold();
		}
	}	
	

	/** Reduces the size of this queue to zero, like <tt>vector.clear()</tt>.
	 * The capacity stays the same as well as the number of allocated chunks.
	 *  */
	public void clear() {
		lastChunkWriteIndex = 0;
		firstChunkReadIndex = 0;
		// Spares keep their place in the ring, so the capacity is unchanged.
		lastChunk=firstChunk;
		totalSize = 0L;
	}
	
	/** Reduces the capacity and number of chunks of this queue to that of one chunk,
	 *  and sets the size to zero, like
	 *  <tt>vector.clear()</tt> + <tt>list.remove(1).clear()</tt>. */
	public void shrink() {
		clear();

		// free every chunk except lastChunk, which stays as the first one 
		while (!lastChunk.isOneElement())
			freeChunk(lastChunk.next());
		
		// freeChunk does not refresh the threshold itself, so this is done once after the loop.
		updateThreshold();
	}
	
	private CircularLinkedList<byte[]> allocChunk() {
		return allocChunk(lastChunk);
	}
	
	private CircularLinkedList<byte[]> allocChunk(CircularLinkedList<byte[]> insertAfter) {
		byte[] data = null;
		if (chunkCache!=null)
			data = chunkCache.get();
		if (data==null)
			data = new byte[chunkCapacity];
		CircularLinkedList<byte[]> chunk = new CircularLinkedList<byte[]>(data);
		if (insertAfter!=null) {
			insertAfter.insertAfter(chunk);
		}
		chunks++;
		updateThreshold();
		return chunk;
	}
	
	private void freeChunk(CircularLinkedList<byte[]> freedChunk) {
		if (chunkCache!=null)
			chunkCache.add(freedChunk.data());
		assert chunks > 1; // at least one chunk must remain
		chunks--;
		freedChunk.remove();	
	}
	
	public long capacity() {
		return ((long)chunks) << chunkScale;
	}
	
	@Override
	public ByteIterator iterator() {
		return iterator(0L);
	}
	
	public ByteIterator iterator(long index) {
		// Index 0 is also accepted on an empty queue, so iterator() always works.
		assert index>=0L && (index<size() || index==0L && size()==0L);
		return new BigByteQueueIterator(this,index);
	}	
	
	public String toString() {
		return toString(0);
	}
	public String toString(int maxOutputElems) {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		boolean first = true;
		int i=0;
		ByteIterator it = iterator();
		// A maxOutputElems of zero or less prints every byte; bytes widen to int, so they print as
		// signed numbers.
		for (; it.hasNext() && (maxOutputElems<=0 || i<maxOutputElems); i++) {
			if (first==true) {
				first=false;
			}
			else {
				sb.append(", ");
			}
			sb.append(it.next());
		}
		if (it.hasNext())
			sb.append(".. ");
		sb.append("]");
		return sb.toString();
	}
	
	private static final class BigByteQueueIterator implements ByteIterator {

		private final BigByteQueue queue;
		private CircularLinkedList<byte[]> chunk;
		private int index;
		private long todo = 0L;

		public BigByteQueueIterator(BigByteQueue queue, long index) {
			this.queue = queue;
			this.chunk = queue.firstChunk;
			this.index = queue.firstChunkReadIndex;
			this.todo = queue.totalSize;
			
			locate(index);
		}
		
		private void locate(long index) {
			if (index > 0L) {
				if (queue.firstChunk == queue.lastChunk) {
					this.index += index;
				}
				else {
					int leftInFirstChunk = queue.chunkCapacity - queue.firstChunkReadIndex;
					chunk = queue.firstChunk;
					// Example: capacity 8, read index 6 and index 5 give 2 bytes left in this
					// chunk, then 3 more in the next chunk, so the position becomes 3 there.
					if (index <= leftInFirstChunk) {
						this.index += index;
					}
					else {
						index -= leftInFirstChunk;
						int chunkSpace = 0;
						while (index > 0L) {
							chunk = chunk.next();
							chunkSpace = (int)Math.min(index, chunk==queue.lastChunk ? queue.lastChunkWriteIndex : queue.chunkCapacity);
							index -= chunkSpace;
						}
						this.index = chunkSpace;
					}
				}
			}
			// Handles a read chunk that has not yet been lazily left, and an offset that ends
			// exactly at a chunk boundary.
			if (this.index == queue.chunkCapacity) {
				this.index = 0;
				chunk = chunk.next();
			}
		}
		
		@Override
		public boolean hasNext() {
			return todo>0L;	
		}
		@Override
		public byte next() {
			byte value = chunk.data()[index];
			index++;
			todo--;
			if (chunk==queue.lastChunk) {
				if (index==queue.lastChunkWriteIndex) {
					chunk = queue.firstChunk;
					index = queue.firstChunkReadIndex;
				}
			}
			if (index==queue.chunkCapacity) {
				index=0;
				chunk=chunk.next();
			}
			return value;
		}
	}
	
}
