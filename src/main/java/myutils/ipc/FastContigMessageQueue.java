package myutils.ipc;

/**
 * Byte ring buffer for one reader thread and one writer thread in which every write region is
 * contiguous. When the tail has no room, the writer records the wrap point in max and continues at
 * offset 0.
 */
public class FastContigMessageQueue {

	private static final int NOMAX = -1;
	private static final int NOPOS = -1;

	public final byte[] buf;
	private volatile int read;
	private volatile int write;
	/**
	 * Wrap point set by the writer, equal to the end of the valid data at the tail. It is NOMAX
	 * while the buffer is not wrapped.
	 */
	private volatile int max;
	public int position;

	public FastContigMessageQueue(int capacity) {
		this.buf = new byte[capacity];
		this.read = 0;
		this.write = 0;
		this.max = NOMAX;
		this.position = 0;
	}


	// reader thread
	public final int sizeInReader() {

		int read = this.read;
		int write = this.write;

		// no elements in the queue
		if(read == write) return 0;

		// elements are before the write position
		if(read < write) {
			int size = write - read;
			return size;
		}
		// elements are wrapped around the end of the queue
		else {
			// read > write means the writer has wrapped, so the reader spins until the wrap point
			// is visible.
			int max = this.max;
			if(max < 0) {
				while(max < 0) {
					Thread.yield();
					max = this.max;
				}
			}
			// Example: capacity 10, max 8, read 6, write 3 gives 2 + 3 = 5 bytes.
			int sizeB = max - read; // elements at end
			int sizeA = write; // elements at beginning
			int size = sizeA + sizeB;
			return size;
		}
	}

	public final int sizeInWriter() {

		// read is always called from writer thread
		int write = this.write;
		int read = this.read;

		// no elements in the queue
		if(read == write) return 0;

		// elements are before the write position
		if(read < write) {
			int size = write - read;
			return size;
		}
		// elements are wrapped around the end of the queue
		else {
			int max = this.max;
			// The reader has reached the wrap point and restarts at 0, so the bytes before write
			// are all that is pending.
			if(max < 0) return write;
			int sizeB = max - read; // elements at end
			int sizeA = write; // elements at beginning
			int size = sizeA + sizeB;
			return size;
		}
	}

	public final int capacity() {
		return this.buf.length;
	}

	// reader thread only
	public final boolean isEmpty() {
		return this.read == this.write;
	}

	// reader thread only
	public final void commitRead(int read) {
		this.read = read;
	}

	// reader
	public final int startContigRead() {
		return this.read;
	}

	// reader
	public final int availableContigRead() {

		int read = this.read;
		int write = this.write;

		// no elements in the queue
		if(read == write) return 0;

		// elements are before the write position
		if(read < write) {
			int size = write - read;
			return size;
		}

		// elements are wrapped around the end of the queue
		else {
			int max = this.max;
			// the reader reached the wrap point, continue at the beginning
			if(max == read) {
				this.max = NOMAX;
				this.read = 0;
				return write;
			}
			return max - read;
		}
	}

	// writer thread only
	public final void commitWrite(int write) {
		this.write = write;
	}

	// writer thread only
	public final int startContigWrite(int length) {

		// One spare byte keeps write from ever landing on read, so read == write always means
		// empty. Example: read 5, write 2 takes length 2 (2+3 <= 5) but rejects length 3.
		length++; // sentinel to differentiate between full and empty

		int write = this.write;
		int read = this.read;

		// unread elements are before the write position
		if(read <= write) {
			// not enough space from write position until end of queue
			if(write + length > this.buf.length) {
				// but enough space from the beginning to the read position
				if(length <= read) {
					// max is published before write is reset, so a reader that sees read > write
					// finds the wrap point.
					this.max = write;
					this.write = 0;
					return 0;
				}

				// no contiguous space at all
				return -1;
			}
			// contiguous space available
			return write;
		}

		// (read > write) unread elements are after the write position
		if(write + length <= read) { // check not writing into unread elements
			return write;
		}
		return -1;
	}

	public final void clear() {
		this.read = 0;
		this.write = 0;
		this.max = NOMAX;
	}



}
