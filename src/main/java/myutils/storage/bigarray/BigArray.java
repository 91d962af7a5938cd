package myutils.storage.bigarray;

import java.util.Iterator;
import java.util.Vector;

import myutils.MathUtils;

// Indices are longs; the number of chunks and positions inside a chunk are ints.
public final class BigArray<T> implements Iterable<T> {

	// contains the chunks
	private Vector<T[]> data = new Vector<T[]>();
	
	private final int chunkScale;
	private final int chunkCapacity; // capacity of each chunk
	
	
	private int lastChunkIndex=0;
	private int lastChunkSize=0; // size of last chunk
	private T[] lastChunk;
	
	public BigArray(int chunkSize, int initialChunks) {
		// A power-of-two size lets an index split by shifting. For example, 1000 becomes 1024 with
		// scale 10, so index 2050 is chunk 2, position 2.
		chunkSize = MathUtils.smallestPowerOfTwoGreaterOrEqualTo(chunkSize);
		chunkScale = MathUtils.floorLog2(chunkSize); // chunkSize == 2^chunkScale 
		chunkCapacity = chunkSize;
		// allocate enough chunks
		data.add(allocChunk());
		while (data.size() < initialChunks)
			data.add(allocChunk());
		lastChunk = data.get(0); // so that we do not have to check for non-nullness
	}
	
	public BigArray(int chunkSize) {
		this(chunkSize,1);
	}
	
	public BigArray() {
		this(1024);
	}

	
	/**
	 * Only grows, in whole chunks; it never removes any.
	 */
	public BigArray<T> ensureCapacity(long capacity) {
		while (capacity() < capacity) {
			data.add(allocChunk());
		}
		return this;
	}
	
	public BigArray(BigArray<T> otherData) {
		// get other's parameters
		this.chunkScale = otherData.chunkScale;
		this.chunkCapacity = otherData.chunkCapacity;
		
		// copy data
		for (T[] chunk: otherData.data) {
			T[] newChunk = allocChunk();
			// Whole chunks are copied, including slots past the size; elements are shared, not
			// cloned.
			System.arraycopy(chunk, 0, newChunk, 0, chunkCapacity);
			data.add(newChunk);
		}
		this.lastChunkIndex = otherData.lastChunkIndex;
		this.lastChunkSize = otherData.lastChunkSize;
		lastChunk = data.get(lastChunkIndex);
	}
	
	public boolean isEmpty() {
		return lastChunkIndex==0 && lastChunkSize==0; 
	}
	
	public long size() { 
		return ((long)lastChunkIndex<<chunkScale) + lastChunkSize;
	}
	
	public long capacity() {
		return ((long)data.size()) << chunkScale;
	}
	
	/**
	 * Checks only against capacity(), not size(); an unused slot yields null.
	 */
	public T get(long index) {
		int chunk =(int) (index >> chunkScale);
		int pos = (int)(index - ((chunk << chunkScale)));
		return data.get(chunk)[pos];
	}

	public void set(long index, T elem) {
		int chunk =(int) (index >> chunkScale);
		int pos = (int)(index - ((chunk << chunkScale)));
		data.get(chunk)[pos]=elem;
	}
	
	public long addBack(T elem) {
		// Reuses a chunk left allocated by clear or removeBack before allocating a new one.
		if (lastChunkSize == chunkCapacity) {
			lastChunkIndex++;
			if (lastChunkIndex >= data.size())
				data.add(allocChunk());
			lastChunk = data.get(lastChunkIndex);
			lastChunkSize = 0;
		}
		lastChunk[lastChunkSize++] = elem;
		// Index of the added element, e.g. scale 10, lastChunkIndex 1, size now 5 gives 1028.
		return ((long)lastChunkIndex<<chunkScale) + lastChunkSize - 1;
	}
	
	public T removeBack() {
		assert !isEmpty();
		// A size of 0 here means the last element ends the previous chunk, which is full.
		if (lastChunkSize == 0) {
			lastChunkIndex--;
			lastChunk = data.get(lastChunkIndex);
			lastChunkSize = chunkCapacity;
		}
		lastChunkSize--;
		T elem = lastChunk[lastChunkSize];
		lastChunk[lastChunkSize] = null; // to assist gc
		return elem;
	}

	/** Reduces the size of this array to zero, like <tt>vector.clear()</tt>.
	 * The capacity stays the same as well as the number of allocated chunks.
	 *  */
	public void clear() {
		// Set references to null for gc to work
		for (int i=0; i<lastChunkSize; i++)
			lastChunk[i] = null;
		// Chunks before lastChunkIndex are full; later chunks hold no references because
		// removeBack nulls the slots it empties.
		for (int chunk=0; chunk<lastChunkIndex; chunk++) {
			T[] data = this.data.get(chunk);
			for (int i=0; i<chunkCapacity; i++)
				data[i] = null;
		}
		// Reset positions
		lastChunkSize = 0;
		lastChunkIndex = 0; // so that we do not have to check for non-nullness in other functions
		lastChunk = data.get(lastChunkIndex);
	}
	
	/** Reduces the capacity and number of chunks of this array to that of one chunk,
	 *  and sets the size to zero, like
	 *  <tt>vector.clear()</tt> + <tt>list.remove(1).clear()</tt>. 
	 *  */
	public void shrink() {
		clear();
		while (data.size() > 1)
			data.remove(data.size()-1);
	}
	
	@Override
	public Iterator<T> iterator() {
		return new BigArrayIterator<T>(this);
	}	
	
	private final T[] allocChunk() {
		return (T[])new Object[chunkCapacity];
	}
	
	public String toString() {
		return toString(0);
	}
	public String toString(int maxOutputElems) {
		StringBuilder sb = new StringBuilder();
		long numElems = size();
		sb.append("[");
		for(long i=0; i<numElems && (maxOutputElems<=0 || i<maxOutputElems); i++) {
			if (i>0) sb.append(", ");
			sb.append(get(i));
		}
		if (maxOutputElems > 0 && numElems > maxOutputElems)
			sb.append(".. ");
		sb.append("]");
		return sb.toString();
	}
	
	private static final class BigArrayIterator<T> implements Iterator<T> {
			
		private final BigArray<T> array;
		private T[] currentChunk;
		private int chunkIndex = 0;
		private int keyIndex = 0; // position in currentChunk
		
		public BigArrayIterator(BigArray<T> array) {
			this.array = array;
			this.currentChunk = array.data.get(0);
		}
		
		@Override
		public boolean hasNext() {
			return chunkIndex < array.lastChunkIndex ||
				chunkIndex == array.lastChunkIndex && keyIndex < array.lastChunkSize;	
		}

		@Override
		public T next() {
			T value = currentChunk[keyIndex];
			keyIndex++;
			if (keyIndex >= array.chunkCapacity) {
				keyIndex = 0;
				chunkIndex++;
				// Past the final allocated chunk, currentChunk is left as is; hasNext is already
				// false.
				if (chunkIndex < array.data.size())
					currentChunk = array.data.get(chunkIndex);	
			}
			return value;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
		
	}
	
}
