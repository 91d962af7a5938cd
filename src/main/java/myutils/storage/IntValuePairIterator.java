package myutils.storage;

/** Iterator for iterating over (int,V) pairs with no boxing of the key.
 * A pair is a key-value mapping.
 * Use <code>hasNext</code> and <code>next</code> to get the key
 * and then use <code>value</code> to get the associated value. 
 * */
public interface IntValuePairIterator<V> {
	boolean hasNext();
	/**
	 * Returns only the key; the value needs a separate call.
	 */
	int next();
	V value();
}
