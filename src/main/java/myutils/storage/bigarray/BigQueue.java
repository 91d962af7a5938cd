/*
 * Holds a FIFO queue of object references in power-of-two chunks joined into a circular list.
 * Reading happens in the head chunk and writing in the tail chunk, while chunks between tail and
 * head wait as spares. Enqueue moves into a spare or inserts a new chunk when the tail fills.
 * Removals advance the head and free one spare whenever the size falls below a load-factor
 * threshold. Single removals and clear() null out slots so the arrays no longer hold dropped
 * elements, and the iterator walks from the head using the queue's own fields.
 */
package myutils.storage.bigarray;

import java.util.Iterator;

import myutils.MathUtils;
import myutils.ObjectCache;
import myutils.storage.list.CircularLinkedList;

public final class BigQueue<T> implements Iterable<T> {

    /**
     * First node allocated; also the initial head and tail, and debugInfo reports its ring size.
     */
    private CircularLinkedList<T[]> data;
    private final int chunkScale;
    private final int chunkCapacity;           // Capacity of data chunks, always a power of two

    /**
     * Tail chunk; a lastChunkWriteIndex equal to chunkCapacity means full but not yet moved on.
     */
    private CircularLinkedList<T[]> lastChunk;
    /**
     * Head chunk; a firstChunkReadIndex equal to chunkCapacity means used up but not yet advanced.
     */
    private CircularLinkedList<T[]> firstChunk;
    private int lastChunkWriteIndex = 0;
    private int firstChunkReadIndex = 0;
    private long totalSize = 0;

    private final float minLoadFactor;
    /**
     * Removals that leave fewer elements than this try to free one spare chunk.
     */
    private int lowerThreshold;
    private int chunks; // Number of currently allocated chunks

    /**
     * Optional pool of chunk arrays, reused on allocation and fed by freeChunk; null disables
     * pooling.
     */
    private final ObjectCache<T[]> chunkCache;

    public BigQueue(int chunkSize, int preAllocChunks, float minLoadFactor, ObjectCache<T[]> chunkCache) {
        // E.g. a request of 100 becomes 128 with chunkScale 7.
        chunkSize = MathUtils.smallestPowerOfTwoGreaterOrEqualTo(chunkSize);
        this.chunkScale = MathUtils.floorLog2(chunkSize);
        this.chunkCapacity = chunkSize;

        data = allocChunk();
        lastChunk = firstChunk = data;

        // Inserted after the unchanged tail, so the extra chunks are spares.
        while (chunks < preAllocChunks) {
            allocChunk();
        }

        this.minLoadFactor = minLoadFactor;
        this.chunkCache = chunkCache;
        updateThreshold();
    }

    public BigQueue(int chunkSize, int preAllocChunks, ObjectCache<T[]> chunkCache) {
        this(chunkSize, preAllocChunks, 0.25f, chunkCache);
    }

    public BigQueue(int chunkSize, ObjectCache<T[]> chunkCache) {
        this(chunkSize, 1, 0.25f, chunkCache);
    }

    public BigQueue(int chunkSize, int preAllocChunks) {
        this(chunkSize, preAllocChunks, (ObjectCache<T[]>) null);
    }

    public BigQueue(int chunkSize) {
        this(chunkSize, null);
    }

    public BigQueue() {
        this(1024);
    }

    /**
     * Shallow copy: arraycopy copies references, so both queues refer to the same elements. Every
     * chunk of the source ring, spares included, is rebuilt in ring order from the head, keeping
     * the read and write offsets valid.
     */
    public BigQueue(BigQueue<T> that) {
        chunkScale = that.chunkScale;
        chunkCapacity = that.chunkCapacity;
        chunkCache = that.chunkCache;
        totalSize = that.totalSize;

        chunks = 0;
        data = allocChunk();
        lastChunk = firstChunk = data;

        if (totalSize > 0) {
            firstChunkReadIndex = that.firstChunkReadIndex;
            lastChunkWriteIndex = that.lastChunkWriteIndex;

            System.arraycopy(that.firstChunk.data(), 0, firstChunk.data(), 0, chunkCapacity);
            CircularLinkedList<T[]> chk = that.firstChunk.next();
            CircularLinkedList<T[]> mychk = firstChunk;
            while (chk != that.firstChunk) {
                mychk = allocChunk(mychk);
                System.arraycopy(chk.data(), 0, mychk.data(), 0, chunkCapacity);
                // Marks the copy of the source tail as this queue's tail.
                if (chk == that.lastChunk) {
                    lastChunk = mychk;
                }
                chk = chk.next();
            }
        }

        minLoadFactor = that.minLoadFactor;

        updateThreshold();
    }

    public boolean isEmpty() {
        return totalSize == 0;
    }

    public long size() {
        return totalSize;
    }

