/*
 * Stores a FIFO queue of primitive longs in fixed-size chunks linked into a circular list, so
 * growth never copies existing elements. Reads happen in the head chunk at firstChunkReadIndex and
 * writes happen in the tail chunk at lastChunkWriteIndex. Chunks after the tail and before the
 * head are spares, and enqueue reuses them before inserting new ones. Both indices move on lazily:
 * an index equal to chunkCapacity only moves to the next chunk at the next read or write. Each
 * removal that leaves the size below a load-factor threshold frees one spare chunk, optionally
 * into a shared array cache.
 */
package myutils.storage.bigarray;

import myutils.MathUtils;
import myutils.ObjectCache;
import myutils.storage.LongIterable;
import myutils.storage.LongIterator;
import myutils.storage.list.CircularLinkedList;

public final class BigLongQueue implements LongIterable {

    /**
     * First node allocated; the constructor also makes it the initial head and tail.
     */
    private CircularLinkedList<long[]> data;
    /**
     * log2 of chunkCapacity, used by capacity() to turn a chunk count into an element count with a
     * shift.
     */
    private final int chunkScale;
    private final int chunkCapacity;           // Capacity of data chunks, always a power of two

    /**
     * Chunk receiving enqueued values; lastChunkWriteIndex is its next free slot and may equal
     * chunkCapacity until the next write moves on.
     */
    private CircularLinkedList<long[]> lastChunk;
    /**
     * Chunk holding the oldest element at firstChunkReadIndex; an index equal to chunkCapacity
     * means the head is used up but not yet advanced.
     */
    private CircularLinkedList<long[]> firstChunk;
    private int lastChunkWriteIndex = 0;
    private int firstChunkReadIndex = 0;
    private long totalSize = 0;

    private final float minLoadFactor;
    /**
     * Removals that leave fewer elements than this try to free one spare chunk; updateThreshold
     * recomputes it whenever the chunk count changes.
     */
    private int lowerThreshold;
    private int chunks; // Number of currently allocated chunks

    /**
     * Optional pool of chunk arrays, drawn from on allocation and fed by freeChunk; when null,
     * arrays are always newly created.
     */
    final ObjectCache<long[]> chunkCache;

    public BigLongQueue(int chunkSize, int preAllocChunks, float minLoadFactor, ObjectCache<long[]> chunkCache) {
        // Rounds the requested size up, e.g. 1000 becomes 1024 with chunkScale 10, so capacity()
        // can shift instead of multiply.
        chunkSize = MathUtils.smallestPowerOfTwoGreaterOrEqualTo(chunkSize);
        this.chunkScale = MathUtils.floorLog2(chunkSize);
        this.chunkCapacity = chunkSize;

        // lastChunk is still null here, so this first chunk is not inserted after any node.
        data = allocChunk();
        lastChunk = firstChunk = data;

        // Each call inserts after the unchanged tail, so the extra chunks become spares; a
        // preAllocChunks of 0 or 1 still leaves one chunk.
        while (chunks < preAllocChunks) {
            allocChunk();
        }

        this.minLoadFactor = minLoadFactor;
        this.chunkCache = chunkCache;
        updateThreshold();
    }

    public BigLongQueue(int chunkSize, int preAllocChunks, ObjectCache<long[]> chunkCache) {
        this(chunkSize, preAllocChunks, 0.25f, chunkCache);
    }

    public BigLongQueue(int chunkSize, ObjectCache<long[]> chunkCache) {
        this(chunkSize, 1, 0.25f, chunkCache);
    }

    public BigLongQueue(int chunkSize) {
        this(chunkSize, null);
    }

    public BigLongQueue() {
        this(1024);
    }

