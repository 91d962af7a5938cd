package myutils.storage;

/** Iterator for iterating over (int,int) pairs with no boxing at all.
 * A pair is a key-value mapping.
 * Use <code>hasNext</code> and <code>next</code> to get the key
 * and then use <code>value</code> to get the associated value.
 * */
public interface IntPairIterator {
	boolean hasNext();
	/**
	 * Returns only the key; the value needs a separate call.
	 */
	int next();
	int value();
}