    /**
     * A full tail advances. A chunk is inserted right after the tail when head and tail share a
     * chunk or no spare follows, so the head's unread slots are never reused.
     */
    public void enqueue(T value) {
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

    public void enqueue(T[] values) {
        enqueue(values, 0, values.length);
    }

    /**
     * Fills the tail in slices; e.g. capacity 8, write index 6 and length 10 copy 2, then 8 into
     * the next chunk. A length of 0 does nothing.
     */
    public void enqueue(T[] values, final int offset, final int length) {
        int vals = length;
        int vptr = 0;

        while (vptr < length) {
            if (lastChunkWriteIndex == chunkCapacity) {
                lastChunkWriteIndex = 0;

                if (lastChunk == firstChunk || lastChunk.next() == firstChunk) {
                    allocChunk();
                }

                lastChunk = lastChunk.next();
            }
            final int toCopy = Math.min(chunkCapacity - lastChunkWriteIndex, vals);
            System.arraycopy(values, offset + vptr, lastChunk.data(), lastChunkWriteIndex, toCopy);
            lastChunkWriteIndex += toCopy;
            vptr += toCopy;
            vals -= toCopy;
        }

        totalSize += length;
    }

    /**
     * The caller must check isEmpty first; only an assertion guards it.
     */
    public T dequeue() {
        assert totalSize > 0;

        if (firstChunkReadIndex == chunkCapacity) {
            firstChunkReadIndex = 0;
            firstChunk = firstChunk.next();
        }

        totalSize--;
        final T[] dst = firstChunk.data();
        final T val = dst[firstChunkReadIndex];
        // Clears the slot so the chunk array no longer keeps the removed element reachable.
        dst[firstChunkReadIndex] = null;
        firstChunkReadIndex++;

        if (totalSize < lowerThreshold) {
            thresholdTooLow();
        }

        return val;
    }

    /**
     * Can move the head past an exhausted chunk but never removes or clears anything.
     */
    public T peek() {
        assert totalSize > 0;

        if (firstChunkReadIndex == chunkCapacity) {
            firstChunkReadIndex = 0;
            firstChunk = firstChunk.next();
        }
        return firstChunk.data()[firstChunkReadIndex];
    }

    public void dequeue(T[] dst) {
        dequeue(dst, 0, dst.length);
    }

    /**
     * Copies exactly maxLength elements in chunk-sized runs and removes them from the queue;
     * maxLength must not exceed size().
     */
    public void dequeue(T[] dst, final int offset, final int maxLength) {
        assert totalSize >= maxLength;

        int done = 0;
        int vals = maxLength;

        while (vals > 0) {
            if (firstChunkReadIndex == chunkCapacity) {
                firstChunkReadIndex = 0;
                firstChunk = firstChunk.next();
            }
            final int move = Math.min(vals, chunkCapacity - firstChunkReadIndex);
            System.arraycopy(firstChunk.data(), firstChunkReadIndex, dst, offset + done, move);

            firstChunkReadIndex += move;
            done += move;
            vals -= move;
        }

        totalSize -= maxLength;

        if (totalSize < lowerThreshold) {
            thresholdTooLow();
        }
    }

    private void updateThreshold() {
        // E.g. 3 chunks of 128 at 0.25 give a threshold of 96.
        lowerThreshold = (int) (minLoadFactor * (chunks * chunkCapacity));
    }

    /**
     * Frees the chunk following the tail only when it holds no elements: either head and tail
     * share a chunk, or more than two chunks exist and the tail's successor is not the head. At
     * most one chunk is freed per call.
     */
    private void thresholdTooLow() {
        if ((chunks >= 2 && firstChunk == lastChunk)
            || (chunks > 2 && lastChunk.next() != firstChunk)) {

            freeChunk(lastChunk.next());

            updateThreshold();
        }
    }

    public void clear() {
        // Nulls the head chunk and the chunks that follow it up to and including the tail chunk.
        cleanChunk(firstChunk.data());
        CircularLinkedList<T[]> chunk = firstChunk.next();
        while (chunk != lastChunk) {
            cleanChunk(chunk.data());
            chunk = chunk.next();
        }
        cleanChunk(lastChunk.data());
        // Every chunk stays allocated as a spare; only positions and size reset.
        lastChunkWriteIndex = 0;
        firstChunkReadIndex = 0;
        lastChunk = firstChunk;
        totalSize = 0;
    }

    /**
     * Nulls the stored references, then frees chunks after the remaining one until the ring has a
     * single chunk.
     */
    public void shrink() {
        clear();
        while (!lastChunk.isOneElement()) {
            freeChunk(lastChunk.next());
        }
        updateThreshold();
    }

    private CircularLinkedList<T[]> allocChunk() {
        return allocChunk(lastChunk);
    }

    /**
     * Inserts a pooled or new array after the given node; a null after leaves it unlinked, which
     * only happens for a queue's first chunk.
     */
    private CircularLinkedList<T[]> allocChunk(final CircularLinkedList<T[]> after) {

        T[] newData = null;
        if (chunkCache != null) newData = chunkCache.get();
        if (newData == null) {
            // The array's runtime type is Object[] whatever T is.
            newData = (T[]) new Object[chunkCapacity];
        }

        final CircularLinkedList<T[]> c = new CircularLinkedList<>(newData);
        if (after != null)
            after.insertAfter(c);
        chunks++;
        updateThreshold();
        return c;
    }

    /**
     * Hands the array to the pool, if any, before unlinking; at least one chunk must remain.
     */
    private void freeChunk(final CircularLinkedList<T[]> chunk) {
        if (chunkCache != null) {
            chunkCache.add(chunk.data());
        }

        assert chunks > 1;
        chunk.remove();
        chunks--;
    }

    /**
     * Nulls every slot of the array, live or not.
     */
    private void cleanChunk(T[] data) {
        for (int i = 0; i < chunkCapacity; i++) {
            data[i] = null;
        }
    }

    public long capacity() {
        // Shifting a long avoids int overflow for large chunk counts.
        return ((long) chunks) << chunkScale;
    }

    @Override
    public Iterator<T> iterator() {
        return iterator(0);
    }

    /**
     * init counts elements from the head; 0 is allowed on an empty queue.
     */
    public Iterator<T> iterator(long init) {
        assert init >= 0 && (init < size() || (init == 0 && size() == 0));
        return new BigQueueIterator<T>(this, init);
    }

    public String debugInfo() {
        return "data.size=" + data.size() + " " + firstChunkReadIndex + " " + lastChunkWriteIndex + " chunkCapacity="+chunkCapacity;
    }

    @Override
    public String toString() {
        return toString(0);
    }

    /**
     * A maxCount of 0 or less lists all elements; e.g. maxCount 2 over a, b, c yields [a, b.. ].
     */
    public String toString(final int maxCount) {
        final StringBuilder sb = new StringBuilder();
        sb.append("[");
        final Iterator<T> itr = iterator();

        boolean first = true;
        int curSize = 0;
        while (itr.hasNext() && (maxCount <= 0 || curSize++ < maxCount)) {
            if (!first) sb.append(", ");
            else first = false;
            sb.append(itr.next());
        }
        if (itr.hasNext()) {
            sb.append(".. ");
        }
        sb.append("]");

        return sb.toString();
    }

    private static final class BigQueueIterator<T> implements Iterator<T> {

        private final BigQueue<T> queue;
        private CircularLinkedList<T[]> chunk;
        private int index;
        private long todo = 0;

        public BigQueueIterator(BigQueue<T> queue, long init) {
            this.queue = queue;

            chunk = queue.firstChunk;
            index = queue.firstChunkReadIndex;
            todo = queue.totalSize;

            locate(init);
        }

        /**
         * Moves past initial elements. E.g. capacity 8, read index 5, head not the tail, initial
         * 7: 3 come from the head, the remaining 4 come from the next chunk, and index becomes 4.
         */
        private void locate(final long initial) {
            if (initial > 0) {
                if (queue.firstChunk == queue.lastChunk) {
                    index += initial;
                } else {
                    final int firstAvailable = queue.chunkCapacity - queue.firstChunkReadIndex;
                    int validLen;
                    chunk = queue.firstChunk;
                    if (initial <= firstAvailable) {
                        index += initial;
                    } else {
                        long rem = initial - firstAvailable;
                        assert rem > 0;
                        validLen = 0;
                        while (rem > 0) {
                            chunk = chunk.next();
                            validLen = (int) Math.min(rem, chunk == queue.lastChunk ? queue.lastChunkWriteIndex : queue.chunkCapacity);
                            rem -= validLen;
                        }
                        index = validLen;
                    }
                }
            }
            // Covers an offset landing exactly at the end of a chunk, and a head whose read index
            // was left at chunkCapacity.
            if (index == queue.chunkCapacity) {
                index = 0;
                chunk = chunk.next();
            }
        }

        @Override
        public boolean hasNext() {
            return todo > 0;
        }

        @Override
        public T next() {
            int dbgI = index;
            final T val = chunk.data()[index];
            index++;
            todo--;
            if (chunk == queue.lastChunk) {
                if (index == queue.lastChunkWriteIndex) {
                    chunk = queue.firstChunk;
                    index = queue.firstChunkReadIndex;
                }
            }
            if (index == queue.chunkCapacity) {
                index = 0;
                chunk = chunk.next();
            }
            // Reading a null element fails iteration with a RuntimeException, after the cursor has
            // already advanced.
            if (val == null)
                throw new RuntimeException("aa index=" + dbgI + "->" + index + " capa=" + queue.chunkCapacity + " " + queue.firstChunkReadIndex);
            return val;
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
