package myutils.storage;

/** Iterator for iterating over (long,long) pairs with no boxing at all.
 * A pair is a key-value mapping.
 * Use <code>hasNext</code> and <code>next</code> to get the key
 * and then use <code>value</code> to get the associated value.
 * */
public interface LongPairIterator {
	boolean hasNext();
	/**
	 * Returns only the key; the value needs a separate call.
	 */
	long next();
	long value();
}
