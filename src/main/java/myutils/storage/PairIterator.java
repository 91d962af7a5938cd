package myutils.storage;

/** Iterator for iterating over (key, value) pairs.
 * A pair is a key-value mapping.
 * Use <code>hasNext</code> and <code>next</code> to get the key
 * and then use <code>value</code> to get the associated value.
 * */
public interface PairIterator<K,V> {
	boolean hasNext();
	/**
	 * Returns only the key; the value needs a separate call.
	 */
	K next();
	V value();
}
