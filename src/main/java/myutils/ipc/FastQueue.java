/*
 * A fixed-size ring buffer of references: enqueue stores at write and then advances it, dequeue
 * takes from read and then advances it, and both wrap to 0 at the end of the array. One slot is
 * always left empty, so read == write means empty and write one step behind read means full.
 * Enqueue only updates write and dequeue only updates read.
 */
package myutils.ipc;

public final class FastQueue<T> {
	
	private volatile int read;
	private volatile int write;
	private final T[] elements;

	 @SuppressWarnings("unchecked")
	public FastQueue(int capacity) {
		// One extra slot keeps full distinct from empty: capacity 3 gives a 4-slot array, which is
		// full after 3 items.
		elements = (T[]) new Object[capacity + 1];
		read = 0;
		write = 0;
	}

	public T dequeue() {
		int read = this.read;
		if (isEmpty(read, this.write))
			return null;

		T result = elements[this.read];
		if (read + 1 == elements.length)
			this.read = 0;
		else
			this.read = read + 1;

		return result;
	}

	public boolean enqueue(T item) {
		int read = this.read;
		int write = this.write;
		if (isFull(read, write))
			return false;

		elements[write] = item;
		if (write + 1 == elements.length)
			this.write = 0;
		else
			this.write = write + 1;

		return true;
	}

	public int capacity() {
		return elements.length - 1;
	}

	private boolean isEmpty(int read, int write) {
		return read == write;
	}

	public boolean isEmpty() {
		return isEmpty(read, write);
	}

	public boolean isFull(int read, int write) {
		return (write + 1) == read || (read == 0 && write == elements.length - 1);
	}

	public boolean isFull() {
		return isFull(read, write);
	}
	
	public int size() {
		return count(read, write);
	}

	 private final int count(int read, int write) {
		if (read <= write)
			return write - read;
		else
			return elements.length - read + write;
	}

}
