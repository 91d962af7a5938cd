package myutils.storage;

/** Iterable and Iterator for iterating over (long,V) pairs with no boxing of the key*/
public interface LongValuePairIterable<V> {
	LongValuePairIterator<V> iterator();
}
