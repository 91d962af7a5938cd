package myutils.storage.list;

import java.util.Iterator;

/**
 * A circular linked list. The list size is always > 0.
 * 
 * 
 * @param <T>
 *            The type of the objects to store
 */
public final class CircularLinkedList<T> implements Iterable<T> {
	// The data
	private final T data;

	// Identifier
	private static int uniqId = 0;

	/**
	 * The id comes from a static counter bumped on each construction. Only toString uses it, to
	 * label nodes.
	 */
	private final int id;

	{
		id = uniqId++;
	}

	// The pointers
	private CircularLinkedList<T> next;

	private CircularLinkedList<T> prev;

	public CircularLinkedList(T data) {
		// A new node is a ring of one that links to itself both ways, so the list is never empty.
		next = this;
		prev = this;

		this.data = data;
	}

	/**
	 * @return The data
	 */
	public T data() {
		return data;
	}

	/**
	 * @return The next node
	 */
	public CircularLinkedList<T> next() {
		return next;
	}

	/**
	 * @return The previous node
	 */
	public CircularLinkedList<T> prev() {
		return prev;
	}

	/**
	 * Inserts o after the current node
	 * 
	 * @param o
	 *            Object to insert
	 * @return The inserted node
	 */
	public CircularLinkedList<T> insert(T o) {
		return insertAfter(new CircularLinkedList<T>(o));
	}

	/**
	 * Inserts n after the current node
	 * 
	 * @param n
	 *            Node to insert
	 * @return The inserted node
	 */
	public CircularLinkedList<T> insertAfter(CircularLinkedList<T> n) {
		// aux must be read before this.next is overwritten. On a one-element list aux is this, so
		// the result is a two-node ring. The links of n are replaced without unlinking it first,
		// so n should be a detached one-element node.
		CircularLinkedList<T> aux = this.next;
		this.next = n;
		n.next = aux;
		aux.prev = n;
		n.prev = this;
		return n;
	}

	/**
	 * Inserts n before the current node
	 * 
	 * @param n
	 *            Node to insert
	 * @return The inserted node
	 */
	public CircularLinkedList<T> insertBefore(CircularLinkedList<T> n) {
		return prev.insertAfter(n);
	}

	/**
	 * Removes the node (does not return a new list)
	 * 
	 * @return The removed node, now a 1-element list
	 */
	public CircularLinkedList<T> remove() {
		// Removing the only node would leave an empty ring, which this type does not allow.
		if (isOneElement())
			throw new RuntimeException(
					"Cannot remove from an 1-element circular linked list");

		final CircularLinkedList<T> prev = this.prev;
		final CircularLinkedList<T> next = this.next;

		next.prev = prev;
		prev.next = next;

		// Linking the removed node to itself makes it a valid one-element list again.
		this.prev = this;
		this.next = this;

		return this;
	}

	/**
	 * @return True is the list is of 1-element. False otherwise
	 */
	public boolean isOneElement() {
		return this == next;
	}

	/**
	 * @return Number of elements in the list
	 */
	public int size() {
		// This walks the whole ring, so the cost grows with the number of nodes.
		int ret = 0;
		CircularLinkedList<T> aux = this;
		do {
			aux = aux.next;
			++ret;
		} while (aux != this);
		return ret;
	}

	@Override
	public Iterator<T> iterator() {
		return new CircularLinkedListIterator<T>(this);
	}

	/**
	 * An iterator to go through the nodes
	 * 
	 * @param <T>
	 *            The type of the stored objects
	 */
	private final static class CircularLinkedListIterator<T> implements
			Iterator<T> {
		// The first element
		private final CircularLinkedList<T> head;

		// The pointer
		private CircularLinkedList<T> pointer;

		// True if on the first element
		private boolean first = true;

		public CircularLinkedListIterator(CircularLinkedList<T> l) {
			pointer = l;
			head = l;
		}

		@Override
		public boolean hasNext() {
			// Has next if this is the first element of the
			// list or if the pointer has not yet come back
			// to the head
			return first || pointer != head;
		}

		@Override
		public T next() {
			// The first flag lets the first call through even though pointer starts at head. The
			// walk then ends when pointer comes back to head, so each node is returned once, head
			// included.
			first = false;
			final T val = pointer.data();
			pointer = pointer.next;
			return val;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder();
		CircularLinkedList<T> aux = this;
		int size = 0;
		// The walk starts at next and ends at this node, so this node's id is printed last.
		do {
			aux = aux.next;
			b.append(aux.id + " ");
			++size;
		} while (aux != this);

		b.append("(size " + size + ")");

		return b.toString();
	}
}