    /**
     * Copies every chunk of the ring, spares included, in ring order from the head, so the copied
     * read and write offsets point at the same positions.
     */
    public BigLongQueue(BigLongQueue that) {
        chunkScale = that.chunkScale;
        chunkCapacity = that.chunkCapacity;
        chunkCache = that.chunkCache;
        totalSize = that.totalSize;

        chunks = 0;
        // An empty source yields a queue with a single chunk and zero indices.
        lastChunk = firstChunk = allocChunk();

        if (totalSize > 0) {
            firstChunkReadIndex = that.firstChunkReadIndex;
            lastChunkWriteIndex = that.lastChunkWriteIndex;

            // Whole chunks are copied rather than just the live range, which keeps both offsets
            // meaningful in the copy.
            System.arraycopy(that.firstChunk.data(), 0, firstChunk.data(), 0, chunkCapacity);
            CircularLinkedList<long[]> chk = that.firstChunk.next();
            CircularLinkedList<long[]> mychk = firstChunk;
            while (chk != that.firstChunk) {
                mychk = allocChunk(mychk);
                System.arraycopy(chk.data(), 0, mychk.data(), 0, chunkCapacity);
                // Maps the source tail to its copy; the source head maps to the first chunk built
                // above.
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
     * A full tail moves to the next chunk. A new chunk is inserted right after the tail when tail
     * and head share a chunk or when the tail's successor is the head, so the head's unread slots
     * are never overwritten. Otherwise the spare that follows is reused.
     */
    public void enqueue(long value) {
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

    public void enqueue(long[] values) {
        enqueue(values, 0, values.length);
    }

    /**
     * Copies in slices that fit the current tail; e.g. with capacity 4, write index 3 and length
     * 6, it copies 1, then 4 into the next chunk, then 1 into the one after. A length of 0 copies
     * nothing.
     */
    public void enqueue(long[] values, final int offset, final int length) {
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
     * The caller must ensure the queue is not empty; only an assertion checks it. An exhausted
     * head is advanced before reading.
     */
    public long dequeue() {
        assert totalSize > 0;

        if (firstChunkReadIndex == chunkCapacity) {
            firstChunkReadIndex = 0;
            firstChunk = firstChunk.next();
        }

        totalSize--;
        final long val = firstChunk.data()[firstChunkReadIndex];
        firstChunkReadIndex++;

        // Each removal below the threshold frees at most one spare chunk, so the ring shrinks
        // gradually.
        if (totalSize < lowerThreshold) {
            thresholdTooLow();
        }

        return val;
    }

    /**
     * May advance the head past an exhausted chunk, which moves the read position but removes
     * nothing.
     */
    public long peek() {
        assert totalSize > 0;

        if (firstChunkReadIndex == chunkCapacity) {
            firstChunkReadIndex = 0;
            firstChunk = firstChunk.next();
        }
        return firstChunk.data()[firstChunkReadIndex];
    }

    public void dequeue(long[] dst) {
        dequeue(dst, 0, dst.length);
    }

    /**
     * Removes exactly maxLength values in chunk-sized runs into dst from offset; maxLength must
     * not exceed size().
     */
    public void dequeue(long[] dst, final int offset, final int maxLength) {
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
        // E.g. 4 chunks of 1024 with a load factor of 0.25 give a threshold of 1024 elements.
        lowerThreshold = (int) (minLoadFactor * (chunks * chunkCapacity));
    }

    /**
     * Frees the chunk after the tail only when it is a spare. That holds when head and tail share
     * a chunk, so every other chunk is unused, or when more than two chunks exist and the tail's
     * successor is not the head.
     */
    private void thresholdTooLow() {
        if ((chunks >= 2 && firstChunk == lastChunk)
            || (chunks > 2 && lastChunk.next() != firstChunk)) {

            freeChunk(lastChunk.next());

            updateThreshold();
        }
    }

    /**
     * Keeps every chunk; they all become spares behind the head, and the stored longs stay in the
     * arrays but can no longer be reached through the queue.
     */
    public void clear() {
        lastChunkWriteIndex = 0;
        firstChunkReadIndex = 0;
        lastChunk = firstChunk;
        totalSize = 0;
    }

    /**
     * Frees chunks after the remaining one until the ring holds a single chunk, then recomputes
     * the threshold.
     */
    public void shrink() {
        clear();

        while (!lastChunk.isOneElement()) {
            freeChunk(lastChunk.next());
        }
        updateThreshold();
    }

    private CircularLinkedList<long[]> allocChunk() {
        return allocChunk(lastChunk);
    }

    /**
     * A null after leaves the new node unlinked, which only happens for the first chunk of a new
     * queue.
     */
    private CircularLinkedList<long[]> allocChunk(final CircularLinkedList<long[]> after) {

        long[] newData = null;
        if (chunkCache != null) newData = chunkCache.get();
        if (newData == null) {
            newData = new long[chunkCapacity];
        }

        final CircularLinkedList<long[]> c = new CircularLinkedList<>(newData);
        if (after != null)
            after.insertAfter(c);
        chunks++;
        updateThreshold();
        return c;
    }

    /**
     * Hands the array to the pool, if any, before unlinking; at least one chunk must remain.
     */
    private void freeChunk(final CircularLinkedList<long[]> chunk) {
        if (chunkCache != null) {
            chunkCache.add(chunk.data());
        }

        assert chunks > 1;
        chunks--;
        chunk.remove();
    }

    public long capacity() {
        // The long cast keeps the shift from overflowing int, e.g. 2^21 chunks of 1024 values give
        // 2^31.
        return ((long) chunks) << chunkScale;
    }

    @Override
    public LongIterator iterator() {
        return iterator(0);
    }

    /**
     * init counts elements from the head; the assertion also allows 0 on an empty queue.
     */
    public LongIterator iterator(long init) {
        assert init >= 0 && (init < size() || (init == 0 && size() == 0));
        return new BigLongQueueIterator(this, init);
    }

    @Override
    public String toString() {
        return toString(0);
    }

    /**
     * A maxCount of 0 or less prints everything; otherwise at most maxCount values, plus '.. '
     * when more remain, e.g. maxCount 2 over 1, 2, 3 gives [1, 2.. ].
     */
    public String toString(final int maxCount) {
        final StringBuilder sb = new StringBuilder();
        sb.append("[");
        final LongIterator itr = iterator();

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

    private static final class BigLongQueueIterator implements LongIterator {

        private final BigLongQueue queue;
        private CircularLinkedList<long[]> chunk;
        private int index;
        private long todo = 0;

        public BigLongQueueIterator(BigLongQueue queue, long init) {
            this.queue = queue;

            chunk = queue.firstChunk;
            index = queue.firstChunkReadIndex;
            todo = queue.totalSize;

            locate(init);
        }

        /**
         * Skips initial values. Within a single chunk the offset is added directly. Otherwise it
         * walks forward, each chunk contributing up to chunkCapacity values, or
         * lastChunkWriteIndex for the tail. E.g. capacity 8, read index 6, initial 5: 2 come from
         * the head and 3 from the next chunk, so index becomes 3.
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
                        validLen = 0;
                        long rem = initial - firstAvailable;
                        while (rem > 0) {
                            chunk = chunk.next();
                            validLen = (int) Math.min(rem, chunk == queue.lastChunk ? queue.lastChunkWriteIndex : queue.chunkCapacity);
                            rem -= validLen;
                        }
                        index = validLen;
                    }
                }
            }
            // Handles an index at the end of a chunk, whether from a head read index left at
            // chunkCapacity or from a skip that ended exactly on a chunk boundary.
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
        public long next() {
            final long val = chunk.data()[index];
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
            return val;
        }
    }
}
